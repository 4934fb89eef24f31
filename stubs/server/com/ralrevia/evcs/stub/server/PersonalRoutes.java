// Stand-in routes for personal info (nickname, avatar, linked car), changing the phone number and the auto-pay setting.
package com.ralrevia.evcs.stub.server;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PersonalRoutes {

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern PART_HEADER = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");

    static void install(BackendStub stub) {
        State state = stub.state();
        // users whose current number passed the SMS check, so they may bind a new one
        Set<Long> validated = Collections.synchronizedSet(new HashSet<Long>());

        stub.route("GET", "v1/user/personal_info", req -> {
            Map<String, Object> data = new HashMap<>();
            data.put("nickname", req.user.nickname);
            data.put("enterpriseCar", req.user.enterpriseCar);
            return BackendStub.ok(data);
        });
        stub.route("POST", "v1/user/personal_info", req -> {
            String nickname = req.body.has("nickname") && !req.body.get("nickname").isJsonNull()
                    ? req.body.get("nickname").getAsString().trim() : "";
            if (nickname.isEmpty()) return BackendStub.fail("ERROR", "昵称不能为空");
            if (nickname.length() > 16) return BackendStub.fail("ERROR", "昵称不能超过16个字");
            req.user.nickname = nickname;
            return BackendStub.ok(null);
        });
        stub.route("POST", "v1/user/header", req -> {
            String[] file = filePart(req, "picFile");
            if (file == null || file[1].isEmpty()) return BackendStub.fail("ERROR", "请选择头像图片");
            req.user.avatar = "static/avatar/" + req.user.uid + "/" + state.nextId() + "_" + file[0];
            req.user.avatarData = file[1].getBytes(StandardCharsets.ISO_8859_1);
            return BackendStub.ok(true);
        });

        stub.route("GET", "v1/user/phone/sms", req -> {
            state.newSmsCode(req.user.phone);
            return BackendStub.ok(null);
        });
        stub.route("POST", "v1/user/phone/validate/{code}", req -> {
            if (!state.useSmsCode(req.user.phone, req.params.get("code"))) return BackendStub.fail("CODE_ERROR", "验证码错误");
            validated.add(req.user.uid);
            return BackendStub.ok(null);
        });
        stub.route("GET", "v1/user/phone/change/sms/{mobilePhoneNo}", req -> {
            String phone = req.params.get("mobilePhoneNo");
            if (!validated.contains(req.user.uid)) return BackendStub.fail("ERROR", "请先验证原手机号");
            if (!phone.matches("1\\d{10}")) return BackendStub.fail("ERROR", "请输入正确的手机号");
            if (state.user(phone) != null) return BackendStub.fail("ERROR", "该手机号已注册");
            state.newSmsCode(phone);
            return BackendStub.ok(null);
        });
        stub.route("POST", "v1/user/phone/change/{mobilePhoneNo}/{code}", req -> {
            String phone = req.params.get("mobilePhoneNo");
            if (!validated.contains(req.user.uid)) return BackendStub.fail("ERROR", "请先验证原手机号");
            if (state.user(phone) != null) return BackendStub.fail("ERROR", "该手机号已注册");
            if (!state.useSmsCode(phone, req.params.get("code"))) return BackendStub.fail("CODE_ERROR", "验证码错误");
            req.user.phone = phone;
            validated.remove(req.user.uid);
            return BackendStub.ok(null);
        });

        stub.route("POST", "v1/wallet/auto_pay/{auto}", req -> {
            String auto = req.params.get("auto");
            // false: nothing was changed (an unknown value, or the setting already has it)
            if (!auto.equals("0") && !auto.equals("1") || req.user.autoPay == auto.equals("1")) return BackendStub.ok(false);
            req.user.autoPay = auto.equals("1");
            return BackendStub.ok(true);
        });
    }

    /** The file name and content (as ISO-8859-1 text) of the multipart part with this name, or null. */
    private static String[] filePart(BackendStub.Request req, String name) {
        String type = req.headers.get("content-type");
        Matcher b = BOUNDARY.matcher(type == null ? "" : type);
        if (type == null || !type.startsWith("multipart/") || !b.find()) return null;
        String body = new String(req.raw, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + Pattern.quote(b.group(1)))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) continue;
            Matcher h = PART_HEADER.matcher(part.substring(0, end));
            if (h.find() && h.group(1).equals(name) && h.group(2) != null) {
                String content = part.substring(end + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                return new String[]{h.group(2), content};
            }
        }
        return null;
    }
}
