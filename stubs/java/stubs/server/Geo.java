// Stands in for the LB geo service on port 18001: /geo/ip (the caller is always on loopback, so it
// gets the default place of the country in system property stubs.server.ip_country, default US),
// /geo/reverse (nearest known city) and /geo/cities/{city} (city search by prefix).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

class Geo {

    private final Store store;

    Geo(Store store) {
        this.store = store;
    }

    static String ipCountry() {
        return System.getProperty("stubs.server.ip_country", "US").trim().toUpperCase();
    }

    void handle(Req r) throws IOException {
        String[] s = r.segments();
        if (s.length == 2 && s[1].equals("ip")) {
            JsonObject defaults = store.places.getAsJsonObject("defaultPlaces");
            String name = Store.str(defaults, ipCountry());
            JsonObject city = name.isEmpty() ? null : store.cityByName(name);
            if (city == null) {
                r.error(400, "ip", "location unknown");
                return;
            }
            r.ok(location(city));
        } else if (s.length == 2 && s[1].equals("reverse")) {
            double lat = r.qDouble("lat", Double.NaN);
            double lng = r.qDouble("lng", Double.NaN);
            if (Double.isNaN(lat) || Double.isNaN(lng)) {
                r.error(400, "lat", "is required");
                return;
            }
            JsonObject best = null;
            double bestMiles = Double.MAX_VALUE;
            for (JsonElement e : store.places.getAsJsonArray("cities")) {
                JsonObject c = e.getAsJsonObject();
                double d = Store.miles(lat, lng, c.get("lat").getAsDouble(), c.get("lng").getAsDouble());
                if (d < bestMiles) {
                    bestMiles = d;
                    best = c;
                }
            }
            JsonObject out = location(best);
            out.addProperty("lat", lat);
            out.addProperty("lng", lng);
            r.ok(out);
        } else if (s.length == 3 && s[1].equals("cities")) {
            String city = s[2].trim().toLowerCase();
            String state = r.q("state").trim().toLowerCase();
            int limit = r.qInt("limit", 25);
            JsonArray cities = new JsonArray();
            for (JsonElement e : store.places.getAsJsonArray("cities")) {
                JsonObject c = e.getAsJsonObject();
                if (!city.isEmpty() && Store.str(c, "city").toLowerCase().startsWith(city)
                        && (state.isEmpty() || Store.str(c, "stateCode").toLowerCase().startsWith(state)
                        || Store.str(c, "state").toLowerCase().startsWith(state)) && cities.size() < limit) {
                    cities.add(location(c));
                }
            }
            JsonObject out = new JsonObject();
            out.add("cities", cities);
            r.ok(out);
        } else {
            r.notFound();
        }
    }

    /** The L object the app reads: city, state(Code), country(Code), market, zip, population, lat, lng. */
    static JsonObject location(JsonObject c) {
        JsonObject out = c.deepCopy();
        out.addProperty("address1", "");
        return out;
    }
}
