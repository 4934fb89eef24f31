// The stand-in's coupons: the user's coupons by type and status, counts, detail, and the coupons a charging bill can use.
package com.ralrevia.evcs.stub.server;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class CouponRoutes {

    private CouponRoutes() {
    }

    static void install(BackendStub stub) {
        State state = stub.state();

        stub.route("GET", "v1/coupon/count", req -> BackendStub.ok(counts(usable(state, req.user, -1))));
        stub.route("POST", "v1/coupon/list", req -> {
            String type = req.body.get("type").getAsString();
            List<State.Coupon> coupons;
            if ("USED".equals(type) || "EXPIRED".equals(type)) {
                coupons = new ArrayList<>();
                synchronized (state) {
                    for (State.Coupon c : req.user.coupons) if (type.equals(status(c))) coupons.add(c);
                }
            } else {
                coupons = ofType(usable(state, req.user, -1), type);
            }
            return page(req.body, coupons);
        });
        stub.route("GET", "v1/coupon/detail/{couponId}", req -> {
            long id = Long.parseLong(req.params.get("couponId"));
            synchronized (state) {
                for (State.Coupon c : req.user.coupons) if (c.id == id) return BackendStub.ok(item(c));
            }
            return BackendStub.fail("ERROR", "优惠券不存在");
        });
        stub.route("GET", "v1/coupon/available/count/{billingId}", req -> {
            State.ChargingOrder o = order(state, req.user, Long.parseLong(req.params.get("billingId")));
            if (o == null) return BackendStub.fail("ERROR", "订单不存在");
            return BackendStub.ok(counts(usable(state, req.user, o.amount)));
        });
        stub.route("POST", "v1/coupon/available/list", req -> {
            State.ChargingOrder o = order(state, req.user, req.body.get("billingId").getAsLong());
            if (o == null) return BackendStub.fail("ERROR", "订单不存在");
            return page(req.body, ofType(usable(state, req.user, o.amount), req.body.get("type").getAsString()));
        });
        stub.route("GET", "v1/coupon/recent/{num}", req -> {
            List<State.Coupon> coupons = usable(state, req.user, -1);
            coupons.sort(Comparator.comparing(c -> c.expireDate));
            List<Map<String, Object>> items = new ArrayList<>();
            for (State.Coupon c : coupons.subList(0, Math.min(Integer.parseInt(req.params.get("num")), coupons.size()))) items.add(item(c));
            return BackendStub.ok(items);
        });
    }

    /** USED as stored; an unused coupon past its date is EXPIRED. */
    private static String status(State.Coupon c) {
        if ("UNUSED".equals(c.status) && LocalDate.parse(c.expireDate).isBefore(LocalDate.now())) return "EXPIRED";
        return c.status;
    }

    /** Unused, unexpired coupons; with an amount (fen) of 0 or more, only those a bill of that amount can use (as OrderRoutes prices them: no MORE). */
    private static List<State.Coupon> usable(State state, State.User user, long amount) {
        List<State.Coupon> list = new ArrayList<>();
        synchronized (state) {
            for (State.Coupon c : user.coupons) {
                if ("UNUSED".equals(status(c)) && (amount < 0 || (c.minAmount <= amount && !"MORE".equals(c.type)))) list.add(c);
            }
        }
        return list;
    }

    private static List<State.Coupon> ofType(List<State.Coupon> coupons, String type) {
        if ("ALL".equals(type)) return coupons;
        List<State.Coupon> list = new ArrayList<>();
        for (State.Coupon c : coupons) if (c.type.equals(type)) list.add(c);
        return list;
    }

    private static State.ChargingOrder order(State state, State.User user, long id) {
        synchronized (state) {
            for (State.ChargingOrder o : state.chargingOrders) if (o.id == id && o.uid == user.uid) return o;
        }
        return null;
    }

    private static Map<String, Object> counts(List<State.Coupon> coupons) {
        Map<String, Object> data = new HashMap<>();
        data.put("totalNum", coupons.size());
        data.put("discountNum", ofType(coupons, "DISCOUNT").size());
        data.put("reduceNum", ofType(coupons, "REDUCE").size());
        data.put("cardNum", ofType(coupons, "MORE").size());
        return data;
    }

    private static JsonObject page(JsonObject body, List<State.Coupon> coupons) {
        int pageNo = body.get("pageNo").getAsInt();
        int pageSize = body.get("pageSize").getAsInt();
        int from = Math.min(Math.max(pageNo - 1, 0) * pageSize, coupons.size());
        List<Map<String, Object>> page = new ArrayList<>();
        for (State.Coupon c : coupons.subList(from, Math.min(from + pageSize, coupons.size()))) page.add(item(c));
        Map<String, Object> data = new HashMap<>();
        data.put("total", coupons.size());
        data.put("page", page);
        return BackendStub.ok(data);
    }

    private static Map<String, Object> item(State.Coupon c) {
        Map<String, Object> m = new HashMap<>();
        m.put("id", c.id);
        m.put("name", c.name);
        m.put("type", c.type);
        switch (c.type) {
            case "DISCOUNT":
                m.put("desc", BigDecimal.valueOf(c.discount).movePointLeft(1).stripTrailingZeros().toPlainString() + "折");
                break;
            case "REDUCE":
                m.put("desc", "减" + yuan(c.reduce) + "元");
                break;
            default:
                m.put("desc", c.times + "次");
        }
        m.put("limitDesc", c.minAmount > 0 ? "满" + yuan(c.minAmount) + "元可用" : "无门槛");
        m.put("expireDate", c.expireDate);
        return m;
    }

    private static String yuan(long cents) {
        return BigDecimal.valueOf(cents).movePointLeft(2).stripTrailingZeros().toPlainString();
    }
}
