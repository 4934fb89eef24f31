// Stand-in for the operator's server: plain HTTP on 127.0.0.1, answering from the in-memory State seeded by seed.json.
package com.ralrevia.evcs.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class BackendStub {

    public interface Handler {
        JsonObject handle(Request req);
    }

    public static class Request {
        public String method;
        public String path;
        public Map<String, String> params = new HashMap<>();
        public Map<String, String> query = new HashMap<>();
        /** Header names in lower case. */
        public Map<String, String> headers = new HashMap<>();
        public JsonObject body = new JsonObject();
        public State.User user;
        public byte[] raw;
    }

    private static final Gson GSON = new Gson();

    private final State state;
    private final HttpServer server;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final AtomicInteger inFlight = new AtomicInteger();
    private volatile long lastAnswer;

    public static BackendStub start() {
        try {
            return new BackendStub(State.load(new File("stubs/server/seed.json")));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private BackendStub(State state) throws IOException {
        this.state = state;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        loginRoutes();
        publicRoutes();
        ProductRoutes.install(this);
        ShareUpgradeRoutes.install(this);
        SiteRoutes.install(this);
        PersonalRoutes.install(this);
        EntryRoutes.install(this);
        ChargingRoutes.install(this);
        WalletRoutes.install(this);
        CouponRoutes.install(this);
        OrderRoutes.install(this);
        EnterpriseRoutes.install(this);
        MapRoutes.install(this);
        MessageRoutes.install(this);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** True when every request has been answered, the last at least {@code millis} ago. */
    public boolean quietFor(long millis) {
        return inFlight.get() == 0 && System.currentTimeMillis() - lastAnswer >= millis;
    }

    public State state() {
        return state;
    }

    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** A pattern is a path without the leading '/', with {name} segments; routing the same method and pattern again replaces the handler. */
    public void route(String method, String pattern, Handler handler) {
        routes.put(method + " " + pattern, handler);
    }

    public static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("result", "OK");
        o.addProperty("message", "成功");
        if (data != null) o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    public static JsonObject fail(String result, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("message", message);
        return o;
    }

    private void loginRoutes() {
        route("GET", "v1/login/{userSpace}/sms/{mobilePhoneNo}", req -> {
            String phone = req.params.get("mobilePhoneNo");
            if (!phone.matches("\\d{11}")) return fail("ERROR", "请输入正确的手机号");
            state.newSmsCode(phone);
            Map<String, Object> data = new HashMap<>();
            data.put("needRegister", state.user(phone) == null);
            return ok(data);
        });
        route("POST", "v1/login/{userSpace}/sms/endpoint/{mobilePhoneNo}/{code}", req -> {
            String phone = req.params.get("mobilePhoneNo");
            if (!state.useSmsCode(phone, req.params.get("code"))) return fail("CODE_ERROR", "验证码错误");
            State.User user = state.user(phone);
            if (user == null) user = state.createUser(phone);
            Map<String, Object> data = new HashMap<>();
            data.put("uid", user.uid);
            data.put("token", state.issueToken(user));
            return ok(data);
        });
        route("GET", "v1/logout/self", req -> {
            state.dropToken(req.headers.get("token"));
            return ok(null);
        });
    }

    private void publicRoutes() {
        route("GET", "public/v1/get_public_data", req -> {
            Map<String, Object> data = new HashMap<>();
            data.put("servicePhoneNos", state.servicePhones);
            return ok(data);
        });
    }

    private void serve(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        try {
            Request req = new Request();
            req.method = ex.getRequestMethod();
            req.path = ex.getRequestURI().getPath().substring(1);
            requests.add(req.method + " " + req.path);
            String rawQuery = ex.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq < 0) req.query.put(decode(pair), "");
                    else req.query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                req.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            String type = req.headers.get("content-type");
            req.raw = readAll(ex.getRequestBody());
            String body = new String(req.raw, StandardCharsets.UTF_8);
            if (type != null && type.contains("json") && !body.trim().isEmpty()) {
                JsonElement parsed = JsonParser.parseString(body);
                if (parsed.isJsonObject()) req.body = parsed.getAsJsonObject();
            }
            req.user = state.userByToken(req.headers.get("token"));

            Handler handler = null;
            for (Map.Entry<String, Handler> r : routes.entrySet()) {
                String[] key = r.getKey().split(" ", 2);
                if (key[0].equals(req.method) && match(key[1], req.path, req.params)) {
                    handler = r.getValue();
                    break;
                }
                req.params.clear();
            }
            boolean picture = req.method.equals("GET") && req.path.startsWith("static/");
            boolean open = picture || req.path.startsWith("public/") || req.path.startsWith("v1/login/");
            if (!open && req.user == null) {
                send(ex, 401, fail("TOKEN_INVALID", "登录已失效，请重新登录"));
            } else if (picture) {
                send(ex, state.picture(req.path));
            } else if (handler == null) {
                send(ex, 404, fail("ERROR", "接口不存在"));
            } else {
                send(ex, 200, handler.handle(req));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, fail("ERROR", "服务器异常"));
        } finally {
            lastAnswer = System.currentTimeMillis();
            inFlight.decrementAndGet();
        }
    }

    private static boolean match(String pattern, String path, Map<String, String> params) {
        String[] p = pattern.split("/");
        String[] s = path.split("/", -1);
        if (p.length != s.length) return false;
        for (int i = 0; i < p.length; i++) {
            if (p[i].startsWith("{") && p[i].endsWith("}")) {
                params.put(p[i].substring(1, p[i].length() - 1), s[i]);
            } else if (!p[i].equals(s[i])) {
                return false;
            }
        }
        return true;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, byte[] picture) throws IOException {
        if (picture == null) {
            send(ex, 404, fail("ERROR", "文件不存在"));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, picture.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(picture);
        }
    }

    private static void send(HttpExchange ex, int status, JsonObject reply) throws IOException {
        byte[] bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
