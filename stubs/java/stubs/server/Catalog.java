// Stands in for the catalogue services: the LB product paths on port 18001 (galleries with paging,
// facet and designer filters, facets with counts, designers, top-pick carousels, the ad
// dictionaries, search, designer collections, recommendations), the product detail service
// (xo_product_api_host, 18008), hairstyle photos (18002) and the hairstyle taxonomy (18003).
// A facet is a product field (facets.json names them per category); its values are the values
// the products have, and a filter key=value keeps the products whose field has that value.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

class Catalog {

    static final int HAIRSTYLE_PAGE = 15;
    static final Set<String> NOT_FACETS = new HashSet<String>(Arrays.asList(
            "apikey", "offset", "limit", "userGenerated", "scopes", "designer_id", "top_pick"));
    static final String[] PRICE_LEVELS = {"$", "$$", "$$$", "$$$$", "$$$$$"};

    private final Store store;

    Catalog(Store store) {
        this.store = store;
    }

    /** /lookbook/... on 18001 (favourites and shops are routed elsewhere first). */
    void handleLookbook(Req r) throws IOException {
        String[] s = r.segments();
        String a = s.length > 1 ? s[1] : "";
        if (s.length == 2 && a.equals("ad_unit_dictionary.json")) {
            r.ok(store.ads.get("ad_unit_dictionary"));
        } else if (s.length == 2 && a.equals("advertiser_dictionary")) {
            r.ok(store.ads.get("advertiser_dictionary"));
        } else if (s.length == 4 && s[2].equals("facets")) {
            Store.Cat c = a.equals("accessories") ? Store.cat("accessories") : Store.catByAnyName(s[3]);
            if (c == null || !c.group.equals(a)) {
                r.error(404, "facets", "not found");
            } else {
                r.ok(facets(c));
            }
        } else if (s.length == 2 && a.equals("designers")) {
            designers(r);
        } else if (s.length == 4 && a.equals("parent_companies") && s[3].equals("products")) {
            topPicks(r, s[2]);
        } else if (s.length == 2 && a.equals("search")) {
            search(r);
        } else if (s.length == 3 && a.equals("recommendations")) {
            recommendations(r);
        } else if (s.length == 2 && a.equals("recommended_items") && r.method.equals("POST")) {
            recommended(r);
        } else if (s.length == 2 && a.equals("products")) {
            list(r, null, "products");
        } else if (a.equals("dresses") || a.equals("rings") || a.equals("accessories")) {
            group(r, a, s.length > 2 ? s[2] : null);
        } else {
            r.notFound();
        }
    }

    /** /lookbook/{dresses|rings|accessories}[/{requestType or id}] */
    private void group(Req r, String group, String sub) throws IOException {
        if (sub == null) {
            Store.Cat c = null;
            if (group.equals("rings")) {
                c = Store.catByAnyName(r.q("scopes"));
            } else if (group.equals("accessories")) {
                c = Store.cat("accessories");
            }
            if (c == null && !group.equals("dresses")) {
                r.error(400, "scopes", "is not valid");
                return;
            }
            list(r, c == null ? null : new Store.Cat[]{c}, group);
            return;
        }
        Store.Cat c = Store.catByAnyName(sub);
        if (c != null && c.group.equals(group)) {
            list(r, new Store.Cat[]{c}, group);
            return;
        }
        product(r, sub);
    }

    /** A product by id (LB paths and the product detail service on 18008). */
    void product(Req r, String id) throws IOException {
        JsonObject p = store.productById.get(id);
        if (p == null) {
            r.error(404, "product", "not found");
        } else {
            r.ok(store.productJson(p));
        }
    }

    void handleProductService(Req r) throws IOException {
        String[] s = r.segments();
        if (s.length == 3 && s[0].equals("lookbook") && r.method.equals("GET")) {
            product(r, s[2]);
        } else {
            r.notFound();
        }
    }

