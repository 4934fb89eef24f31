// The stand-in's products (charging packages and coupons by city) and product orders: checks, prices, orders created, paid through the payment stand-ins or with energy, cancelled or closed.
package com.ralrevia.evcs.stub.server;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class ProductRoutes {

    /** An unpaid order closes 15 minutes after it was created. */
    static final long CLOSE_MILLIS = 15 * 60 * 1000L;

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private ProductRoutes() {
    }

    static void install(BackendStub stub) {
        State state = stub.state();

        stub.route("POST", "v1/product/getProOpenCity", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (State.City c : state.cities) {
                if (products(state, c.cityCode).isEmpty()) continue;
                Map<String, Object> city = new HashMap<>();
                city.put("cityCode", c.cityCode);
                city.put("cityName", c.name);
                list.add(city);
            }
            return BackendStub.ok(list);
        });
        stub.route("GET", "v1/product/getProductItem/{cityCode}", req -> {
            String code = req.params.get("cityCode");
            boolean show = "FIXED_INDEX_POPUP_HOMEPAGE".equals(code) ? !state.products.isEmpty() : !products(state, code).isEmpty();
            Map<String, Object> data = new HashMap<>();
            data.put("show", show);
            data.put("name", state.productTabName);
            return BackendStub.ok(data);
        });
        stub.route("POST", "v2/product/getProductList", req -> {
            List<State.Product> all = products(state, str(req.body, "cityCode"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (State.Product p : page(all, req.body)) {
                Map<String, Object> row = new HashMap<>();
                row.put("id", p.id);
                row.put("name", p.name);
                row.put("type", p.type);
                row.put("salePrice", yuanOrNull(minPrice(p)));
                row.put("energy", energyOrNull(minEnergy(p)));
                row.put("isMultiSpec", p.specs.size() > 1);
                row.put("remark", p.remark);
                rows.add(row);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("page", rows);
            data.put("total", all.size());
            return BackendStub.ok(data);
        });
        stub.route("GET", "v2/product/getProductDetail/{id}", req -> {
            State.Product p = product(state, parseLong(req.params.get("id")));
            if (p == null) return BackendStub.fail("ERROR", "产品不存在");
            List<Map<String, Object>> specs = new ArrayList<>();
            synchronized (state) {
                for (State.Spec s : p.specs) {
                    Map<String, Object> spec = new HashMap<>();
                    spec.put("id", s.id);
                    spec.put("name", s.name);
                    spec.put("availableNum", s.stock);
                    spec.put("originalPrice", yuanOrNull(s.originalPrice));
                    spec.put("salePrice", yuanOrNull(s.price));
                    spec.put("energy", energyOrNull(s.energyPrice));
                    spec.put("validPeriod", s.validPeriod);
                    specs.add(spec);
                }
            }
            State.Spec first = p.specs.get(0);
            Map<String, Object> data = new HashMap<>();
            data.put("id", p.id);
            data.put("name", p.name);
            data.put("type", p.type);
            data.put("quantity", first.name);
            data.put("price", yuan(first.price));
            data.put("desc", p.desc);
            List<String> imgs = new ArrayList<>();
            if (p.imgs != null) for (String img : p.imgs) imgs.add(stub.baseUrl() + img);
            data.put("imgs", imgs);
            data.put("salePrice", yuanOrNull(minPrice(p)));
            data.put("energy", energyOrNull(minEnergy(p)));
            data.put("remark", p.remark);
            data.put("validPeriod", first.validPeriod);
            data.put("productSpecs", specs);
            return BackendStub.ok(data);
        });

        stub.route("POST", "v1/shop/order/check", req -> {
            State.Product p = product(state, num(req.body, "productId"));
            if (p == null) return BackendStub.fail("ERROR", "产品不存在");
            synchronized (state) {
                boolean soldOut = true;
                for (State.Spec s : p.specs) {
                    if (s.stock > 0) soldOut = false;
                }
                if (soldOut) return BackendStub.fail("APP_TIPS", "该产品已售罄，去看看其他产品吧");
                for (State.ShopOrder o : state.shopOrders) {
                    close(state, o);
                    if (o.uid == req.user.uid && o.productId == p.id && "UNPAY".equals(o.status)) {
                        return BackendStub.fail("APP_CONFIRM", "您有该产品的待支付订单，请先在我的订单中完成支付或取消");
                    }
                }
            }
            return BackendStub.ok(true);
        });
        stub.route("POST", "v1/shop/order/submit_check", req -> {
            synchronized (state) {
                JsonObject refused = refuse(state, req);
                return refused != null ? refused : BackendStub.ok(true);
            }
        });
        stub.route("POST", "v1/shop/order/cal_price", req -> {
            State.Spec s = spec(product(state, num(req.body, "productId")), num(req.body, "specId"));
            if (s == null) return BackendStub.fail("ERROR", "规格不存在");
            int count = (int) num(req.body, "count");
            Map<String, Object> data = new HashMap<>();
            data.put("salePrice", yuanOrNull(s.price * count));
            data.put("energy", energyOrNull(s.energyPrice * count));
            return BackendStub.ok(data);
        });
        stub.route("POST", "v1/shop/order/create/ali_pay", req -> create(state, req, "ALI_APP"));
        stub.route("POST", "v1/shop/order/create/weixin_pay", req -> create(state, req, "WECHAT_APP"));
        stub.route("POST", "v1/shop/order/create/energy_pay", req -> create(state, req, "ENERGY"));
        stub.route("POST", "v1/shop/order/ali_pay", req -> repay(state, req, "ALI_APP"));
        stub.route("POST", "v1/shop/order/weixin_pay", req -> repay(state, req, "WECHAT_APP"));
        stub.route("POST", "v1/shop/order/cancel", req -> {
            synchronized (state) {
                State.ShopOrder o = order(state, req.user, num(req.body, "serialNum"));
                if (o == null) return BackendStub.fail("ERROR", "订单不存在");
                if (!"UNPAY".equals(o.status)) return BackendStub.ok(false);
                end(state, o);
                return BackendStub.ok(true);
            }
        });
        stub.route("GET", "v1/shop/order/status/{serialNum}", req -> {
            synchronized (state) {
                State.ShopOrder o = order(state, req.user, parseLong(req.params.get("serialNum")));
                if (o == null) return BackendStub.fail("ERROR", "订单不存在");
                Map<String, Object> data = new HashMap<>();
                data.put("closeSecond", Math.max(0, (o.closeAt - System.currentTimeMillis()) / 1000));
                data.put("status", o.status);
                return BackendStub.ok(data);
            }
        });
        stub.route("POST", "v1/shop/order/list", req -> {
            List<State.ShopOrder> mine = new ArrayList<>();
            String since = null;
            if (req.body.has("time") && !req.body.get("time").isJsonNull()) {
                since = LocalDateTime.now().minusMonths(req.body.get("time").getAsInt()).format(TIME);
            }
            synchronized (state) {
                for (State.ShopOrder o : state.shopOrders) {
                    close(state, o);
                    if (o.uid == req.user.uid && (since == null || o.createTime.compareTo(since) >= 0)) mine.add(o);
                }
            }
            mine.sort(Comparator.comparing((State.ShopOrder o) -> o.createTime).reversed());
            List<Map<String, Object>> rows = new ArrayList<>();
            for (State.ShopOrder o : page(mine, req.body)) {
                Map<String, Object> row = new HashMap<>();
                row.put("serialNum", o.serialNum);
                row.put("productName", product(state, o.productId).name);
                row.put("productNum", o.count);
                row.put("payAmount", yuanOrNull(o.amount));
                row.put("energy", energyOrNull(o.energy));
                row.put("status", o.status);
                rows.add(row);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("page", rows);
            data.put("total", mine.size());
            return BackendStub.ok(data);
        });
        stub.route("GET", "v1/shop/order/detail/{serialNum}", req -> {
            synchronized (state) {
                State.ShopOrder o = order(state, req.user, parseLong(req.params.get("serialNum")));
                if (o == null) return BackendStub.fail("ERROR", "订单不存在");
                State.Product p = product(state, o.productId);
                List<String> payType = new ArrayList<>();
                if (o.amount > 0) payType.add(o.payType);
                if (o.energy > 0) payType.add("ENERGY");
                Map<String, Object> data = new HashMap<>();
                data.put("productType", p.type);
                data.put("productName", p.name);
                data.put("serialNum", o.serialNum);
                data.put("productNum", o.count);
                data.put("createTime", o.createTime);
                data.put("payAmount", yuanOrNull(o.amount));
                data.put("energy", energyOrNull(o.energy));
                data.put("productAmount", yuanOrNull(o.amount));
                data.put("productEnergy", energyOrNull(o.energy));
                data.put("payType", payType);
                data.put("orderStatus", o.status);
                return BackendStub.ok(data);
            }
        });
    }

    /** The reply refusing an order of count × spec for this user, or null when it can be placed. */
    private static JsonObject refuse(State state, BackendStub.Request req) {
        State.Spec s = spec(product(state, num(req.body, "productId")), num(req.body, "specId"));
        if (s == null) return BackendStub.fail("ERROR", "规格不存在");
        int count = (int) num(req.body, "count");
        if (count < 1) return BackendStub.fail("ERROR", "购买数量有误");
        if (count > s.stock) return BackendStub.fail("APP_TIPS", "库存不足，去看看其他产品吧");
        if (s.energyPrice * count > req.user.wallet.energy) {
            return BackendStub.fail("APP_CONFIRM", "当前账户可用能量值" + energy(req.user.wallet.energy) + "kg，不足以支付该订单");
        }
        return null;
    }

    /** Places an order: stock and energy are held at once; an energy-only order is paid there and then. */
    private static JsonObject create(State state, BackendStub.Request req, String payType) {
        synchronized (state) {
            JsonObject refused = refuse(state, req);
            if (refused != null) return BackendStub.fail("ERROR", refused.get("message").getAsString());
            State.Product p = product(state, num(req.body, "productId"));
            State.Spec s = spec(p, num(req.body, "specId"));
            if ("ENERGY".equals(payType) != (s.price == 0)) {
                return BackendStub.fail("ERROR", s.price == 0 ? "该规格仅支持能量值支付" : "该规格需在线支付");
            }
            State.ShopOrder o = new State.ShopOrder();
            o.serialNum = state.nextId();
            o.uid = req.user.uid;
            o.productId = p.id;
            o.specId = s.id;
            o.count = (int) num(req.body, "count");
            o.amount = s.price * o.count;
            o.energy = s.energyPrice * o.count;
            o.payType = payType;
            o.status = "ENERGY".equals(payType) ? "FINISH" : "UNPAY";
            LocalDateTime now = LocalDateTime.now();
            o.createTime = now.format(TIME);
            o.closeAt = System.currentTimeMillis() + CLOSE_MILLIS;
            s.stock -= o.count;
            req.user.wallet.energy -= o.energy;
            state.shopOrders.add(o);
            return payment(o);
        }
    }

    private static JsonObject repay(State state, BackendStub.Request req, String payType) {
        synchronized (state) {
            State.ShopOrder o = order(state, req.user, num(req.body, "serialNum"));
            if (o == null) return BackendStub.fail("ERROR", "订单不存在");
            if (!"UNPAY".equals(o.status)) return BackendStub.fail("ERROR", "订单已关闭，请重新下单");
            o.payType = payType;
            return payment(o);
        }
    }

    /** What the app hands to the payment SDK for this order. */
    private static JsonObject payment(State.ShopOrder o) {
        Map<String, Object> data = new HashMap<>();
        data.put("orderId", o.serialNum);
        if ("WECHAT_APP".equals(o.payType)) {
            data.put("appId", "wx_stub_app");
            data.put("partnerId", "1900000109");
            data.put("prepayId", "wx" + o.serialNum);
            data.put("packageValue", "Sign=WXPay");
            data.put("nonceStr", UUID.randomUUID().toString().replace("-", ""));
            data.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            // This sign is only the hex of Java's String.hashCode over "wx", the serial number and
            // the amount, and no merchant key goes into it. WeChat Pay checks the sign of the
            // request the app makes, so a payment started with these values will not go through,
            // unlike one made from a real backend's signed reply.
            data.put("sign", Integer.toHexString(("wx" + o.serialNum + o.amount).hashCode()));
        } else if ("ALI_APP".equals(o.payType)) {
            // This order string has no sign or sign_type field and carries a fixed app_id.
            // Alipay's app payment requires a signed order string, so the SDK cannot complete a
            // payment with it.
            data.put("invokeStr", "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + o.serialNum + "&total_amount=" + yuan(o.amount));
        } else {
            data.put("invokeStr", "");
        }
        return BackendStub.ok(data);
    }

    /** An unpaid order past its close time is closed. */
    private static void close(State state, State.ShopOrder o) {
        if ("UNPAY".equals(o.status) && System.currentTimeMillis() >= o.closeAt) end(state, o);
    }

    /** Cancels an unpaid order: its stock and energy are given back. */
    private static void end(State state, State.ShopOrder o) {
        o.status = "CANCEL";
        State.Spec s = spec(product(state, o.productId), o.specId);
        if (s != null) s.stock += o.count;
        for (State.User u : state.users) {
            if (u.uid == o.uid) u.wallet.energy += o.energy;
        }
    }

    private static State.ShopOrder order(State state, State.User user, long serialNum) {
        for (State.ShopOrder o : state.shopOrders) {
            if (o.serialNum == serialNum && o.uid == user.uid) {
                close(state, o);
                return o;
            }
        }
        return null;
    }

    /** Products of a city, named by its city code or its area code; none for an unknown or empty code. */
    private static List<State.Product> products(State state, String code) {
        List<State.Product> list = new ArrayList<>();
        String cityCode = null;
        for (State.City c : state.cities) {
            if (c.cityCode.equals(code) || c.areaCode.equals(code)) cityCode = c.cityCode;
        }
        for (State.Product p : state.products) {
            if (p.cityCode.equals(cityCode)) list.add(p);
        }
        return list;
    }

    private static State.Product product(State state, long id) {
        for (State.Product p : state.products) {
            if (p.id == id) return p;
        }
        return null;
    }

    private static State.Spec spec(State.Product p, long specId) {
        if (p == null) return null;
        for (State.Spec s : p.specs) {
            if (s.id == specId) return s;
        }
        return null;
    }

    private static long minPrice(State.Product p) {
        long min = Long.MAX_VALUE;
        for (State.Spec s : p.specs) min = Math.min(min, s.price);
        return min;
    }

    private static double minEnergy(State.Product p) {
        double min = Double.MAX_VALUE;
        for (State.Spec s : p.specs) min = Math.min(min, s.energyPrice);
        return min;
    }

    static <T> List<T> page(List<T> all, JsonObject body) {
        int pageNo = (int) num(body, "pageNo");
        int pageSize = (int) num(body, "pageSize");
        int from = Math.min(Math.max(pageNo - 1, 0) * pageSize, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + pageSize, all.size())));
    }

    private static String yuan(long cents) {
        return BigDecimal.valueOf(cents).movePointLeft(2).setScale(2).toPlainString();
    }

    private static String yuanOrNull(long cents) {
        return cents > 0 ? yuan(cents) : null;
    }

    private static String energy(double kg) {
        return BigDecimal.valueOf(kg).stripTrailingZeros().toPlainString();
    }

    private static String energyOrNull(double kg) {
        return kg > 0 ? energy(kg) : null;
    }

    private static String str(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : "";
    }

    private static long num(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsLong() : 0;
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
