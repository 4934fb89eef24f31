// Stand-in routes for the home map: the city list and the count of the user's charging orders in an area; answered from State.
package com.ralrevia.evcs.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class MapRoutes {

    private MapRoutes() {
    }

    static void install(BackendStub stub) {
        State state = stub.state();

        stub.route("GET", "public/v1/city/all", req -> {
            JsonArray list = new JsonArray();
            for (State.City city : state.cities) {
                JsonObject o = new JsonObject();
                o.addProperty("cityName", city.name);
                o.addProperty("areaCode", city.areaCode);
                list.add(o);
            }
            return BackendStub.ok(list);
        });

        stub.route("POST", "v1/charging/my_order_count", req -> {
            JsonElement area = req.body.get("areaCode");
            String areaCode = area == null || area.isJsonNull() ? "" : area.getAsString();
            for (State.City city : state.cities) {
                if (city.cityCode.equals(areaCode)) areaCode = city.areaCode;
            }
            int quantity = 0;
            synchronized (state) {
                for (State.ChargingOrder order : state.chargingOrders) {
                    if (order.uid != req.user.uid || !"CHARGING".equals(order.status)) continue;
                    for (State.Site site : state.sites) {
                        if (site.id == order.siteId && site.areaCode.equals(areaCode)) quantity++;
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("quantity", quantity);
            return BackendStub.ok(data);
        });
    }
}
