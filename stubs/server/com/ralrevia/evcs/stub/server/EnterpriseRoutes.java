// The stand-in's enterprise account: company info, the quota detail, and leaving the enterprise with an SMS code.
package com.ralrevia.evcs.stub.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class EnterpriseRoutes {

    private EnterpriseRoutes() {
    }

    static void install(BackendStub stub) {
        State state = stub.state();

        stub.route("GET", "v1/user/company", req -> {
            State.Enterprise e = req.user.enterprise;
            if (e == null) return BackendStub.fail("ERROR", "您未加入企业");
            Map<String, Object> data = new HashMap<>();
            data.put("nickname", req.user.nickname);
            data.put("enterpriseName", e.name);
            data.put("entWalletId", e.walletId);
            data.put("perWalletId", req.user.wallet.id);
            data.put("phoneNum", req.user.phone);
            return BackendStub.ok(data);
        });
        stub.route("GET", "v1/user/company/leave/check", req -> {
            State.Enterprise e = req.user.enterprise;
            if (e == null) return BackendStub.fail("ERROR", "您未加入企业");
            synchronized (state) {
                for (State.ChargingOrder o : state.chargingOrders) {
                    if (o.uid == req.user.uid && o.walletId == e.walletId
                            && ("CHARGING".equals(o.status) || "UNPAID".equals(o.status))) {
                        return BackendStub.fail("ERROR", "您有未完成的企业充电订单，暂不能离开企业");
                    }
                }
            }
            return BackendStub.ok(null);
        });
        stub.route("GET", "v1/user/company/leave/sms", req -> sendCode(state, req));
        stub.route("GET", "v1/user/company/remove/sms", req -> sendCode(state, req));
        stub.route("POST", "v1/user/company/remove", req -> {
            if (req.user.enterprise == null) return BackendStub.fail("ERROR", "您未加入企业");
            String code = req.body.has("code") ? req.body.get("code").getAsString() : null;
            if (!state.useSmsCode(req.user.phone, code)) return BackendStub.fail("CODE_ERROR", "验证码错误");
            synchronized (state) {
                req.user.enterprise = null;
            }
            return BackendStub.ok(null);
        });
        stub.route("POST", "v1/user/limit_detail", req -> {
            State.Enterprise e = req.user.enterprise;
            if (e == null) return BackendStub.fail("ERROR", "您未加入企业");
            List<State.LimitRecord> list;
            synchronized (state) {
                list = new ArrayList<>(e.records);
            }
            list.sort(Comparator.comparing((State.LimitRecord r) -> r.createTime).reversed());
            int pageNo = req.body.get("pageNo").getAsInt();
            int pageSize = req.body.get("pageSize").getAsInt();
            int from = Math.min((pageNo - 1) * pageSize, list.size());
            List<State.LimitRecord> page = list.subList(from, Math.min(from + pageSize, list.size()));
            if (page.isEmpty()) return BackendStub.ok(null);
            Map<String, Map<String, Object>> months = new HashMap<>();
            List<Map<String, Object>> details = new ArrayList<>();
            for (State.LimitRecord r : page) {
                String month = r.createTime.substring(0, 7);
                Map<String, Object> count = months.computeIfAbsent(month, m -> totals(list, m));
                Map<String, Object> row = new HashMap<>(count);
                row.put("transactionType", r.type);
                row.put("totalAmount", (added(r) ? "+" : "-") + yuan(r.amount));
                row.put("nickname", r.nickname);
                row.put("phoneNo", r.phoneNo);
                row.put("createTime", r.createTime);
                details.add(row);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("mouthCounts", new ArrayList<>(months.values()));
            data.put("details", details);
            return BackendStub.ok(data);
        });
    }

    private static com.google.gson.JsonObject sendCode(State state, BackendStub.Request req) {
        if (req.user.enterprise == null) return BackendStub.fail("ERROR", "您未加入企业");
        state.newSmsCode(req.user.phone);
        return BackendStub.ok(null);
    }

    private static boolean added(State.LimitRecord r) {
        return "DISTRIBUTION_MONEY".equals(r.type);
    }

    private static Map<String, Object> totals(List<State.LimitRecord> records, String month) {
        long consume = 0, recharge = 0;
        for (State.LimitRecord r : records) {
            if (!r.createTime.startsWith(month)) continue;
            if (added(r)) recharge += r.amount; else consume += r.amount;
        }
        Map<String, Object> m = new HashMap<>();
        m.put("mouthTime", month);
        m.put("consumeAmount", yuan(consume));
        m.put("rechargeAmount", yuan(recharge));
        return m;
    }

    private static String yuan(long cents) {
        return BigDecimal.valueOf(cents).movePointLeft(2).setScale(2).toPlainString();
    }
}
