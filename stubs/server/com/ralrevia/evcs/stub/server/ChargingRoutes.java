// Stand-in routes for charging: QR parsing, pre-start info, gun status, Alipay pre-authorization, start, live detail and stop of a charging order; answered from State.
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
                JsonObject refusal = unpaidRefusal(state, req.user);
                if (refusal != null) return BackendStub.ok(refusal);
                JsonObject data = new JsonObject();
                JsonElement type = req.body.get("walletType");
                boolean enterprise = type != null && !type.isJsonNull() && "ENTERPRISE".equals(type.getAsString());
                JsonElement orderId = req.body.get("orderId");
                boolean alipay = orderId != null && !orderId.isJsonNull();
                if (enterprise && (req.user.enterprise == null || req.user.enterprise.walletId != req.body.get("walletId").getAsLong())) {
                    return BackendStub.fail("UPDATE", "企业账户信息已变更，请重新选择支付钱包");
                }
                if (alipay && !state.alipayAuths.remove(orderId.getAsLong())) {
                    return BackendStub.fail("AUTH_ERROR", "支付宝授权无效，请重新授权");
                }
                boolean paid = enterprise && !"CUSTOMER".equals(str(req.body, "payment"))
                        ? req.user.enterprise.balance > 0
                        : alipay || (req.user.wallet != null && req.user.wallet.balance > 0);
                if (!paid) {
                    data.addProperty("status", 2);
                    data.addProperty("message", enterprise ? "企业账户余额不足，请联系企业管理员" : "钱包余额不足，请先充值");
                    return BackendStub.ok(data);
                }
                if ("OFFLINE".equals(head.status)) {
                    return BackendStub.fail("RETRY", "电桩通信超时");
                }
                if (!"FREE".equals(head.status) && !"LINKED".equals(head.status)) {
                    return BackendStub.fail("APP_TIPS", "该终端正在使用中，请更换其他终端");
                }
                State.Site site = site(state, head.id);
                // Billed at the price the confirm page shows for this wallet.
                List<State.Price> own = enterprise ? State.entPrices(req.user, site.id) : site.personPrices;
                State.Price price = currentPrice(own != null ? own : site.prices);
                State.ChargingOrder order = new State.ChargingOrder();
                order.id = state.nextId();
                order.uid = req.user.uid;
                order.siteId = site.id;
                order.headId = head.id;
                order.walletId = req.body.get("walletId").getAsLong();
                order.walletType = enterprise ? "ENTERPRISE" : "CUSTOMER";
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

        stub.route("POST", "public/v1/charging/parse_qr", req -> {
            String content = str(req.body, "content");
            if (content != null && content.startsWith(HEAD_QR_PREFIX)) {
                State.Head head = headByCode(state, content.substring(HEAD_QR_PREFIX.length()));
                if (head != null) {
                    JsonObject data = new JsonObject();
                    data.addProperty("headId", head.id);
                    return BackendStub.ok(data);
                }
            }
            return BackendStub.fail("QR_INVALID", "无法识别的二维码，请扫描充电桩上的二维码");
        });

        stub.route("POST", "v1/charging/before_start_info", req -> {
            synchronized (state) {
                JsonElement id = req.body.get("headId");
                State.Head head = id != null && !id.isJsonNull() ? head(state, id.getAsLong()) : headByCode(state, str(req.body, "headCode"));
                if (head == null) return BackendStub.fail("NOT_FOUND", "终端不存在，请检查终端编号");
                State.Site site = site(state, head.id);
                JsonObject s = new JsonObject();
                s.addProperty("id", site.id);
                s.addProperty("name", site.name);
                s.addProperty("address", site.address);
                JsonArray phones = new JsonArray();
                if (site.phones != null) site.phones.forEach(phones::add);
                s.add("phoneNos", phones);
                State.Price price = currentPrice(site.prices);
                s.addProperty("currentPeriodPrice", yuan(price.elec + price.service));
                s.addProperty("currentPeriod", price.start + "-" + price.end);
                if (site.personPrices != null) {
                    State.Price personal = currentPrice(site.personPrices);
                    s.addProperty("personPrice", yuan(personal.elec + personal.service));
                }
                List<State.Price> ent = State.entPrices(req.user, site.id);
                if (ent != null) {
                    State.Price entPrice = currentPrice(ent);
                    s.addProperty("entPrice", yuan(entPrice.elec + entPrice.service));
                }
                JsonObject h = new JsonObject();
                h.addProperty("id", head.id);
                h.addProperty("headName", head.name);
                h.addProperty("headCode", head.code);
                h.addProperty("kw", head.power + "kW");
                h.addProperty("nationalStandard", head.standard);
                h.addProperty("type", "FAST".equals(head.type) ? 0 : 1);
                h.addProperty("status", head.status);
                JsonObject data = new JsonObject();
                data.add("site", s);
                data.add("header", h);
                return BackendStub.ok(data);
            }
        });

        stub.route("POST", "v1/charging/alipay_advance_sale", req -> {
            synchronized (state) {
                State.Head head = head(state, req.body.get("headId").getAsLong());
                if (head == null) return BackendStub.fail("NOT_FOUND", "充电枪不存在");
                JsonObject refusal = unpaidRefusal(state, req.user);
                if (refusal != null) return BackendStub.ok(refusal);
                JsonObject data = new JsonObject();
                long orderNum = state.nextId();
                state.alipayAuths.add(orderNum);
                data.addProperty("status", 0);
                data.addProperty("orderNum", orderNum);
                data.addProperty("aliPayKey", "out_order_no=" + orderNum + "&head_id=" + head.id);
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

    /** The answer to a start while the user has unpaid bills, or null when there are none. */
    private static JsonObject unpaidRefusal(State state, State.User user) {
        JsonArray unpaid = new JsonArray();
        for (State.ChargingOrder o : state.chargingOrders) {
            if (o.uid == user.uid && "UNPAID".equals(o.status)) unpaid.add(o.id);
        }
        if (unpaid.size() == 0) return null;
        JsonObject data = new JsonObject();
        data.addProperty("status", 1);
        data.add("unPaidBrIds", unpaid);
        data.addProperty("message", "您有未支付的订单，请先支付");
        return data;
    }

    private static final String HEAD_QR_PREFIX = "thor1://head/";

    private static State.Head headByCode(State state, String code) {
        for (State.Site site : state.sites) {
            if (site.heads == null) continue;
            for (State.Head head : site.heads) {
                if (head.code.equals(code)) return head;
            }
        }
        return null;
    }

    private static String str(JsonObject body, String name) {
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** Energy is the head's power over the elapsed time; the amount is that energy at the order's price per kWh. */
    static void accumulate(State.ChargingOrder order, long now) {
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
