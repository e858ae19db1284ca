// Stands in for the favourites services: the old API (xo_favorite_api_host, port 18006, `token`
// header, incl. the hairstyle group endpoint), the new API (xo_new_favorite_api_host, port 18007,
// member_uuid with X-JWT or MEMBERSHIP-SESSION-TOKEN; the X-JWT is not checked), the switch
// https://localhost:18007/favorites/api_version (system property stubs.server.new_favorites_api,
// default true, or LocalServer.useNewFavoritesApi), and the LB favourites paths on port 18001
// (/lookbook/favorites, favorite_lists, /lookbook/vendors/<shop>/favorites). All share one store of
// favourites per member.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;

/**
 * Dispatches old-API, LB and new-API requests by path segments and method to handlers that read
 * and change the favourites kept in the shared Store, so a favourite added through one API shows
 * up in lists from the others. The old and LB paths identify the member by the token header,
 * falling back to MEMBERSHIP-SESSION-TOKEN. The new API looks the member up by member_uuid, and
 * only its GET list falls back to those session headers. addNew and addToGroup return the member's
 * existing favourite for an item rather than adding a second one. addNew builds a new favourite
 * from the request fields whenever none exists, while addToGroup does so only when
 * store.addFavorite gives null. Removal finds the favourite id only among the caller's own
 * favourites and answers 404 otherwise.
 */
class Favorites {

    private final Store store;

    Favorites(Store store) {
        this.store = store;
    }

    boolean useNewApi() {
        if (store.newFavoritesApi != null) {
            return store.newFavoritesApi;
        }
        return !"false".equalsIgnoreCase(System.getProperty("stubs.server.new_favorites_api", "true"));
    }

    private JsonObject sessionMember(Req r) {
        String token = r.header("token");
        if (token == null) {
            token = r.header("MEMBERSHIP-SESSION-TOKEN");
        }
        return store.memberBySession(token);
    }

    // ---- old API (18006) and LB paths (18001) ----

    void handleOld(Req r) throws IOException {
        String[] s = r.segments();
        if (s.length == 2 && s[0].equals("lookbook") && s[1].equals("favorites")) {
            JsonObject m = sessionMember(r);
            if (m == null) {
                r.error(401, "token", "is invalid");
                return;
            }
            if (r.method.equals("GET")) {
                listOld(r, m);
            } else if (r.method.equals("POST")) {
                addOld(r, m);
            } else {
                r.notFound();
            }
        } else if (s.length == 3 && s[0].equals("lookbook") && s[1].equals("favorites") && r.method.equals("DELETE")) {
            JsonObject m = sessionMember(r);
            if (m == null) {
                r.error(401, "token", "is invalid");
                return;
            }
            remove(r, m, s[2]);
        } else if (s.length == 2 && s[0].equals("lookbook") && s[1].equals("favorite_lists") && r.method.equals("POST")) {
            importLegacy(r);
        } else if (s.length == 5 && s[0].equals("favorites") && s[1].equals("v1") && s[2].equals("groups")
                && s[3].equals("userfavorites") && r.method.equals("POST")) {
            addToGroup(r, s[4]);
        } else {
            r.notFound();
        }
    }

    private void listOld(Req r, JsonObject m) throws IOException {
        String scopes = r.q("scopes");
        Store.Cat only = null;
        if (!scopes.isEmpty()) {
            String[] parts = scopes.split(",");
            only = Store.catByAnyName(parts[parts.length - 1].trim());
        }
        int offset = Math.max(0, r.qInt("offset", 0));
        int limit = r.qInt("limit", 10000);
        JsonArray out = new JsonArray();
        int index = 0;
        for (JsonObject f : store.favoritesOf(Store.str(m, "id"))) {
            if (only != null && !only.favCategory.equals(Store.str(f, "category"))) {
                continue;
            }
            JsonObject fo = store.oldFavoriteJson(f);
            if (fo == null) {
                continue;
            }
            if (index++ >= offset && out.size() < limit) {
                out.add(fo);
            }
        }
        r.ok(out);
    }

    private void addOld(Req r, JsonObject m) throws IOException {
        JsonObject body = r.json();
        JsonObject object = body == null || !body.has("favoriteObject") || !body.get("favoriteObject").isJsonObject()
                ? null : body.getAsJsonObject("favoriteObject");
        String item = Store.str(object, "id");
        if (item.isEmpty()) {
            r.error(400, "favoriteObject", "is missing");
            return;
        }
        JsonObject f = store.addFavorite(m, item);
        if (f == null) {
            r.error(404, "favoriteObject", "not found");
            return;
        }
        r.json(201, store.oldFavoriteJson(f));
    }

    private void remove(Req r, JsonObject m, String favoriteId) throws IOException {
        List<JsonObject> mine = store.favoritesOf(Store.str(m, "id"));
        for (JsonObject f : mine) {
            if (Store.str(f, "id").equals(favoriteId)) {
                store.favorites.remove(f);
                r.send(204, "application/json", null);
                return;
            }
        }
        r.error(404, "favorite", "not found");
    }

