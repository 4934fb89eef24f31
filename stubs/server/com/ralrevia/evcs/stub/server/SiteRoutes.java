// Stand-in routes for sites: map and list queries, search, detail, charger heads, billing rules, collections,
// matching stores, site tags, banners and share info; answered from State.
package com.ralrevia.evcs.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class SiteRoutes {

    private SiteRoutes() {
    }

    static void install(BackendStub stub) {
        State state = stub.state();

        stub.route("POST", "public/v1/site/map_list", req -> {
            JsonArray list = new JsonArray();
            for (State.Site site : sitesIn(state, str(req.body, "areaCode"))) {
                if (!hasTags(site, req.body.get("tags"))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", site.id);
                o.addProperty("status", site.status);
                o.add("position", position(site.lat, site.lng));
                list.add(o);
            }
            return BackendStub.ok(list);
        });

        stub.route("POST", "public/v1/site/lately", req -> {
            double[] from = position(req.body.get("position"));
            if (from == null) return BackendStub.fail("ERROR", "定位信息缺失");
            State.Site nearest = null;
            for (State.Site site : sitesIn(state, str(req.body, "areaCode"))) {
                if (nearest == null || km(from, site) < km(from, nearest)) nearest = site;
            }
            if (nearest == null) return BackendStub.fail("NO_DATA", "附近暂无场站");
            return BackendStub.ok(nearest.id);
        });

        stub.route("POST", "public/v1/site/list", req -> {
            double[] from = position(req.body.get("position"));
            List<State.Site> sites = new ArrayList<>();
            for (State.Site site : sitesIn(state, str(req.body, "areaCode"))) {
                if (!hasTags(site, req.body.get("tags"))) continue;
                if (bool(req.body, "isFree") && !"IS_FREE".equals(site.status)) continue;
                if (!hasChargeTypes(site, req.body.get("chargeTypes"))) continue;
                sites.add(site);
            }
            if ("ASC".equals(str(req.body, "priceSort"))) {
                sites.sort(Comparator.comparingLong(s -> currentPrice(s).elec + currentPrice(s).service));
            } else if ("ASC".equals(str(req.body, "distanceSort")) && from != null) {
                sites.sort(Comparator.comparingDouble(s -> km(from, s)));
            }
            return BackendStub.ok(page(stub, sites, from, req.body, req.user));
        });

        stub.route("POST", "public/v1/site/search", req -> {
            String keyword = str(req.body, "keyword");
            JsonArray list = new JsonArray();
            for (State.Site site : sitesIn(state, str(req.body, "areaCode"))) {
                if (keyword == null || !(site.name.contains(keyword) || site.address.contains(keyword))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", site.id);
                o.addProperty("name", site.name);
                o.addProperty("address", site.address);
                list.add(o);
            }
            return BackendStub.ok(list);
        });

        stub.route("GET", "public/v1/site/detail/{siteId}", req -> {
            State.Site site = site(state, req.params.get("siteId"));
            if (site == null) return BackendStub.fail("NO_DATA", "该场站不存在");
            return BackendStub.ok(detail(stub, site, null, req.user));
        });

        stub.route("GET", "public/v1/site/heads/{siteId}", req -> {
            State.Site site = site(state, req.params.get("siteId"));
            if (site == null) return BackendStub.fail("NO_DATA", "该场站不存在");
            JsonArray heads = new JsonArray();
            for (State.Head head : site.heads) {
                JsonObject o = new JsonObject();
                o.addProperty("id", head.id);
                o.addProperty("headName", head.name);
                o.addProperty("headCode", head.code);
                o.addProperty("kw", head.power + "kW");
                o.addProperty("nationalStandard", head.standard);
                o.addProperty("type", "FAST".equals(head.type) ? 0 : 1);
                o.addProperty("status", head.status);
                o.addProperty("statusLabel", statusLabel(head.status));
                heads.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("heads", heads);
            return BackendStub.ok(data);
        });

        stub.route("GET", "public/v1/site/billing_rules/{siteId}", req -> {
            State.Site site = site(state, req.params.get("siteId"));
            if (site == null) return BackendStub.fail("NO_DATA", "该场站不存在");
            JsonObject data = new JsonObject();
            data.addProperty("servicePrice", yuan(currentPrice(site).service));
            data.addProperty("parkingPrice", site.parkingPrice == null ? null : yuan(site.parkingPrice));
            data.add("elecPrices", periodPrices(site.prices));
            data.add("personPeriodPrices", site.personPrices == null ? JsonNull.INSTANCE : periodPrices(site.personPrices));
            List<State.Price> ent = State.entPrices(req.user, site.id);
            if (ent != null) data.add("entPrices", entPrices(ent));
            return BackendStub.ok(data);
        });

        stub.route("POST", "v1/site/collection/list", req -> {
            List<State.Site> sites = new ArrayList<>();
            for (Long id : req.user.collectedSites) {
                State.Site site = site(state, String.valueOf(id));
                if (site != null) sites.add(site);
            }
            return BackendStub.ok(page(stub, sites, position(req.body.get("position")), req.body, req.user));
        });

        stub.route("GET", "v1/site/collect/{siteId}", req -> {
            State.Site site = site(state, req.params.get("siteId"));
            if (site == null) return BackendStub.fail("NO_DATA", "该场站不存在");
            JsonObject data = new JsonObject();
            data.addProperty("isCollected", req.user.collectedSites.contains(site.id));
            return BackendStub.ok(data);
        });

        stub.route("POST", "v1/site/collect", req -> {
            State.Site site = site(state, str(req.body, "siteId"));
            if (site == null) return BackendStub.fail("NO_DATA", "该场站不存在");
            synchronized (state) {
                if (req.user.collectedSites.contains(site.id)) return BackendStub.fail("ERROR", "已收藏该场站");
                req.user.collectedSites.add(0, site.id);
            }
            return BackendStub.ok(true);
        });

        stub.route("POST", "v1/site/uncollect", req -> {
            State.Site site = site(state, str(req.body, "siteId"));
            if (site == null) return BackendStub.fail("NO_DATA", "该场站不存在");
            synchronized (state) {
                if (!req.user.collectedSites.remove(site.id)) return BackendStub.fail("ERROR", "未收藏该场站");
            }
            return BackendStub.ok(true);
        });

        stub.route("GET", "public/v1/store/food/{storeId}", req -> store(state, req.params.get("storeId"), 0));
        stub.route("GET", "public/v1/store/shop/{storeId}", req -> store(state, req.params.get("storeId"), 1));
        stub.route("GET", "public/v1/store/car_wash/{storeId}", req -> store(state, req.params.get("storeId"), 2));

        stub.route("POST", "public/v2/get_site_tags", req -> BackendStub.ok(state.siteTags));

        stub.route("GET", "public/v3/banner/advert/{code}", req -> {
            JsonArray list = new JsonArray();
            List<State.Banner> banners = state.banners.get(req.params.get("code"));
            if (banners != null) {
                for (State.Banner banner : banners) {
                    JsonObject o = new JsonObject();
                    o.addProperty("bgimgUrl", stub.baseUrl() + banner.img);
                    o.addProperty("h5ForwardUrl", banner.h5Url == null ? "" : banner.h5Url);
                    o.addProperty("innerForwardUrl", banner.innerUrl == null ? "" : banner.innerUrl);
                    o.addProperty("advertType", banner.type);
                    o.addProperty("title", banner.title);
                    o.addProperty("refId", 0);
                    o.addProperty("refType", "");
                    list.add(o);
                }
            }
            return BackendStub.ok(list);
        });

        stub.route("GET", "public/v1/app/share/info/{siteId}", req -> {
            State.Site site = site(state, req.params.get("siteId"));
            if (site == null) return BackendStub.fail("NO_DATA", "该场站不存在");
            return BackendStub.ok(share(stub.baseUrl() + "h5/site?siteId=" + site.id, site.name, site.address));
        });

        stub.route("POST", "public/v1/app/share/shareStore", req -> {
            State.Store store = findStore(state, str(req.body, "storeId"));
            if (store == null || store.type != (int) num(req.body, "type")) return BackendStub.fail("NO_DATA", "无该类型配套服务");
            return BackendStub.ok(share(stub.baseUrl() + "h5/store?storeId=" + store.id + "&type=" + store.type, store.name, store.summary));
        });
    }

    private static List<State.Site> sitesIn(State state, String area) {
        String areaCode = area;
        for (State.City city : state.cities) {
            if (city.cityCode.equals(area)) areaCode = city.areaCode;
        }
        List<State.Site> sites = new ArrayList<>();
        for (State.Site site : state.sites) {
            if (site.areaCode.equals(areaCode)) sites.add(site);
        }
        return sites;
    }

    private static State.Site site(State state, String id) {
        for (State.Site site : state.sites) {
            if (String.valueOf(site.id).equals(id)) return site;
        }
        return null;
    }

    private static State.Store findStore(State state, String id) {
        for (State.Site site : state.sites) {
            for (State.Store store : site.stores) {
                if (String.valueOf(store.id).equals(id)) return store;
            }
        }
        return null;
    }

    private static JsonObject store(State state, String id, int type) {
        State.Store store = findStore(state, id);
        if (store == null || store.type != type) return BackendStub.fail("NO_DATA", "无该类型配套服务");
        JsonObject o = new JsonObject();
        o.addProperty("storeName", store.name);
        o.addProperty("address", store.address);
        o.addProperty("openTimeFmt", store.openTime);
        o.addProperty("storeSummary", store.summary);
        o.add("pictures", new JsonArray());
        return BackendStub.ok(o);
    }

    private static JsonObject share(String url, String title, String content) {
        JsonObject o = new JsonObject();
        o.addProperty("jumpUrl", url);
        o.addProperty("subtitle", title);
        o.addProperty("content", content);
        return o;
    }

    private static JsonObject page(BackendStub stub, List<State.Site> sites, double[] from, JsonObject body, State.User user) {
        int pageNo = Math.max(1, (int) num(body, "pageNo"));
        int pageSize = Math.max(1, (int) num(body, "pageSize"));
        JsonArray page = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(sites.size(), pageNo * pageSize); i++) {
            page.add(detail(stub, sites.get(i), from, user));
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", sites.size());
        data.add("page", page);
        return data;
    }

    private static JsonObject detail(BackendStub stub, State.Site site, double[] from, State.User user) {
        State state = stub.state();
        JsonObject o = new JsonObject();
        o.addProperty("id", site.id);
        o.addProperty("name", site.name);
        o.addProperty("address", site.address);
        o.addProperty("status", site.status);
        o.add("position", position(site.lat, site.lng));
        if (from != null) o.addProperty("distance", String.format(Locale.ROOT, "%.1f", km(from, site)));
        JsonArray tags = new JsonArray();
        for (String code : site.tags) {
            for (State.Dict dict : state.siteTags) {
                if (dict.code.equals(code)) tags.add(dict.text);
            }
        }
        o.add("tags", tags);
        JsonArray phones = new JsonArray();
        site.phones.forEach(phones::add);
        o.add("phoneNos", phones);
        JsonArray photos = new JsonArray();
        if (site.photos != null) site.photos.forEach(path -> photos.add(stub.baseUrl() + path));
        o.add("photos", photos);
        int ac = 0, acFree = 0, dc = 0, dcFree = 0;
        for (State.Head head : site.heads) {
            boolean free = "FREE".equals(head.status);
            if ("FAST".equals(head.type)) {
                dc++;
                if (free) dcFree++;
            } else {
                ac++;
                if (free) acFree++;
            }
        }
        o.addProperty("acHeadAmount", ac);
        o.addProperty("acFreeHeadAmount", acFree);
        o.addProperty("dcHeadAmount", dc);
        o.addProperty("dcFreeHeadAmount", dcFree);
        State.Price price = currentPrice(site);
        o.addProperty("currentPeriodPrice", yuan(price.elec + price.service));
        o.addProperty("currentPeriod", price.start + "-" + price.end);
        State.Price personal = site.personPrices == null ? null : currentPrice(site.personPrices);
        if (personal != null) o.addProperty("personPrice", yuan(personal.elec + personal.service));
        List<State.Price> ent = State.entPrices(user, site.id);
        State.Price entPrice = ent == null ? null : currentPrice(ent);
        if (entPrice != null) o.addProperty("entPrice", yuan(entPrice.elec + entPrice.service));
        o.addProperty("showType", entPrice != null ? 2 : personal == null ? 0 : 1);
        o.addProperty("parkingFee", site.parkingFee);
        Map<Integer, JsonArray> stores = new LinkedHashMap<>();
        for (int type = 0; type < 3; type++) stores.put(type, new JsonArray());
        for (State.Store store : site.stores) {
            JsonObject s = new JsonObject();
            s.addProperty("id", store.id);
            s.addProperty("storeName", store.name);
            s.addProperty("storeType", store.type);
            s.add("pictures", new JsonArray());
            stores.get(store.type).add(s);
        }
        o.add("restaurantStores", stores.get(0));
        o.add("convenienceStores", stores.get(1));
        o.add("carWashStores", stores.get(2));
        return o;
    }

    private static JsonArray periodPrices(List<State.Price> prices) {
        JsonArray list = new JsonArray();
        for (State.Price price : prices) {
            JsonObject o = new JsonObject();
            o.addProperty("period", price.start + "-" + price.end);
            o.addProperty("price", yuan(price.elec + price.service) + "元/度");
            list.add(o);
        }
        return list;
    }

    /** The enterprise's prices as the billing rules' offer: one line a period. */
    private static JsonObject entPrices(List<State.Price> prices) {
        JsonArray descript = new JsonArray();
        for (State.Price price : prices) {
            JsonObject o = new JsonObject();
            o.addProperty("descript", price.start + "-" + price.end + " " + yuan(price.elec + price.service) + "元/度");
            descript.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("differenceDetail", "企业专享价格");
        o.add("differenceDescript", descript);
        return o;
    }

    private static State.Price currentPrice(State.Site site) {
        return currentPrice(site.prices);
    }

    private static State.Price currentPrice(List<State.Price> prices) {
        String now = LocalTime.now().toString().substring(0, 5);
        for (State.Price price : prices) {
            if (price.start.compareTo(now) <= 0 && now.compareTo(price.end) < 0) return price;
        }
        return prices.get(prices.size() - 1);
    }

    private static String statusLabel(String status) {
        switch (status) {
            case "FREE":
                return "空闲";
            case "CHARGING":
                return "充电中";
            case "LINKED":
                return "已插枪";
            default:
                return "离线";
        }
    }

    private static boolean hasTags(State.Site site, JsonElement tags) {
        if (tags == null || !tags.isJsonArray()) return true;
        for (JsonElement tag : tags.getAsJsonArray()) {
            if (!site.tags.contains(tag.getAsString())) return false;
        }
        return true;
    }

    private static boolean hasChargeTypes(State.Site site, JsonElement types) {
        if (types == null || !types.isJsonArray() || types.getAsJsonArray().size() == 0) return true;
        for (JsonElement type : types.getAsJsonArray()) {
            for (State.Head head : site.heads) {
                if (head.type.equals(type.getAsString())) return true;
            }
        }
        return false;
    }

    private static JsonObject position(double lat, double lng) {
        JsonObject o = new JsonObject();
        o.addProperty("latitude", lat);
        o.addProperty("longitude", lng);
        return o;
    }

    private static double[] position(JsonElement p) {
        if (p == null || !p.isJsonObject()) return null;
        JsonObject o = p.getAsJsonObject();
        return new double[]{o.get("latitude").getAsDouble(), o.get("longitude").getAsDouble()};
    }

    private static double km(double[] from, State.Site site) {
        double dLat = Math.toRadians(site.lat - from[0]);
        double dLng = Math.toRadians(site.lng - from[1]);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(from[0])) * Math.cos(Math.toRadians(site.lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String yuan(long fen) {
        return String.format(Locale.ROOT, "%.2f", fen / 100.0);
    }

    private static String str(JsonObject body, String name) {
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean bool(JsonObject body, String name) {
        JsonElement e = body.get(name);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static long num(JsonObject body, String name) {
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }
}
