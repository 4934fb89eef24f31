// In-memory data of the stand-in for the operator's server, seeded from stubs/server/seed.json.
package com.ralrevia.evcs.stub.server;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class State {

    public static class User {
        public long uid;
        public String phone;
        public String nickname;
        public String avatar;
        public byte[] avatarData;
        public Car enterpriseCar;
        public boolean autoPay;
        public Wallet wallet;
        public Enterprise enterprise;
        public List<Coupon> coupons = new ArrayList<>();
        public List<Long> collectedSites = new ArrayList<>();
        public List<Message> messages = new ArrayList<>();
        public Package personalPackage;
    }

    public static class Package {
        public String name;
        public long amount;
        public double degree;
        public int discount;
        public String expireDate;
        public String remark;
    }

    public static class Wallet {
        public long id;
        public long balance;
        public double energy;
        public long threshold;
        public List<Record> records = new ArrayList<>();
        public List<EnergyRecord> energyRecords = new ArrayList<>();
    }

    /** A wallet entry: type 0 = recharge (status 1 paying, 2 paid, 3 failed), 1 = consume. */
    public static class Record {
        public long orderNumber;
        public int type;
        public int status;
        public long amount;
        public String method;
        public String createTime;
        public boolean couponIssued;
    }

    public static class EnergyRecord {
        public String title;
        public String describe;
        public double amount;
        public String createTime;
    }

    public static class Enterprise {
        public long walletId;
        public String name;
        /** COMMON, or TAXI (its members charge on a quota). */
        public String type;
        /** Who pays its members' charging: ENTERPRISE, or CUSTOMER (the member personally). */
        public String payment;
        public long balance;
        public List<LimitRecord> records = new ArrayList<>();
        /** Its own prices at sites, by site id. */
        public Map<Long, List<Price>> prices = new HashMap<>();
    }

    /** The prices the user's enterprise has at the site, or null. */
    public static List<Price> entPrices(User user, long siteId) {
        return user == null || user.enterprise == null ? null : user.enterprise.prices.get(siteId);
    }

    /** An enterprise quota entry: type ORDER_DEDUCTIONS (charging), DISTRIBUTION_MONEY (added) or RECHARGE_GIFT (deducted). */
    public static class LimitRecord {
        public String type;
        public long amount;
        public String nickname;
        public String phoneNo;
        public String createTime;
    }

    public static class Car {
        public String vin;
        public String brandVersion;
        public String vehicleNo;
    }

    public static class Coupon {
        public long id;
        public String name;
        public String type;
        public String status;
        public int discount;
        public long reduce;
        public int times;
        public long minAmount;
        public String expireDate;
    }

    /** A message of the user's message centre; update_notification marks it read. */
    public static class Message {
        public long id;
        public String title;
        public String content;
        public String createTime;
        public boolean read;
    }

    public static class City {
        public String name;
        public String cityCode;
        public String areaCode;
    }

    public static class Site {
        public long id;
        public String name;
        public String address;
        public String areaCode;
        public double lat;
        public double lng;
        public String status;
        public List<String> tags;
        public List<String> phones;
        public List<Price> prices;
        public String parkingFee;
        /** Fen an hour, as the billing rules give it. */
        public Long parkingPrice;
        public List<Store> stores;
        public List<Head> heads;
        public List<String> photos;
        public List<Price> personPrices;
    }

    public static class Price {
        public String start;
        public String end;
        public long elec;
        public long service;
    }

    public static class Store {
        public long id;
        public int type;
        public String name;
        public String address;
        public String openTime;
        public String summary;
    }

    public static class Head {
        public long id;
        public String code;
        public String name;
        public String type;
        public String status;
        public int power;
        public String standard;
    }

    public static class Product {
        public long id;
        public String name;
        public int type;
        public String cityCode;
        public String desc;
        public String remark;
        public List<String> imgs;
        public List<Spec> specs;
    }

    public static class Spec {
        public long id;
        public String name;
        public long price;
        public long originalPrice;
        public double energyPrice;
        public int stock;
        public String validPeriod;
    }

    public static class Version {
        public int versionCode;
        public String versionName;
        public boolean force;
        public String downloadUrl;
        public String updateLog;
    }

    public static class Banner {
        public String title;
        public String type;
        public String img;
        public String h5Url;
        public String innerUrl;
    }

    public static class Dict {
        public String code;
        public String text;
    }

    /** A product order: UNPAY until paid (FINISH), cancelled or closed (CANCEL); closeAt in epoch millis. */
    public static class ShopOrder {
        public long serialNum;
        public long uid;
        public long productId;
        public long specId;
        public int count;
        public long amount;
        public double energy;
        public String payType;
        public String status;
        public String createTime;
        public long closeAt;
    }

    /** The payment platform's notice that a product order was paid: an open order ends FINISH once. */
    public synchronized boolean payShopOrder(long serialNum) {
        for (ShopOrder o : shopOrders) {
            if (o.serialNum == serialNum && "UNPAY".equals(o.status) && System.currentTimeMillis() < o.closeAt) {
                o.status = "FINISH";
                return true;
            }
        }
        return false;
    }

    public List<User> users = new ArrayList<>();
    public List<City> cities = new ArrayList<>();
    public List<Site> sites = new ArrayList<>();
    public List<Product> products = new ArrayList<>();
    public List<String> servicePhones = new ArrayList<>();
    public Version version;
    public Map<String, List<Banner>> banners = new HashMap<>();
    public Map<String, List<String>> skins = new HashMap<>();
    public List<Dict> siteTags = new ArrayList<>();
    public List<ShopOrder> shopOrders = new ArrayList<>();
    public String productTabName;

    private transient Map<String, Long> tokens = new HashMap<>();
    private transient Map<String, String> smsCodes = new HashMap<>();
    private transient long lastId = 1000000;
    private transient SecureRandom random = new SecureRandom();

    static State load(File file) throws IOException {
        String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return new Gson().fromJson(json, State.class);
    }

    /** The picture at a static path the stand-in names: an uploaded avatar as stored, a seeded picture the one placeholder. */
    public synchronized byte[] picture(String path) throws IOException {
        for (User u : users) {
            if (path.equals(u.avatar)) return u.avatarData;
        }
        boolean seeded = skins.values().stream().anyMatch(paths -> paths.contains(path))
                || banners.values().stream().anyMatch(list -> list.stream().anyMatch(b -> path.equals(b.img)))
                || sites.stream().anyMatch(site -> site.photos != null && site.photos.contains(path))
                || products.stream().anyMatch(p -> p.imgs != null && p.imgs.contains(path));
        return seeded ? Files.readAllBytes(new File("stubs/server/picture.png").toPath()) : null;
    }

    public synchronized long nextId() {
        return ++lastId;
    }

    public synchronized User user(String phone) {
        for (User u : users) {
            if (u.phone.equals(phone)) return u;
        }
        return null;
    }

    public synchronized User userByToken(String token) {
        Long uid = token == null ? null : tokens.get(token);
        if (uid == null) return null;
        for (User u : users) {
            if (u.uid == uid) return u;
        }
        return null;
    }

    /** A new user gets an empty personal wallet and no enterprise. */
    public synchronized User createUser(String phone) {
        User u = new User();
        u.uid = nextId();
        u.phone = phone;
        u.nickname = "用户" + phone.substring(phone.length() - 4);
        u.wallet = new Wallet();
        u.wallet.id = nextId();
        users.add(u);
        return u;
    }

    public synchronized String newSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        return code;
    }

    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** True once per code sent: a matching code is used up. */
    public synchronized boolean useSmsCode(String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(phone))) return false;
        smsCodes.remove(phone);
        return true;
    }

    public synchronized String issueToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.uid);
        return token;
    }

    public synchronized void dropToken(String token) {
        tokens.remove(token);
    }

    /** A recharge order waiting for its payment. */
    public synchronized Record newRecharge(User user, long amount, String method, String createTime) {
        Record r = new Record();
        r.orderNumber = nextId();
        r.status = 1;
        r.amount = amount;
        r.method = method;
        r.createTime = createTime;
        user.wallet.records.add(r);
        return r;
    }

    public synchronized Record recharge(User user, long orderNumber) {
        for (Record r : user.wallet.records) {
            if (r.type == 0 && r.orderNumber == orderNumber) return r;
        }
        return null;
    }

    /** The payment platform's notice that a recharge order was paid: the balance grows once. */
    public synchronized boolean payRecharge(long orderNumber) {
        for (User u : users) {
            Record r = recharge(u, orderNumber);
            if (r != null && r.status == 1) {
                r.status = 2;
                u.wallet.balance += r.amount;
                return true;
            }
        }
        return false;
    }

    /** A campaign share the app recorded: GET public/v1/app/share/campaign_record/{campaignId}/{status}. */
    public static class CampaignRecord {
        public long campaignId;
        public int status;
        public Long uid;
    }

    public transient List<CampaignRecord> campaignRecords = new ArrayList<>();

    public static class ChargingOrder {
        public long id;
        public long uid;
        public long siteId;
        public long headId;
        public long walletId;
        public String walletType;
        public long price;
        public int power;
        public long startMillis;
        public long endMillis;
        public String status;
        public double energy;
        public long amount;
        /** The bill's coupon: null until chosen (the best usable one is offered), -1 = not used. */
        public Long couponId;
        public long paid;
        public String carNumber;
        public double energyEarned;
    }

    public transient List<ChargingOrder> chargingOrders = new ArrayList<>();

    /** Alipay pre-authorization order numbers handed out and not yet used to start charging. */
    public transient java.util.Set<Long> alipayAuths = new java.util.HashSet<>();
}