    private List<JsonObject> filtered(Req r, Store.Cat[] cats) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        String designer = !r.q("designer_id").isEmpty() ? r.q("designer_id") : r.q("designerId");
        for (Store.Cat c : cats == null ? Store.CATS : cats) {
            if (cats == null && r.path.contains("/dresses") && !c.group.equals("dresses")) {
                continue;
            }
            for (JsonElement e : store.products.get(c.key)) {
                JsonObject p = e.getAsJsonObject();
                if (!designer.isEmpty() && !designer.equals(Store.str(p, "designer"))) {
                    continue;
                }
                if (matchesFacets(r, p)) {
                    out.add(p);
                }
            }
        }
        return out;
    }

    private boolean matchesFacets(Req r, JsonObject p) {
        for (Map.Entry<String, String> q : r.query.entrySet()) {
            if (NOT_FACETS.contains(q.getKey()) || q.getValue().isEmpty() || q.getValue().equalsIgnoreCase("all")) {
                continue;
            }
            if (!Store.facetValue(p, q.getKey()).equalsIgnoreCase(q.getValue().trim())) {
                return false;
            }
        }
        return true;
    }

    /** LB-06: [{key, label, values: [{key, label, count}]}]; price facets list the five levels in order. */
    private JsonArray facets(Store.Cat c) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.facets.getAsJsonArray(c.key)) {
            JsonObject facet = e.getAsJsonObject();
            String key = Store.str(facet, "key");
            Map<String, Integer> counts = new TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);
            if (key.equals("priceRange") || key.equals("priceSymbol")) {
                counts = new LinkedHashMap<String, Integer>();
                for (String level : PRICE_LEVELS) {
                    counts.put(level, 0);
                }
            }
            for (JsonElement pe : store.products.get(c.key)) {
                String value = Store.facetValue(pe.getAsJsonObject(), key);
                if (!value.isEmpty()) {
                    counts.put(value, counts.containsKey(value) ? counts.get(value) + 1 : 1);
                }
            }
            JsonArray values = new JsonArray();
            for (Map.Entry<String, Integer> v : counts.entrySet()) {
                JsonObject value = new JsonObject();
                value.addProperty("key", v.getKey());
                value.addProperty("label", v.getKey());
                value.addProperty("count", v.getValue());
                values.add(value);
            }
            JsonObject o = new JsonObject();
            o.addProperty("key", key);
            o.addProperty("label", Store.str(facet, "label"));
            o.add("values", values);
            out.add(o);
        }
        return out;
    }

    /** A gallery page: {"<listKey>": [...], "totalCount": n}. */
    private void list(Req r, Store.Cat[] cats, String listKey) throws IOException {
        List<JsonObject> all = filtered(r, cats);
        int offset = Math.max(0, r.qInt("offset", 0));
        int limit = r.qInt("limit", 15);
        JsonArray page = new JsonArray();
        for (int i = offset; i < all.size() && page.size() < limit; i++) {
            page.add(store.productJson(all.get(i)));
        }
        JsonObject out = new JsonObject();
        out.add(listKey, page);
        out.addProperty("totalCount", all.size());
        r.ok(out);
    }

    private void designers(Req r) throws IOException {
        Store.Cat c = Store.catByAnyName(r.q("scopes"));
        if (c == null) {
            r.error(400, "scopes", "is not valid");
            return;
        }
        JsonArray out = new JsonArray();
        Set<String> seen = new HashSet<String>();
        for (JsonElement e : store.products.get(c.key)) {
            String id = Store.str(e.getAsJsonObject(), "designer");
            JsonObject d = store.designers.get(id);
            if (d != null && seen.add(id)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                o.addProperty("name", Store.str(d, "name"));
                o.addProperty("introText", Store.str(d, "introText"));
                o.addProperty("url", Store.str(d, "url"));
                out.add(o);
            }
        }
        r.ok(out);
    }

    private void topPicks(Req r, String parentCompanyId) throws IOException {
        Store.Cat c = Store.catByAnyName(r.q("scopes"));
        if (c == null) {
            r.error(400, "scopes", "is not valid");
            return;
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : store.products.get(c.key)) {
            JsonObject p = e.getAsJsonObject();
            JsonObject d = store.designers.get(Store.str(p, "designer"));
            if (d != null && Store.str(d, "parentCompanyId").equals(parentCompanyId)
                    && p.has("topPick") && p.get("topPick").getAsBoolean() && matchesFacets(r, p)) {
                out.add(store.productJson(p));
            }
        }
        JsonObject result = new JsonObject();
        result.add("rings".equals(c.group) ? "rings" : "dresses".equals(c.group) ? "dresses" : "products", out);
        r.ok(result);
    }

    private void search(Req r) throws IOException {
        String q = r.q("q").trim().toLowerCase();
        int offset = Math.max(0, r.qInt("offset", 0));
        int limit = r.qInt("limit", 50);
        List<JsonObject> hits = new ArrayList<JsonObject>();
        if (!q.isEmpty()) {
            for (Store.Cat c : Store.CATS) {
                for (JsonElement e : store.products.get(c.key)) {
                    JsonObject p = e.getAsJsonObject();
                    JsonObject d = store.designers.get(Store.str(p, "designer"));
                    String text = (Store.str(p, "name") + " " + Store.str(p, "style") + " " + Store.str(d, "name")
                            + " " + Store.str(p, "description") + " " + c.typeName).toLowerCase();
                    if (text.contains(q)) {
                        hits.add(store.productJson(p));
                    }
                }
            }
            for (JsonObject s : store.shops) {
                String text = (Store.str(s, "name") + " " + Store.str(s, "city")).toLowerCase();
                if (text.contains(q)) {
                    hits.add(store.shopJson(s));
                }
            }
        }
        JsonArray out = new JsonArray();
        for (int i = offset; i < hits.size() && out.size() < limit; i++) {
            out.add(hits.get(i));
        }
        r.ok(out);
    }

    private void recommendations(Req r) throws IOException {
        JsonObject m = store.memberBySession(r.header("token"));
        if (m == null) {
            r.error(401, "token", "is invalid");
            return;
        }
        String memberId = Store.str(m, "id");
        Set<String> skip = store.dismissed.containsKey(memberId) ? store.dismissed.get(memberId) : new HashSet<String>();
        int limit = r.qInt("limit", 50);
        JsonArray out = new JsonArray();
        for (JsonElement e : store.products.get("wedding_gowns")) {
            JsonObject p = e.getAsJsonObject();
            String id = Store.str(p, "id");
            if (store.favoriteOf(memberId, id) != null || skip.contains(id) || out.size() >= limit) {
                continue;
            }
            JsonObject o = store.productJson(p);
            o.addProperty("algorithmName", "similar-silhouette");
            o.addProperty("distanceFromFavorite", "0.25");
            o.addProperty("timeDelta", "0");
            out.add(o);
        }
        JsonObject result = new JsonObject();
        result.add("products", out);
        r.ok(result);
    }

    private void recommended(Req r) throws IOException {
        JsonObject m = store.memberBySession(r.header("token"));
        if (m == null) {
            r.error(401, "token", "is invalid");
            return;
        }
        JsonObject body = r.json();
        String productId = Store.str(body, "productId");
        if (!store.productById.containsKey(productId)) {
            r.error(404, "productId", "not found");
            return;
        }
        JsonObject out = new JsonObject();
        out.addProperty("product_id", productId);
        if ("true".equals(Store.str(body, "favorited"))) {
            out.addProperty("id", Store.str(store.addFavorite(m, productId), "id"));
        } else {
            String memberId = Store.str(m, "id");
            if (!store.dismissed.containsKey(memberId)) {
                store.dismissed.put(memberId, new HashSet<String>());
            }
            store.dismissed.get(memberId).add(productId);
            out.addProperty("product_id", "");
            out.addProperty("id", "");
        }
        r.json(201, out);
    }

    // ---- hairstyles (18002, 18003) ----

    void handleHairstylePhotos(Req r) throws IOException {
        String[] s = r.segments();
        if (s.length == 1 && s[0].equals("photos")) {
            List<JsonObject> hits = new ArrayList<JsonObject>();
            String terms = r.q("terms");
            List<String> wanted = new ArrayList<String>();
            for (String t : terms.split(",")) {
                // "all" is what the filter screen sends for a category left at All.
                if (!t.trim().isEmpty() && !t.trim().equalsIgnoreCase("all")) {
                    wanted.add(t.trim());
                }
            }
            for (JsonElement e : store.hairstyles.getAsJsonArray("photos")) {
                JsonObject h = e.getAsJsonObject();
                Set<String> has = new HashSet<String>();
                for (JsonElement t : h.getAsJsonArray("terms")) {
                    has.add(t.getAsString());
                }
                if (has.containsAll(wanted)) {
                    hits.add(h);
                }
            }
            int page = Math.max(1, r.qInt("page", 1));
            JsonArray photos = new JsonArray();
            for (int i = (page - 1) * HAIRSTYLE_PAGE; i >= 0 && i < hits.size() && photos.size() < HAIRSTYLE_PAGE; i++) {
                JsonObject h = hits.get(i);
                JsonObject o = new JsonObject();
                o.addProperty("id", Store.str(h, "id"));
                o.addProperty("title", Store.str(h, "title"));
                o.addProperty("url_slug", Store.str(h, "url_slug"));
                o.addProperty("image_url", Store.imageUrl(Store.str(h, "image")).substring("https:".length()));
                photos.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("photos", photos);
            out.addProperty("total_entries", hits.size());
            r.ok(out);
        } else if (s.length == 2 && s[0].equals("photos")) {
            JsonObject h = store.hairstyle(s[1]);
            if (h == null) {
                r.error(404, "photo", "not found");
                return;
            }
            JsonObject out = new JsonObject();
            out.addProperty("id", Store.str(h, "id"));
            out.addProperty("title", Store.str(h, "title"));
            out.addProperty("url_slug", Store.str(h, "url_slug"));
            out.addProperty("image_url", Store.imageUrl(Store.str(h, "image")).substring("https:".length()));
            out.addProperty("caption", Store.str(h, "caption"));
            JsonArray terms = new JsonArray();
            for (JsonElement t : h.getAsJsonArray("terms")) {
                String[] named = termName(t.getAsString());
                if (named != null) {
                    JsonObject term = new JsonObject();
                    term.addProperty("name", named[0]);
                    JsonObject taxonomy = new JsonObject();
                    taxonomy.addProperty("name", named[1]);
                    term.add("taxonomy", taxonomy);
                    terms.add(term);
                }
            }
            out.add("terms", terms);
            JsonArray vendors = new JsonArray();
            JsonObject shop = store.shopById(Store.str(h, "vendor"));
            if (shop != null) {
                JsonObject v = new JsonObject();
                v.addProperty("PHO", Store.imageUrl(Store.str(shop, "image")));
                v.addProperty("name", Store.str(shop, "name"));
                v.addProperty("id", Store.str(shop, "id"));
                v.addProperty("storefront_uri", "/pages/shops/" + Store.str(shop, "id"));
                JsonObject wrap = new JsonObject();
                wrap.add("xo_vendor", v);
                vendors.add(wrap);
            }
            out.add("vendors", vendors);
            r.ok(out);
        } else {
            r.notFound();
        }
    }

    /** {term name, taxonomy name} of a term id, searching the taxonomy tree. */
    private String[] termName(String id) {
        for (JsonElement e : store.hairstyles.getAsJsonArray("taxonomies")) {
            JsonObject tax = e.getAsJsonObject();
            String found = findTerm(tax.getAsJsonArray("terms"), id);
            if (found != null) {
                return new String[]{found, Store.str(tax, "name")};
            }
        }
        return null;
    }

    private static String findTerm(JsonArray terms, String id) {
        for (JsonElement e : terms) {
            JsonObject t = e.getAsJsonObject();
            if (Store.str(t, "id").equals(id)) {
                return Store.str(t, "name");
            }
            if (t.has("narrower_terms")) {
                String found = findTerm(t.getAsJsonArray("narrower_terms"), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    void handleHairstyleTaxonomy(Req r) throws IOException {
        String[] s = r.segments();
        if (s.length == 2 && s[0].equals("apps") && s[1].endsWith(".json")) {
            JsonObject out = new JsonObject();
            out.add("taxonomies", store.hairstyles.get("taxonomies"));
            r.ok(out);
        } else {
            r.notFound();
        }
    }
}
