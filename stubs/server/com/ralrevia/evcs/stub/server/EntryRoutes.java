// Stand-in routes of the entry area: register and one-tap login, user info and the skin images.
package com.ralrevia.evcs.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.ralrevia.evcs.stub.server.BackendStub.fail;
import static com.ralrevia.evcs.stub.server.BackendStub.ok;

final class EntryRoutes {

    private EntryRoutes() {
    }

    static void install(BackendStub stub) {
        State state = stub.state();
        stub.route("POST", "v1/login/{userSpace}/sms/register/{mobilePhoneNo}/{code}", req -> {
            String phone = req.params.get("mobilePhoneNo");
            if (!state.useSmsCode(phone, req.params.get("code"))) return fail("CODE_ERROR", "验证码错误");
            if (state.user(phone) != null) return fail("USER_EXISTS", "该手机号已注册");
            return loginInfo(state, state.createUser(phone));
        });
        // The one-tap SDK's token names the SIM's number ("sy-" + number); the carrier resolves it.
        stub.route("POST", "v1/login/{userSpace}/shanyan/endpoint/{syToken}", req -> {
            String token = req.params.get("syToken");
            if (!token.matches("sy-\\d{11}")) return fail("TOKEN_ERROR", "一键登录失败，请使用其他方式登录");
            String phone = token.substring(3);
            State.User user = state.user(phone);
            return loginInfo(state, user == null ? state.createUser(phone) : user);
        });
        stub.route("GET", "v1/user/info", req -> {
            State.User u = req.user;
            Map<String, Object> data = new HashMap<>();
            data.put("nickname", u.nickname);
            data.put("avatar", u.avatar == null ? null : stub.baseUrl() + u.avatar);
            data.put("phoneNum", u.phone);
            data.put("deviceId", "EVCS" + u.uid);
            data.put("perWalletId", u.wallet == null ? -1 : u.wallet.id);
            data.put("entWalletId", u.enterprise == null ? -1 : u.enterprise.walletId);
            if (u.enterprise != null) {
                data.put("enterpriseName", u.enterprise.name);
                data.put("enterpriseType", u.enterprise.type);
                data.put("payment", u.enterprise.payment);
            }
            return ok(data);
        });
        stub.route("POST", "public/v1/ui/skins", req -> {
            JsonElement code = req.body.get("code");
            JsonArray list = new JsonArray();
            List<String> paths = code == null ? null : state.skins.get(code.getAsString());
            if (paths != null) {
                for (String path : paths) {
                    JsonObject item = new JsonObject();
                    item.addProperty("imgPath", stub.baseUrl() + path);
                    list.add(item);
                }
            }
            return ok(list);
        });
    }

    private static JsonObject loginInfo(State state, State.User user) {
        Map<String, Object> data = new HashMap<>();
        data.put("uid", user.uid);
        data.put("token", state.issueToken(user));
        return ok(data);
    }
}