    private void importLegacy(Req r) throws IOException {
        JsonObject m = sessionMember(r);
        if (m == null) {
            r.error(401, "token", "is invalid");
            return;
        }
        JsonObject body = r.json();
        JsonArray imported = new JsonArray();
        if (body != null && body.has("sourceIds") && body.get("sourceIds").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("sourceIds")) {
                JsonObject f = store.addFavorite(m, e.getAsString());
                if (f != null) {
                    imported.add(Store.str(f, "item"));
                }
            }
        }
        JsonObject out = new JsonObject();
        out.add("imported", imported);
        r.json(201, out);
    }

    /** FO-04: a hairstyle favourite added to the "Things I Love" group of a legacy member id. */
    private void addToGroup(Req r, String legacyId) throws IOException {
        JsonObject m = store.memberByLegacyId(legacyId);
        if (m == null) {
            r.error(404, "member", "not found");
            return;
        }
        JsonObject body = r.json();
        JsonArray items = body == null || !body.has("favoriteItems") || !body.get("favoriteItems").isJsonArray()
                ? new JsonArray() : body.getAsJsonArray("favoriteItems");
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonObject in = e.getAsJsonObject();
            String item = first(in, "ObjectId", "objectId", "object_id");
            JsonObject f = store.favoriteOf(Store.str(m, "id"), item);
            if (f == null) {
                f = store.addFavorite(m, item);
            }
            if (f == null) {
                f = new JsonObject();
                f.addProperty("name", first(in, "Name", "name"));
                f.addProperty("url", first(in, "Url", "url"));
                f.addProperty("image_url", first(in, "ImageUrl", "imageUrl", "image_url"));
                f.addProperty("category", "hairstyles");
                f.addProperty("content_type", "fashion");
                store.putFavorite(m, item, f);
            }
            JsonObject g = new JsonObject();
            g.addProperty("UserFavoriteId", Store.str(f, "id"));
            g.addProperty("ObjectId", item);
            g.addProperty("Name", Store.str(f, "name"));
            g.addProperty("Url", Store.str(f, "url"));
            g.addProperty("ImageUrl", Store.str(f, "image_url"));
            g.addProperty("Category", Store.str(f, "category"));
            g.addProperty("UserId", legacyId);
            out.add(g);
        }
        r.json(201, out);
    }

    private static String first(JsonObject o, String... keys) {
        for (String k : keys) {
            if (!Store.str(o, k).isEmpty()) {
                return Store.str(o, k);
            }
        }
        return "";
    }

    /** LB-15: the member's favourites that this shop carries (FO array). */
    void shopFavorites(Req r, JsonObject shop) throws IOException {
        JsonObject m = sessionMember(r);
        if (m == null) {
            r.error(401, "token", "is invalid");
            return;
        }
        JsonArray out = new JsonArray();
        for (JsonObject f : store.favoritesOf(Store.str(m, "id"))) {
            JsonObject p = store.productById.get(Store.str(f, "item"));
            if (p != null && store.carries(shop, p)) {
                out.add(store.oldFavoriteJson(f));
            }
        }
        r.ok(out);
    }

    // ---- new API (18007) ----

    void handleNew(Req r) throws IOException {
        String[] s = r.segments();
        if (s.length == 2 && s[0].equals("favorites") && s[1].equals("api_version") && r.method.equals("GET")) {
            JsonObject inner = new JsonObject();
            inner.addProperty("use_new_api", useNewApi());
            JsonObject out = new JsonObject();
            out.add("favorites", inner);
            r.ok(out);
        } else if (s.length == 1 && s[0].equals("favorites") && r.method.equals("GET")) {
            JsonObject m = store.members.get(r.q("member_uuid"));
            if (m == null) {
                m = sessionMember(r);
            }
            if (m == null) {
                r.error(401, "member_uuid", "is invalid");
                return;
            }
            JsonArray list = new JsonArray();
            for (JsonObject f : store.favoritesOf(Store.str(m, "id"))) {
                list.add(Store.newFavoriteJson(f));
            }
            JsonObject out = new JsonObject();
            out.add("favorites", list);
            r.ok(out);
        } else if (s.length == 1 && s[0].equals("favorites") && r.method.equals("POST")) {
            addNew(r);
        } else if (s.length == 2 && s[0].equals("favorites") && r.method.equals("DELETE")) {
            JsonObject m = store.members.get(r.q("member_uuid"));
            if (m == null) {
                r.error(401, "member_uuid", "is invalid");
                return;
            }
            remove(r, m, s[1]);
        } else {
            r.notFound();
        }
    }

    private void addNew(Req r) throws IOException {
        JsonObject body = r.json();
        JsonObject in = body == null || !body.has("favorites") || !body.get("favorites").isJsonObject()
                ? null : body.getAsJsonObject("favorites");
        JsonObject m = in == null ? null : store.members.get(Store.str(in, "member_uuid"));
        if (m == null) {
            r.error(422, "member_uuid", "is invalid");
            return;
        }
        String item = Store.str(in, "object");
        if (item.isEmpty()) {
            r.error(422, "object", "can't be blank");
            return;
        }
        JsonObject f = store.favoriteOf(Store.str(m, "id"), item);
        if (f == null) {
            f = new JsonObject();
            f.addProperty("name", Store.str(in, "name"));
            f.addProperty("url", Store.str(in, "url"));
            f.addProperty("image_url", Store.str(in, "image_url"));
            // A shop is filed under its storefront's category, whatever name the app sends for it.
            JsonObject shop = store.shopById(item);
            f.addProperty("category", shop == null ? Store.str(in, "category")
                    : "JWL".equals(Store.str(shop, "categoryCode")) ? "jewelers" : "bridal-salons");
            f.addProperty("content_type", Store.str(in, "content_type"));
            store.putFavorite(m, item, f);
        }
        JsonArray list = new JsonArray();
        list.add(Store.newFavoriteJson(f));
        JsonObject out = new JsonObject();
        out.add("favorites", list);
        r.json(201, out);
    }
}
