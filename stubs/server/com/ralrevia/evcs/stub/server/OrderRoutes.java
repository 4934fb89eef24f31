// Stand-in routes for charging bills: the order lists, a bill with its coupon, payment from the wallet, the car plate and the energy earned; answered from State.
package com.ralrevia.evcs.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class OrderRoutes {

    private OrderRoutes() {
    }

    static void install(BackendStub stub) {
        State state = stub.state();

        // status 1: sessions in progress; 2: finished sessions; orderType CUSTOMER / ENTERPRISE / null = all.
        stub.route("POST", "v1/charging/my_order_list", req -> {
            synchronized (state) {
                int status = req.body.get("status").getAsInt();
                int pageNo = req.body.get("pageNo").getAsInt();
                int pageSize = req.body.get("pageSize").getAsInt();
                JsonElement orderType = req.body.get("orderType");
                String type = orderType == null || orderType.isJsonNull() ? null : orderType.getAsString();
                List<State.ChargingOrder> list = new ArrayList<>();
                for (int i = state.chargingOrders.size() - 1; i >= 0; i--) {
                    State.ChargingOrder o = state.chargingOrders.get(i);
                    if (o.uid != req.user.uid || "CHARGING".equals(o.status) != (status == 1)) continue;
                    if (type != null && !type.equals(isCustomer(o) ? "CUSTOMER" : "ENTERPRISE")) continue;
                    list.add(o);
                }
                JsonArray page = new JsonArray();
                for (int i = (pageNo - 1) * pageSize; i < Math.min(list.size(), pageNo * pageSize); i++) {
                    State.ChargingOrder o = list.get(i);
                    if ("CHARGING".equals(o.status)) ChargingRoutes.accumulate(o, System.currentTimeMillis());
                    JsonObject item = new JsonObject();
                    item.addProperty("orderId", o.id);
                    figures(item, o);
                    page.add(item);
                }
                JsonObject data = new JsonObject();
                data.addProperty("total", list.size());
                data.add("page", page);
                return BackendStub.ok(data);
            }
        });

        stub.route("GET", "v1/billing_record/get_not_paid", req -> {
            synchronized (state) {
                JsonArray list = new JsonArray();
                for (State.ChargingOrder o : state.chargingOrders) {
                    if (o.uid != req.user.uid || !"UNPAID".equals(o.status)) continue;
                    JsonObject item = new JsonObject();
                    item.addProperty("billingId", o.id);
                    figures(item, o);
                    list.add(item);
                }
                return BackendStub.ok(list);
            }
        });

        stub.route("POST", "v1/billing_record", req -> {
            synchronized (state) {
                State.ChargingOrder o = order(state, req, req.body.get("billingId").getAsLong());
                if (o == null) return BackendStub.fail("NOT_FOUND", "订单不存在");
                JsonElement chosen = req.body.get("couponId");
                if ("UNPAID".equals(o.status) && isCustomer(o)) {
                    if (chosen != null && !chosen.isJsonNull()) {
                        long id = chosen.getAsLong();
                        if (id == -1 || usable(coupon(req.user, id), o)) o.couponId = id;
                    } else if (o.couponId == null) {
                        State.Coupon best = null;
                        for (State.Coupon c : req.user.coupons) {
                            if (usable(c, o) && (best == null || discount(c, o) > discount(best, o))) best = c;
                        }
                        if (best != null) o.couponId = best.id;
                    }
                }
                State.Coupon coupon = o.couponId == null ? null : coupon(req.user, o.couponId);
                long discount = "UNPAID".equals(o.status) ? discount(coupon, o) : o.amount - o.paid;
                State.Site site = null;
                for (State.Site s : state.sites) if (s.id == o.siteId) site = s;
                JsonObject data = new JsonObject();
                JsonArray phones = new JsonArray();
                if (site != null && site.phones != null) site.phones.forEach(phones::add);
                data.add("servicePhoneNos", phones);
                data.addProperty("status", "CHARGING".equals(o.status) ? "INSETTLEMENT" : o.status);
                data.addProperty("billingType", isCustomer(o) ? "PERSONAL" : "COMMON_ENTERPRISE");
                data.addProperty("couponId", o.couponId == null ? 0 : o.couponId);
                JsonArray bill = new JsonArray();
                bill.add(item("充电站", site == null ? "" : site.name));
                bill.add(item("充电电量", String.format(Locale.ROOT, "%.2f度", o.energy)));
                bill.add(item("充电费用", yuan(o.amount) + "元"));
                bill.add(item("优惠金额", "-" + yuan(discount) + "元"));
                data.add("bill", bill);
                data.addProperty("unpaidAmount", "UNPAID".equals(o.status) ? o.amount - discount : 0);
                if (coupon != null) data.addProperty("discountDesc", coupon.name + " -" + yuan(discount) + "元");
                data.addProperty("billingRecordId", o.id);
                data.addProperty("realTotalMoney", yuan(o.paid));
                data.addProperty("showCarNumber", o.paid > 0 && site != null && site.parkingFee != null);
                if (o.carNumber != null) data.addProperty("carNumber", o.carNumber);
                return BackendStub.ok(data);
            }
        });

        // Pays an unpaid bill from the personal balance; the coupon (if any) is used up and the energy earned is kept.
        stub.route("POST", "v1/wallet/personal_pay", req -> {
            synchronized (state) {
                State.ChargingOrder o = order(state, req, req.body.get("billingId").getAsLong());
                if (o == null) return BackendStub.fail("NOT_FOUND", "订单不存在");
                if (!"UNPAID".equals(o.status)) return BackendStub.fail("PAID", "订单已支付");
                JsonElement chosen = req.body.get("couponId");
                State.Coupon coupon = chosen == null || chosen.isJsonNull() ? null : coupon(req.user, chosen.getAsLong());
                if (coupon != null && !usable(coupon, o)) return BackendStub.fail("COUPON_INVALID", "优惠券不可用");
                long due = o.amount - discount(coupon, o);
                State.Wallet w = req.user.wallet;
                if (w.balance < due) return BackendStub.fail("BALANCE_NOT_ENOUGH", "余额不足，请先充值");
                String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                w.balance -= due;
                State.Record r = new State.Record();
                r.orderNumber = o.id;
                r.type = 1;
                r.status = 2;
                r.amount = due;
                r.method = "余额";
                r.createTime = now;
                w.records.add(r);
                if (coupon != null) {
                    coupon.times--;
                    if (!"MORE".equals(coupon.type) || coupon.times <= 0) coupon.status = "USED";
                }
                o.couponId = coupon == null ? -1L : coupon.id;
                o.paid = due;
                o.status = "PAY_SUCCESS";
                o.energyEarned = Math.round(o.energy * 100) / 100.0;
                w.energy += o.energyEarned;
                State.EnergyRecord e = new State.EnergyRecord();
                e.title = "充电获得";
                e.describe = "订单" + o.id;
                e.amount = o.energyEarned;
                e.createTime = now;
                w.energyRecords.add(e);
                return BackendStub.ok(true);
            }
        });

        // A plate of a province character and 6 or 7 letters and digits is kept on a paid order.
        stub.route("POST", "v1/billing_record/save_car_number", req -> {
            synchronized (state) {
                State.ChargingOrder o = order(state, req, req.body.get("billingRecordId").getAsLong());
                if (o == null) return BackendStub.fail("NOT_FOUND", "订单不存在");
                String plate = req.body.get("carNum").getAsString().toUpperCase(Locale.ROOT);
                if (o.paid == 0 || !plate.matches("\\p{IsHan}[A-Z][A-Z0-9]{5,6}")) return BackendStub.ok(false);
                o.carNumber = plate;
                return BackendStub.ok(true);
            }
        });

        // The energy a paid order earned; an order not yet paid has none (no data).
        stub.route("POST", "v1/energy/detail", req -> {
            synchronized (state) {
                State.ChargingOrder o = order(state, req, req.body.get("sourceId").getAsLong());
                if (o == null) return BackendStub.fail("NOT_FOUND", "订单不存在");
                if (o.energyEarned == 0) return BackendStub.ok(null);
                JsonObject data = new JsonObject();
                JsonArray items = new JsonArray();
                JsonObject item = new JsonObject();
                item.addProperty("title", "充电获得");
                item.addProperty("describe", String.format(Locale.ROOT, "充电%.2f度", o.energy));
                item.addProperty("amount", String.format(Locale.ROOT, "+%.2fkg", o.energyEarned));
                item.addProperty("createTime", "");
                items.add(item);
                data.add("items", items);
                data.addProperty("totalEnergy", String.format(Locale.ROOT, "%.2f", o.energyEarned));
                return BackendStub.ok(data);
            }
        });
    }

    private static boolean isCustomer(State.ChargingOrder o) {
        return o.walletType == null || "CUSTOMER".equals(o.walletType);
    }

    private static State.ChargingOrder order(State state, BackendStub.Request req, long id) {
        for (State.ChargingOrder o : state.chargingOrders) {
            if (o.id == id && o.uid == req.user.uid) return o;
        }
        return null;
    }

    private static State.Coupon coupon(State.User user, long id) {
        for (State.Coupon c : user.coupons) {
            if (c.id == id) return c;
        }
        return null;
    }

    private static boolean usable(State.Coupon c, State.ChargingOrder o) {
        return c != null && "UNUSED".equals(c.status) && o.amount >= c.minAmount && discount(c, o) > 0
                && (c.expireDate == null || c.expireDate.compareTo(LocalDateTime.now().toLocalDate().toString()) >= 0);
    }

    /** DISCOUNT: the amount at discount percent; REDUCE: a fixed sum; MORE (free service fee): not priced per order here. */
    private static long discount(State.Coupon c, State.ChargingOrder o) {
        if (c == null) return 0;
        if ("DISCOUNT".equals(c.type)) return o.amount - Math.round(o.amount * c.discount / 100.0);
        if ("REDUCE".equals(c.type)) return Math.min(c.reduce, o.amount);
        return 0;
    }

    /** The energy and amount of a session, as the order list and the unpaid bills send them. */
    private static void figures(JsonObject item, State.ChargingOrder o) {
        item.addProperty("currentKwh", String.format(Locale.ROOT, "%.2f", o.energy));
        item.addProperty("currentAmount", yuan(o.amount));
    }

    private static JsonObject item(String name, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("value", value);
        return o;
    }

    private static String yuan(long fen) {
        return String.format(Locale.ROOT, "%.2f", fen / 100.0);
    }
}
