// Stand-in routes for charging: gun status, start, live detail and stop of a charging order; answered from State.
package com.ralrevia.evcs.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalTime;
import java.util.List;
import java.util.Locale;

final class ChargingRoutes {

    private ChargingRoutes() {
    }

    static void install(BackendStub stub) {
        State state = stub.state();

        stub.route("GET", "public/v1/head/data/{headId}", req -> {
            State.Head head = head(state, Long.parseLong(req.params.get("headId")));
            if (head == null) return BackendStub.fail("NOT_FOUND", "充电枪不存在");
            JsonObject data = new JsonObject();
            data.addProperty("status", head.status);
            data.addProperty("hint", head.name + " " + head.power + "kW");
            return BackendStub.ok(data);
        });

        stub.route("POST", "v1/charging/start", req -> {
            synchronized (state) {
                State.Head head = head(state, req.body.get("headId").getAsLong());
                if (head == null) return BackendStub.fail("NOT_FOUND", "充电枪不存在");
                JsonObject data = new JsonObject();
                JsonArray unpaid = new JsonArray();
                for (State.ChargingOrder o : state.chargingOrders) {
                    if (o.uid == req.user.uid && "UNPAID".equals(o.status)) unpaid.add(o.id);
                }
                if (unpaid.size() > 0) {
                    data.addProperty("status", 1);
                    data.add("unPaidBrIds", unpaid);
                    data.addProperty("message", "您有未支付的订单，请先支付");
                    return BackendStub.ok(data);
                }
                if (req.user.wallet == null || req.user.wallet.balance <= 0) {
                    data.addProperty("status", 2);
                    data.addProperty("message", "钱包余额不足，请先充值");
                    return BackendStub.ok(data);
                }
                if (!"FREE".equals(head.status) && !"LINKED".equals(head.status)) {
                    return BackendStub.fail("HEAD_BUSY", "充电枪当前不可用");
                }
                State.Site site = site(state, head.id);
                State.Price price = currentPrice(site.prices);
                State.ChargingOrder order = new State.ChargingOrder();
                order.id = state.nextId();
                order.uid = req.user.uid;
                order.siteId = site.id;
                order.headId = head.id;
                order.walletId = req.body.get("walletId").getAsLong();
                JsonElement type = req.body.get("walletType");
                order.walletType = type == null || type.isJsonNull() ? "CUSTOMER" : type.getAsString();
                order.price = price.elec + price.service;
                order.power = head.power;
                order.startMillis = System.currentTimeMillis();
                order.status = "CHARGING";
                state.chargingOrders.add(order);
                head.status = "CHARGING";
                data.addProperty("status", 0);
                data.addProperty("brId", order.id);
                data.addProperty("message", "开始充电");
                return BackendStub.ok(data);
            }
        });

        stub.route("GET", "v1/charging/detail/{billingId}", req -> {
            synchronized (state) {
                State.ChargingOrder order = order(state, req);
                if (order == null) return BackendStub.fail("NOT_FOUND", "订单不存在");
                if ("CHARGING".equals(order.status)) accumulate(order, System.currentTimeMillis());
                long end = "CHARGING".equals(order.status) ? System.currentTimeMillis() : order.endMillis;
                State.Site site = state.sites.stream().filter(s -> s.id == order.siteId).findFirst().get();
                JsonObject data = new JsonObject();
                data.addProperty("siteId", order.siteId);
                data.addProperty("headId", order.headId);
                JsonArray phones = new JsonArray();
                if (site.phones != null) site.phones.forEach(phones::add);
                data.add("servicePhoneNos", phones);
                data.addProperty("status", order.status);
                data.addProperty("siteSource", "OWN");
                data.addProperty("elecConsume", String.format(Locale.ROOT, "%.2f", order.energy));
                data.addProperty("chargingDuration", (int) ((end - order.startMillis) / 1000));
                data.addProperty("totalCharge", yuan(order.amount));
                data.addProperty("discount", "0.00");
                data.addProperty("needBePaid", yuan(order.amount));
                data.addProperty("outputPower", String.valueOf(order.power));
                return BackendStub.ok(data);
            }
        });

        stub.route("GET", "v1/charging/stop/{billingId}", req -> {
            synchronized (state) {
                State.ChargingOrder order = order(state, req);
                if (order == null) return BackendStub.fail("NOT_FOUND", "订单不存在");
                if (!"CHARGING".equals(order.status)) return BackendStub.fail("FINISHED", "充电已结束");
                order.endMillis = System.currentTimeMillis();
                accumulate(order, order.endMillis);
                order.status = "UNPAID";
                State.Head head = head(state, order.headId);
                if (head != null) head.status = "FREE";
                return BackendStub.ok(true);
            }
        });
    }

    /** Energy is the head's power over the elapsed time; the amount is that energy at the order's price per kWh. */
    private static void accumulate(State.ChargingOrder order, long now) {
        double hours = (now - order.startMillis) / 3600000.0;
        order.energy = order.power * hours;
        order.amount = Math.round(order.energy * order.price);
    }

    private static State.ChargingOrder order(State state, BackendStub.Request req) {
        long id = Long.parseLong(req.params.get("billingId"));
        for (State.ChargingOrder o : state.chargingOrders) {
            if (o.id == id && o.uid == req.user.uid) return o;
        }
        return null;
    }

    private static State.Head head(State state, long headId) {
        State.Site site = site(state, headId);
        if (site == null) return null;
        for (State.Head head : site.heads) {
            if (head.id == headId) return head;
        }
        return null;
    }

    private static State.Site site(State state, long headId) {
        for (State.Site site : state.sites) {
            if (site.heads == null) continue;
            for (State.Head head : site.heads) {
                if (head.id == headId) return site;
            }
        }
        return null;
    }

    private static State.Price currentPrice(List<State.Price> prices) {
        String now = LocalTime.now().toString().substring(0, 5);
        for (State.Price price : prices) {
            if (price.start.compareTo(now) <= 0 && now.compareTo(price.end) < 0) return price;
        }
        return prices.get(prices.size() - 1);
    }

    private static String yuan(long fen) {
        return String.format(Locale.ROOT, "%.2f", fen / 100.0);
    }
}
