// The stand-in's wallet: balance and energy, recharge orders paid through the payment stand-ins, balance, bill and energy details.
package com.ralrevia.evcs.stub.server;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class WalletRoutes {

    private static final long MAX_RECHARGE = 100000000L;

    private WalletRoutes() {
    }

    static void install(BackendStub stub) {
        State state = stub.state();

        stub.route("GET", "v1/wallet/info", req -> {
            State.Wallet w = req.user.wallet;
            Map<String, Object> energy = new HashMap<>();
            energy.put("balance", String.format("%.2f", w.energy));
            energy.put("expireDesc", expireDesc(w));
            Map<String, Object> data = new HashMap<>();
            data.put("balance", w.balance);
            data.put("threshold", w.threshold);
            data.put("energy", energy);
            return BackendStub.ok(data);
        });
        stub.route("POST", "v1/wallet/recharge/ali_pay", req -> newRecharge(state, req, "支付宝"));
        stub.route("POST", "v1/wallet/recharge/weixin_pay", req -> newRecharge(state, req, "微信"));
        stub.route("GET", "v1/wallet/recharge/pay_info/{orderNumber}", req -> {
            State.Record r = state.recharge(req.user, parseLong(req.params.get("orderNumber")));
            if (r == null) return BackendStub.fail("ERROR", "订单不存在");
            Map<String, Object> data = new HashMap<>();
            data.put("orderStatus", r.status);
            data.put("orderNumber", r.orderNumber);
            data.put("rechargeMoney", r.amount);
            data.put("walletBalance", req.user.wallet.balance);
            return BackendStub.ok(data);
        });
        stub.route("POST", "v1/wallet/recharge/detail", req -> {
            State.Record r = state.recharge(req.user, req.body.has("orderNumber") ? req.body.get("orderNumber").getAsLong() : 0);
            if (r == null) return BackendStub.fail("ERROR", "订单不存在");
            Map<String, Object> data = new HashMap<>();
            data.put("orderNumber", r.orderNumber);
            data.put("orderStatus", r.status);
            data.put("rechargeMoney", r.amount);
            data.put("transactionMethod", r.method);
            data.put("phone", req.user.phone);
            data.put("createTime", r.createTime);
            return BackendStub.ok(data);
        });
        stub.route("POST", "v1/wallet/details", req -> {
            Integer type = req.body.has("type") && !req.body.get("type").isJsonNull() ? req.body.get("type").getAsInt() : null;
            List<State.Record> records = records(state, req.user, type);
            List<Map<String, Object>> rows = new ArrayList<>();
            int pageSize = req.body.get("pageSize").getAsInt();
            String month = null;
            for (State.Record r : records) {
                // each page opens with its first record's month header (again, when a header took a
                // page's last slot): the app keeps only records under a header of their own page
                while (!r.createTime.substring(0, 7).equals(month) || rows.size() % pageSize == 0) {
                    month = r.createTime.substring(0, 7);
                    Map<String, Object> header = totals(records, month);
                    header.put("dataType", 1);
                    rows.add(header);
                }
                rows.add(row(req.user, r));
            }
            return page(req.body, rows);
        });
        stub.route("POST", "v1/wallet/bill_details", req -> {
            List<State.Record> records = records(state, req.user, null);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (State.Record r : records) {
                Map<String, Object> item = row(req.user, r);
                item.putAll(totals(records, r.createTime.substring(0, 7)));
                rows.add(item);
            }
            return page(req.body, rows);
        });
        stub.route("POST", "v1/energy/details", req -> {
            List<State.EnergyRecord> list;
            synchronized (state) {
                list = new ArrayList<>(req.user.wallet.energyRecords);
            }
            list.sort(Comparator.comparing((State.EnergyRecord e) -> e.createTime).reversed());
            int pageNo = req.body.get("pageNo").getAsInt();
            int pageSize = req.body.get("pageSize").getAsInt();
            int from = Math.min((pageNo - 1) * pageSize, list.size());
            List<State.EnergyRecord> page = list.subList(from, Math.min(from + pageSize, list.size()));
            if (page.isEmpty()) return BackendStub.ok(null);
            Map<String, Map<String, Object>> months = new LinkedHashMap<>();
            List<Map<String, Object>> transactions = new ArrayList<>();
            for (State.EnergyRecord e : page) {
                String month = e.createTime.substring(0, 7);
                if (!months.containsKey(month)) {
                    double acquire = 0, consume = 0;
                    for (State.EnergyRecord m : list) {
                        if (!m.createTime.startsWith(month)) continue;
                        if (m.amount > 0) acquire += m.amount; else consume -= m.amount;
                    }
                    Map<String, Object> count = new HashMap<>();
                    count.put("time", month);
                    count.put("acquireAmount", String.format("获得 %.2fKG", acquire));
                    count.put("consumeAmount", String.format("消耗 %.2fKG", consume));
                    months.put(month, count);
                }
                Map<String, Object> t = new HashMap<>();
                t.put("createTime", e.createTime);
                t.put("title", e.title);
                t.put("describe", e.describe);
                t.put("amount", String.format("%+.2fKG", e.amount));
                transactions.add(t);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("mouthCounts", new ArrayList<>(months.values()));
            data.put("transactions", transactions);
            return BackendStub.ok(data);
        });
        stub.route("GET", "v1/getPersonalPackageAccount", req -> {
            State.Package p = req.user.personalPackage;
            if (p == null) return BackendStub.ok(null);
            Map<String, Object> data = new HashMap<>();
            data.put("packageName", p.name);
            data.put("amountDesc", p.amount > 0 ? "剩余金额：" + yuan(p.amount) + "元" : "");
            data.put("degreeDesc", p.degree > 0 ? String.format("剩余电量：%.2f度", p.degree) : "");
            data.put("effectiveDate", "有效期至" + p.expireDate);
            data.put("discountDesc", String.format("电费%s折", BigDecimal.valueOf(p.discount).movePointLeft(1).stripTrailingZeros().toPlainString()));
            data.put("remark", p.remark);
            return BackendStub.ok(data);
        });
        stub.route("POST", "v1/activity/issue/charge/coupon", req -> {
            State.Record r = state.recharge(req.user, req.body.get("orderNumber").getAsLong());
            if (r == null) return BackendStub.fail("ERROR", "订单不存在");
            if (r.status != 2) return BackendStub.fail("RETRY", "充值处理中");
            Map<String, Object> data = new HashMap<>();
            List<State.Coupon> issued = new ArrayList<>();
            synchronized (state) {
                if (r.amount >= 20000 && !r.couponIssued) {
                    r.couponIssued = true;
                    State.Coupon c = new State.Coupon();
                    c.id = state.nextId();
                    c.name = "充值满200元送20元券";
                    c.type = "REDUCE";
                    c.status = "UNUSED";
                    c.reduce = 2000;
                    c.expireDate = LocalDateTime.now().plusDays(30).toLocalDate().toString();
                    req.user.coupons.add(c);
                    issued.add(c);
                }
            }
            data.put("eventCouponEnum", issued.isEmpty() ? "UNQUALIFIED" : "QUALIFIED");
            data.put("eventCouponResultList", issued);
            return BackendStub.ok(data);
        });
    }

    private static JsonObject newRecharge(State state, BackendStub.Request req, String method) {
        long amount = req.body.has("amount") ? req.body.get("amount").getAsLong() : 0;
        if (amount < 1 || amount >= MAX_RECHARGE) return BackendStub.fail("ERROR", "充值金额不正确");
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        State.Record r = state.newRecharge(req.user, amount, method, now);
        Map<String, Object> data = new HashMap<>();
        data.put("orderId", r.orderNumber);
        if (method.equals("支付宝")) {
            data.put("invokeStr", "out_trade_no=" + r.orderNumber + "&total_amount=" + yuan(amount) + "&subject=钱包充值");
        } else {
            data.put("prepayId", "wx" + r.orderNumber);
            data.put("nonceStr", Long.toHexString(r.orderNumber));
            data.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        }
        return BackendStub.ok(data);
    }

    /** Energy is kept for a year: what was earned in this month a year ago, as far as the balance still holds it, expires this month. */
    private static String expireDesc(State.Wallet w) {
        String month = LocalDateTime.now().minusYears(1).toString().substring(0, 7);
        double earned = 0;
        for (State.EnergyRecord e : w.energyRecords) {
            if (e.amount > 0 && e.createTime.startsWith(month)) earned += e.amount;
        }
        double expiring = Math.min(earned, w.energy);
        return expiring > 0 ? String.format("当月将过期%.2fKG能量值", expiring) : "当月暂无过期能量值";
    }

    /** Paid recharges and consumptions, newest first; type 0 or 1 keeps only that kind. */
    private static List<State.Record> records(State state, State.User user, Integer type) {
        List<State.Record> list = new ArrayList<>();
        synchronized (state) {
            for (State.Record r : user.wallet.records) {
                if (r.type == 0 && r.status != 2) continue;
                if (type != null && r.type != type) continue;
                list.add(r);
            }
        }
        list.sort(Comparator.comparing((State.Record r) -> r.createTime).reversed());
        return list;
    }

    private static Map<String, Object> totals(List<State.Record> records, String month) {
        long expense = 0, recharge = 0;
        for (State.Record r : records) {
            if (!r.createTime.startsWith(month)) continue;
            if (r.type == 0) recharge += r.amount; else expense += r.amount;
        }
        Map<String, Object> m = new HashMap<>();
        m.put("date", month);
        m.put("expenseAmount", yuan(expense));
        m.put("rechargeAmount", yuan(recharge));
        return m;
    }

    private static Map<String, Object> row(State.User user, State.Record r) {
        Map<String, Object> m = new HashMap<>();
        m.put("dataType", 0);
        m.put("createTime", r.createTime);
        m.put("orderNum", r.orderNumber);
        m.put("transactionType", r.type);
        m.put("transactionMethod", r.method);
        m.put("phone", user.phone);
        m.put("amount", (r.type == 0 ? "+" : "-") + yuan(r.amount));
        return m;
    }

    private static JsonObject page(JsonObject body, List<Map<String, Object>> rows) {
        int pageNo = body.get("pageNo").getAsInt();
        int pageSize = body.get("pageSize").getAsInt();
        int from = Math.min((pageNo - 1) * pageSize, rows.size());
        List<Map<String, Object>> page = rows.subList(from, Math.min(from + pageSize, rows.size()));
        if (page.isEmpty()) return BackendStub.ok(null);
        Map<String, Object> data = new HashMap<>();
        data.put("total", rows.size());
        data.put("page", new ArrayList<>(page));
        return BackendStub.ok(data);
    }

    private static String yuan(long cents) {
        return BigDecimal.valueOf(cents).movePointLeft(2).setScale(2).toPlainString();
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
