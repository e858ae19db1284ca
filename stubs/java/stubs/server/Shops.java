// Stands in for the shop services: the LB vendor paths on port 18001 (shops near a point within a
// radius, by scope, dress, ring or designer; a shop's reviews, portfolio and designer collections),
// the vendor detail service (xo_vendor_api_host, 18009), the storefront taxonomy (18010) and the
// inquiry inbox (18011), which keeps every inquiry for tests (LocalServer.inquiries()).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class Shops {

    private final Store store;

    Shops(Store store) {
        this.store = store;
    }

    /** /lookbook/vendors[...] on 18001. */
    void handleLookbook(Req r, Favorites favorites) throws IOException {
        String[] s = r.segments();
        if (s.length == 2) {
            near(r);
            return;
        }
        if (s.length == 3) {
            vendor(r, s[2]);
            return;
        }
        JsonObject shop = s.length == 4 ? store.shopByPath(s[1] + "/" + s[2]) : null;
        if (shop == null) {
            r.error(404, "vendor", "not found");
        } else if (s[3].equals("reviews")) {
            reviews(r, shop);
        } else if (s[3].equals("portfolio")) {
            portfolio(r, shop);
        } else if (s[3].equals("designers")) {
            collections(r, shop);
        } else if (s[3].equals("favorites")) {
            favorites.shopFavorites(r, shop);
        } else {
            r.notFound();
        }
    }

    /** The vendor detail service (18009): /lookbook/vendors/{id}. */
    void handleVendorService(Req r) throws IOException {
        String[] s = r.segments();
        if (s.length == 3 && s[0].equals("lookbook") && s[1].equals("vendors")) {
            vendor(r, s[2]);
        } else {
            r.notFound();
        }
    }

    private void vendor(Req r, String id) throws IOException {
        JsonObject shop = store.shopById(id);
        if (shop == null) {
            r.error(404, "vendor", "not found");
        } else {
            r.ok(store.shopJson(shop));
        }
    }

    private void near(Req r) throws IOException {
        final double lat = r.qDouble("latitude", Double.NaN);
        final double lng = r.qDouble("longitude", Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lng)) {
            r.error(400, "latitude", "is required");
            return;
        }
        // The service caps the radius (miles): "near" never means the whole country.
        double radius = Math.min(r.qDouble("radius", 10000), store.places.get("maxRadiusMiles").getAsDouble());
        String scopes = r.q("scopes");
        Store.Cat cat = null;
        if (!scopes.isEmpty()) {
            String[] parts = scopes.split(",");
            cat = Store.catByAnyName(parts[parts.length - 1].trim());
        }
        String productId = !r.q("dressId").isEmpty() ? r.q("dressId") : r.q("ringId");
        JsonObject product = productId.isEmpty() ? null : store.productById.get(productId);
        if (!productId.isEmpty() && product == null) {
            r.error(404, "product", "not found");
            return;
        }
        String designerId = r.q("designerId");
        List<JsonObject> hits = new ArrayList<JsonObject>();
        for (JsonObject shop : store.shops) {
            double d = Store.miles(lat, lng, shop.get("latitude").getAsDouble(), shop.get("longitude").getAsDouble());
            if (d > radius) {
                continue;
            }
            if (product != null && !store.carries(shop, product)) {
                continue;
            }
            if (cat != null || !designerId.isEmpty()) {
                boolean ok = false;
                for (JsonElement e : shop.getAsJsonArray("collections")) {
                    JsonObject c = e.getAsJsonObject();
                    if ((cat == null || Store.str(c, "category").equals(cat.key))
                            && (designerId.isEmpty() || Store.str(c, "designer").equals(designerId))) {
                        ok = true;
                    }
                }
                if (!ok) {
                    continue;
                }
            }
            hits.add(shop);
        }
        Collections.sort(hits, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(
                        Store.miles(lat, lng, a.get("latitude").getAsDouble(), a.get("longitude").getAsDouble()),
                        Store.miles(lat, lng, b.get("latitude").getAsDouble(), b.get("longitude").getAsDouble()));
            }
        });
        int offset = Math.max(0, r.qInt("offset", 0));
        int limit = r.qInt("limit", 50);
        JsonArray vendors = new JsonArray();
        for (int i = offset; i < hits.size() && vendors.size() < limit; i++) {
            vendors.add(store.shopJson(hits.get(i)));
        }
        JsonObject out = new JsonObject();
        out.add("vendors", vendors);
        out.addProperty("totalCount", hits.size());
        r.ok(out);
    }

    private void reviews(Req r, JsonObject shop) throws IOException {
        JsonArray out = new JsonArray();
        for (JsonElement e : shop.getAsJsonArray("reviews")) {
            JsonObject in = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.str(in, "id"));
            o.addProperty("title", Store.str(in, "title"));
            o.addProperty("avatarUrl", Store.imageUrl(Store.str(in, "avatar")));
            o.add("verifiedReviewer", in.get("verifiedReviewer"));
            o.addProperty("username", Store.str(in, "username"));
            o.addProperty("createdOnFormatted", Store.str(in, "createdOnFormatted"));
            o.add("stars", in.get("stars"));
            o.addProperty("weddingDate", Store.str(in, "weddingDate"));
            o.addProperty("body", Store.str(in, "body"));
            out.add(o);
        }
        r.ok(out);
    }

    private void portfolio(Req r, JsonObject shop) throws IOException {
        JsonArray thumbs = new JsonArray();
        for (JsonElement e : shop.getAsJsonArray("portfolio")) {
            JsonObject t = new JsonObject();
            t.addProperty("thumbnailUrl", Store.imageUrl(e.getAsString()));
            thumbs.add(t);
        }
        JsonObject out = new JsonObject();
        out.addProperty("vendorId", Store.str(shop, "id"));
        out.add("thumbnails", thumbs);
        r.ok(out);
    }

    /** LB-14: one collection per (designer, category) the shop carries, with up to three items. */
    private void collections(Req r, JsonObject shop) throws IOException {
        JsonArray out = new JsonArray();
        for (JsonElement e : shop.getAsJsonArray("collections")) {
            JsonObject c = e.getAsJsonObject();
            Store.Cat cat = Store.cat(Store.str(c, "category"));
            JsonObject d = store.designers.get(Store.str(c, "designer"));
            if (cat == null || d == null || cat.collectionType.isEmpty()) {
                continue;
            }
            JsonArray items = new JsonArray();
            for (JsonElement pe : store.products.get(cat.key)) {
                JsonObject p = pe.getAsJsonObject();
                if (Store.str(p, "designer").equals(Store.str(d, "id")) && items.size() < 3) {
                    JsonObject item = new JsonObject();
                    item.addProperty("image", Store.imageUrl(Store.str(p, "image")));
                    JsonObject meta = new JsonObject();
                    meta.addProperty("dresses".equals(cat.group) ? "dressType" : "ringType", cat.collectionType);
                    item.add("meta", meta);
                    items.add(item);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.str(d, "id"));
            o.addProperty("name", Store.str(d, "name"));
            o.addProperty("dataSource", "lookbook");
            o.addProperty("path", "designers/" + Store.str(d, "id"));
            o.add("items", items);
            out.add(o);
        }
        r.ok(out);
    }

    /** Storefront taxonomy (18010): /v1/storefronts/{id}. */
    void handleTaxonomy(Req r) throws IOException {
        String[] s = r.segments();
        if (s.length == 3 && s[0].equals("v1") && s[1].equals("storefronts")) {
            JsonObject shop = store.shopById(s[2]);
            if (shop == null) {
                r.error(404, "storefront", "not found");
                return;
            }
            JsonObject out = new JsonObject();
            out.addProperty("id", Store.str(shop, "id"));
            out.addProperty("name", Store.str(shop, "name"));
            out.addProperty("marketCode", Store.str(shop, "marketCode"));
            JsonArray cats = new JsonArray();
            JsonObject c = new JsonObject();
            c.addProperty("code", Store.str(shop, "categoryCode"));
            cats.add(c);
            out.add("categories", cats);
            r.ok(out);
        } else {
            r.notFound();
        }
    }

    /** Inquiry inbox (18011): POST .../conversations/inquire keeps each inquiry (LocalServer.inquiries()). */
    void handleInbox(Req r) throws IOException {
        String p = r.path;
        if (p.endsWith("/conversation-planner/conversations/inquire") && r.method.equals("POST")) {
            JsonObject in = r.json();
            if (in == null) {
                r.error(400, "body", "is not JSON");
                return;
            }
            if (store.shopById(Store.str(in, "storefrontId")) == null) {
                r.error(404, "storefrontId", "not found");
                return;
            }
            if (Store.str(in, "body").trim().isEmpty()) {
                r.error(422, "body", "can't be blank");
                return;
            }
            boolean member = in.has("senderInfo") && store.members.containsKey(Store.str(in.getAsJsonObject("senderInfo"), "id"));
            boolean anonymous = in.has("senderAnonymousInfo") && in.get("senderAnonymousInfo").isJsonObject()
                    && !Store.str(in.getAsJsonObject("senderAnonymousInfo"), "email").isEmpty();
            if (!member && !anonymous) {
                r.error(422, "sender", "is not valid");
                return;
            }
            JsonObject kept = in.deepCopy();
            String id = Store.uuid();
            kept.addProperty("conversationId", id);
            kept.addProperty("receivedAt", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(new Date()));
            store.inquiries.add(kept);
            JsonObject out = new JsonObject();
            out.addProperty("conversationId", id);
            out.addProperty("storefrontId", Store.str(in, "storefrontId"));
            r.json(201, out);
        } else {
            r.notFound();
        }
    }
}
