// Stands in for the databases behind the app's web services: the catalogue, shops, places and
// hairstyles read from the data directory (system property stubs.server.base, default
// stubs/server/data), plus the state the jobs change (members, sessions, weddings, favourites,
// inquiries, password resets, tweets). One lock guards it all.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class Store {

    static final String IMAGE_BASE = "https://localhost:18001/images/";
    static final String PAGE_BASE = "https://localhost:18001/pages/";

    /** One product category as the app asks for it. */
    static class Cat {
        final String key;            // data key and LB request type, e.g. wedding_gowns
        final String group;          // dresses | rings | accessories (URL segment, list key)
        final String type;           // dress | ring | accessory (generic type)
        final String typeName;       // value of dressType / ringType ("" for accessories)
        final String designerType;   // scopes value of /lookbook/designers and carousels
        final String favCategory;    // new favourites category
        final String collectionType; // meta value in a shop's collections
        final String adName;         // key in the ad dictionaries

        Cat(String key, String group, String type, String typeName, String designerType,
            String favCategory, String collectionType, String adName) {
            this.key = key;
            this.group = group;
            this.type = type;
            this.typeName = typeName;
            this.designerType = designerType;
            this.favCategory = favCategory;
            this.collectionType = collectionType;
            this.adName = adName;
        }
    }

    static final Cat[] CATS = {
            new Cat("wedding_gowns", "dresses", "dress", "Wedding Gowns", "wedding_gown", "wedding-dresses", "Wedding Gowns", "Wedding Dresses"),
            new Cat("bridesmaids", "dresses", "dress", "Bridesmaids", "bridesmaid", "bridesmaid-dresses", "Bridesmaids", "Bridesmaid Dresses"),
            new Cat("flower_girls", "dresses", "dress", "Flower Girls", "flower_girl", "flower-girl-dresses", "Flower Girls", "Flower Girl Dresses"),
            new Cat("mother_of_brides", "dresses", "dress", "Mom of Bride/Groom", "mother_of_bride", "mother-of-the-bride-dresses", "Mom of Bride/Groom", "Mother of the Bride Dresses"),
            new Cat("engagement_rings", "rings", "ring", "EngagementRing", "engagement_ring", "engagement-rings", "Engagement Rings", "Engagement Rings"),
            new Cat("wedding_rings", "rings", "ring", "WeddingRing", "wedding_ring", "wedding-rings", "Wedding Rings", "Wedding Rings"),
            new Cat("accessories", "accessories", "accessory", "", "accessory", "accessories", "", "Accessories")
    };

    static Cat cat(String key) {
        for (Cat c : CATS) {
            if (c.key.equals(key)) {
                return c;
            }
        }
        return null;
    }

    /** A category from a request type, scope or designer type (wedding_gown, engagement_ring, ...). */
    static Cat catByAnyName(String name) {
        if (name == null) {
            return null;
        }
        for (Cat c : CATS) {
            if (c.key.equals(name) || c.designerType.equals(name) || (c.designerType + "s").equals(name)) {
                return c;
            }
        }
        if ("mother_of_brides".equals(name) || "mother_of_bride".equals(name)) {
            return cat("mother_of_brides");
        }
        return null;
    }

    // ---- data (reloaded by reset) ----
    final Map<String, JsonArray> products = new LinkedHashMap<String, JsonArray>();
    final Map<String, JsonObject> productById = new LinkedHashMap<String, JsonObject>();
    final Map<String, String> categoryOf = new LinkedHashMap<String, String>();
    final Map<String, JsonObject> designers = new LinkedHashMap<String, JsonObject>();
    final List<JsonObject> shops = new ArrayList<JsonObject>();
    JsonObject facets;
    JsonObject places;
    JsonObject hairstyles;
    JsonObject ads;
    JsonObject pages;

    // ---- state ----
    final Map<String, JsonObject> members = new LinkedHashMap<String, JsonObject>();   // id -> member (with "password")
    final Map<String, String[]> sessions = new LinkedHashMap<String, String[]>();      // token -> {memberId, ticket}
    final Map<String, JsonObject> weddings = new LinkedHashMap<String, JsonObject>();  // memberId -> wedding
    final List<JsonObject> favorites = new ArrayList<JsonObject>();
    final List<JsonObject> inquiries = new ArrayList<JsonObject>();
    final List<String> passwordResets = new ArrayList<String>();
    final List<JsonObject> tweets = new ArrayList<JsonObject>();
    final Map<String, String[]> twitterTokens = new LinkedHashMap<String, String[]>(); // token -> {kind, secret, callback, verifier}
    final Map<String, java.util.Set<String>> dismissed = new LinkedHashMap<String, java.util.Set<String>>(); // memberId -> product ids swiped away
    Boolean newFavoritesApi;
    long nextLegacyId = 200001;

    static File dataDir() {
        return new File(System.getProperty("stubs.server.base", "stubs/server/data")).getAbsoluteFile();
    }

    static JsonElement read(String name) throws IOException {
        File file = new File(dataDir(), name);
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    synchronized void load() throws IOException {
        products.clear();
        productById.clear();
        categoryOf.clear();
        designers.clear();
        shops.clear();
        members.clear();
        sessions.clear();
        weddings.clear();
        favorites.clear();
        inquiries.clear();
        passwordResets.clear();
        tweets.clear();
        dismissed.clear();
        twitterTokens.clear();
        newFavoritesApi = null;
        nextLegacyId = 200001;

        JsonObject all = read("products.json").getAsJsonObject();
        for (Cat c : CATS) {
            JsonArray list = all.has(c.key) ? all.getAsJsonArray(c.key) : new JsonArray();
            products.put(c.key, list);
            for (JsonElement e : list) {
                JsonObject p = e.getAsJsonObject();
                productById.put(str(p, "id"), p);
                categoryOf.put(str(p, "id"), c.key);
            }
        }
        for (JsonElement e : read("designers.json").getAsJsonArray()) {
            designers.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : read("shops.json").getAsJsonArray()) {
            shops.add(e.getAsJsonObject());
        }
        facets = read("facets.json").getAsJsonObject();
        places = read("places.json").getAsJsonObject();
        hairstyles = read("hairstyles.json").getAsJsonObject();
        ads = read("ads.json").getAsJsonObject();
        pages = read("pages.json").getAsJsonObject();

        for (JsonElement e : read("members.json").getAsJsonArray()) {
            JsonObject seed = e.getAsJsonObject().deepCopy();
            JsonObject wedding = seed.has("wedding") ? seed.remove("wedding").getAsJsonObject() : new JsonObject();
            members.put(str(seed, "id"), seed);
            JsonObject w = newWedding(str(seed, "id"));
            merge(w, wedding);
            weddings.put(str(seed, "id"), w);
        }
    }

    // ---- helpers ----

    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return "";
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String uuid() {
        return UUID.randomUUID().toString();
    }

    /** An "image" object with the low- and high-resolution fields the app's settings name. */
    static JsonObject image(String name) {
        JsonObject image = new JsonObject();
        image.addProperty("url", imageUrl(name));
        image.addProperty("url_large", imageUrl(name));
        return image;
    }

    static String imageUrl(String name) {
        return IMAGE_BASE + name + ".png";
    }

    // ---- products ----

    Cat catOf(JsonObject product) {
        return cat(categoryOf.get(str(product, "id")));
    }

    /** The product as the app's parser reads it. */
    JsonObject productJson(JsonObject p) {
        Cat c = catOf(p);
        JsonObject out = new JsonObject();
        out.addProperty("id", str(p, "id"));
        out.addProperty("type", c.type);
        if ("dresses".equals(c.group)) {
            out.addProperty("dressType", c.typeName);
            out.addProperty("productType", c.typeName);
        } else if ("rings".equals(c.group)) {
            out.addProperty("ringType", c.typeName);
        }
        for (Map.Entry<String, JsonElement> e : p.entrySet()) {
            String k = e.getKey();
            if (!k.equals("id") && !k.equals("designer") && !k.equals("image")
                    && !k.equals("altImages") && !k.equals("topPick")) {
                out.add(k, e.getValue());
            }
        }
        out.addProperty("topPick", String.valueOf(p.has("topPick") && p.get("topPick").getAsBoolean()));
        out.addProperty("path", c.group + "/" + str(p, "id"));
        out.addProperty("fullPath", PAGE_BASE + "products/" + str(p, "id"));
        out.addProperty("sourceId", str(p, "id"));
        JsonObject d = designers.get(str(p, "designer"));
        if (d != null) {
            JsonObject designer = new JsonObject();
            designer.addProperty("id", str(d, "id"));
            designer.addProperty("name", str(d, "name"));
            designer.addProperty("url", str(d, "url"));
            out.add("designer", designer);
        }
        out.add("image", image(str(p, "image")));
        JsonArray alt = new JsonArray();
        if (p.has("altImages")) {
            for (JsonElement e : p.getAsJsonArray("altImages")) {
                alt.add(image(e.getAsString()));
            }
        }
        out.add("altImages", alt);
        int count = 0;
        for (JsonObject s : shops) {
            if (carries(s, p)) {
                count++;
            }
        }
        out.addProperty("vendorCount", String.valueOf(count));
        return out;
    }

    boolean carries(JsonObject shop, JsonObject product) {
        String cat = categoryOf.get(str(product, "id"));
        for (JsonElement e : shop.getAsJsonArray("collections")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "designer").equals(str(product, "designer")) && str(c, "category").equals(cat)) {
                return true;
            }
        }
        return false;
    }

    /** The value a product has for a facet key; the price facets read the price level ("$".."$$$$$"). */
    static String facetValue(JsonObject product, String key) {
        return str(product, key.equals("priceRange") || key.equals("priceSymbol") ? "price" : key);
    }

    // ---- shops ----

    JsonObject shopJson(JsonObject s) {
        JsonObject out = new JsonObject();
        out.addProperty("id", str(s, "id"));
        out.addProperty("type", "vendor");
        out.addProperty("name", str(s, "name"));
        out.addProperty("path", shopPath(s));
        out.addProperty("fullPath", PAGE_BASE + "shops/" + str(s, "id"));
        String[] keys = {"address", "address2", "city", "state", "zip", "phone", "phoneFormatted", "email", "description"};
        for (String k : keys) {
            out.addProperty(k, str(s, k));
        }
        out.addProperty("url", "localhost:18001/pages/shops/" + str(s, "id"));
        out.add("latitude", s.get("latitude"));
        out.add("longitude", s.get("longitude"));
        out.add("stars", s.get("stars"));
        out.addProperty("portfoliosCount", s.getAsJsonArray("portfolio").size());
        out.addProperty("reviewCount", s.getAsJsonArray("reviews").size());
        out.addProperty("vendorType", "JWL".equals(str(s, "categoryCode")) ? "Wedding Rings and Fine Jewelry" : "Bridal Fashions");
        out.add("image", image(str(s, "image")));
        return out;
    }

    static String shopPath(JsonObject s) {
        return "vendors/" + str(s, "slug");
    }

    JsonObject shopById(String id) {
        for (JsonObject s : shops) {
            if (str(s, "id").equals(id)) {
                return s;
            }
        }
        return null;
    }

    JsonObject shopByPath(String path) {
        for (JsonObject s : shops) {
            if (shopPath(s).equals(path)) {
                return s;
            }
        }
        return null;
    }

    // ---- places ----

    JsonObject cityByName(String cityAndState) {
        String[] parts = cityAndState.split(",");
        String city = parts[0].trim();
        String state = parts.length > 1 ? parts[1].trim() : "";
        for (JsonElement e : places.getAsJsonArray("cities")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "city").equalsIgnoreCase(city) && (state.isEmpty()
                    || str(c, "stateCode").equalsIgnoreCase(state) || str(c, "state").equalsIgnoreCase(state))) {
                return c;
            }
        }
        return null;
    }

    static double miles(double lat1, double lng1, double lat2, double lng2) {
        double r = 3958.8;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    // ---- members and weddings ----

    JsonObject memberByEmail(String email) {
        for (JsonObject m : members.values()) {
            if (str(m, "email").equalsIgnoreCase(email.trim())) {
                return m;
            }
        }
        return null;
    }

    JsonObject memberBySession(String token) {
        if (token == null) {
            return null;
        }
        String[] s = sessions.get(token.trim());
        return s == null ? null : members.get(s[0]);
    }

    JsonObject memberByLegacyId(String legacyId) {
        for (JsonObject m : members.values()) {
            if (str(m, "legacy_user_id").equals(legacyId)) {
                return m;
            }
        }
        return null;
    }

    String newSession(String memberId) {
        String token = uuid();
        sessions.put(token, new String[]{memberId, uuid()});
        return token;
    }

    JsonObject newWedding(String memberId) {
        JsonObject w = new JsonObject();
        w.addProperty("id", uuid());
        w.addProperty("member_id", memberId);
        w.addProperty("wedding_date", "");
        w.addProperty("forceWeddingDateUpdate", false);
        w.addProperty("guest_range", "");
        w.addProperty("budget_range", "");
        w.addProperty("engagement_date", "");
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(new java.util.Date());
        w.addProperty("created_at", now);
        w.addProperty("updated_at", now);
        w.add("market", new JsonObject());
        w.add("themes", new JsonArray());
        w.add("colors", new JsonArray());
        w.add("unconfirmed_attributes", new JsonArray());
        return w;
    }

    /** Copies the known wedding fields of an update into a wedding; a market is completed from the places. */
    void merge(JsonObject wedding, JsonObject update) {
        String[] keys = {"wedding_date", "engagement_date", "guest_range", "budget_range", "budget_value"};
        for (String k : keys) {
            if (update.has(k)) {
                wedding.add(k, update.get(k));
            }
        }
        if (update.has("unconfirmed_attributes") && update.get("unconfirmed_attributes").isJsonArray()) {
            wedding.add("unconfirmed_attributes", update.get("unconfirmed_attributes"));
        }
        if (update.has("market") && update.get("market").isJsonObject()) {
            wedding.add("market", market(update.getAsJsonObject("market")));
        }
        wedding.addProperty("updated_at",
                new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(new java.util.Date()));
    }

    JsonObject market(JsonObject in) {
        JsonObject m = new JsonObject();
        String city = str(in, "city").trim();
        String state = str(in, "state").trim();
        m.addProperty("city", city);
        m.addProperty("state", state);
        JsonObject known = city.isEmpty() ? null : cityByName(city + "," + state);
        m.addProperty("country", known == null ? "US" : str(known, "countryCode"));
        m.addProperty("code", in.has("code") && !str(in, "code").isEmpty() ? str(in, "code")
                : known == null ? "" : str(known, "market"));
        m.addProperty("zip", known == null ? "" : str(known, "zip"));
        return m;
    }

    /** The member response: {"members": {...}, "linked": {"addresses": [...], "sessions": [...]}}. */
    JsonObject memberResponse(JsonObject m, String token) {
        JsonObject out = new JsonObject();
        JsonObject member = new JsonObject();
        for (Map.Entry<String, JsonElement> e : m.entrySet()) {
            if (!e.getKey().equals("password") && !e.getKey().equals("optins") && !e.getKey().equals("addresses")) {
                member.add(e.getKey(), e.getValue());
            }
        }
        member.addProperty("status", "active");
        member.addProperty("application", "lookbook-android");
        JsonObject wedding = weddings.get(str(m, "id"));
        String date = wedding == null ? "" : str(wedding, "wedding_date");
        // members.wedding_date is MM/dd/yyyy; the wedding keeps yyyy-MM-dd.
        if (date.matches("\\d{4}-\\d{2}-\\d{2}")) {
            date = date.substring(5, 7) + "/" + date.substring(8, 10) + "/" + date.substring(0, 4);
        } else {
            date = "";
        }
        member.addProperty("wedding_date", date);
        JsonObject market = wedding == null || !wedding.has("market") ? new JsonObject() : wedding.getAsJsonObject("market");
        member.addProperty("wedding_city", str(market, "city"));
        member.addProperty("wedding_state", str(market, "state"));
        member.addProperty("market_code", str(market, "code"));
        // Optins are stored as the app sends them ("TKKnotNews") and answered as it reads them ("TkKnotNews").
        JsonObject optins = new JsonObject();
        String[] names = {"TKKnotNews", "TKThirdPartyInfo", "TKStagesNews", "TKNewsflashNews", "TKKnotShopNews",
                "TNMonthlyNewsletter", "TNNewlyWedOffer", "TBNewsletter", "TBOffers", "TBNewsflash", "TBStages", "TNRecipes"};
        JsonObject stored = m.has("optins") ? m.getAsJsonObject("optins") : new JsonObject();
        for (String n : names) {
            boolean value = stored.has(n) && stored.get(n).getAsBoolean();
            optins.addProperty(n.charAt(0) + n.substring(1, 2).toLowerCase() + n.substring(2), value);
        }
        member.add("optins", optins);
        member.add("colors", new JsonArray());
        member.add("themes", new JsonArray());
        out.add("members", member);

        JsonObject linked = new JsonObject();
        JsonArray addresses = new JsonArray();
        JsonObject address = new JsonObject();
        address.addProperty("city", str(market, "city"));
        address.addProperty("state", str(market, "state"));
        address.addProperty("address_1", "");
        address.addProperty("address_2", "");
        address.addProperty("zip", str(market, "zip"));
        address.addProperty("address_type", "wedding");
        addresses.add(address);
        linked.add("addresses", addresses);
        JsonArray sessionList = new JsonArray();
        if (token != null && sessions.containsKey(token)) {
            JsonObject session = new JsonObject();
            session.addProperty("id", token);
            session.addProperty("token", token);
            session.addProperty("ticket", sessions.get(token)[1]);
            session.addProperty("member_id", str(m, "id"));
            sessionList.add(session);
        }
        linked.add("sessions", sessionList);
        out.add("linked", linked);
        return out;
    }

    // ---- favourites ----

    List<JsonObject> favoritesOf(String memberId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject f : favorites) {
            if (str(f, "member_uuid").equals(memberId)) {
                out.add(f);
            }
        }
        return out;
    }

    JsonObject favoriteOf(String memberId, String item) {
        for (JsonObject f : favoritesOf(memberId)) {
            if (str(f, "item").equals(item)) {
                return f;
            }
        }
        return null;
    }

    /** Adds a favourite for an item the data knows (product, shop or hairstyle); null if unknown. */
    JsonObject addFavorite(JsonObject member, String item) {
        JsonObject existing = favoriteOf(str(member, "id"), item);
        if (existing != null) {
            return existing;
        }
        JsonObject f = new JsonObject();
        JsonObject p = productById.get(item);
        JsonObject s = shopById(item);
        JsonObject h = hairstyle(item);
        if (p != null) {
            f.addProperty("name", str(p, "name"));
            f.addProperty("url", PAGE_BASE + "products/" + item);
            f.addProperty("image_url", imageUrl(str(p, "image")));
            f.addProperty("category", catOf(p).favCategory);
            f.addProperty("content_type", "fashion");
        } else if (s != null) {
            f.addProperty("name", str(s, "name"));
            f.addProperty("url", PAGE_BASE + "shops/" + item);
            f.addProperty("image_url", imageUrl(str(s, "image")));
            f.addProperty("category", "JWL".equals(str(s, "categoryCode")) ? "jewelers" : "bridal-salons");
            f.addProperty("content_type", "vendor");
        } else if (h != null) {
            f.addProperty("name", str(h, "title"));
            f.addProperty("url", "https://www.weddingsite.example/real-weddings/" + str(h, "url_slug"));
            f.addProperty("image_url", imageUrl(str(h, "image")));
            f.addProperty("category", "hairstyles");
            f.addProperty("content_type", "fashion");
        } else {
            return null;
        }
        return putFavorite(member, item, f);
    }

    JsonObject putFavorite(JsonObject member, String item, JsonObject f) {
        f.addProperty("id", uuid());
        f.addProperty("item", item);
        f.addProperty("member_uuid", str(member, "id"));
        f.addProperty("member", str(member, "legacy_user_id"));
        favorites.add(f);
        return f;
    }

    /** New-API shape: {id, name, url, image_url, category, content_type, item}. */
    static JsonObject newFavoriteJson(JsonObject f) {
        JsonObject out = new JsonObject();
        String[] keys = {"id", "name", "url", "image_url", "category", "content_type", "item", "member_uuid"};
        for (String k : keys) {
            out.addProperty(k, str(f, k));
        }
        out.addProperty("application", "lookbook-android");
        return out;
    }

    /**
     * Old-API shape: {id, path, fullPath, favoriteObject: {type, ...product or shop}}; null for an
     * item that is not a product or shop (hairstyles are kept by the group service only).
     */
    JsonObject oldFavoriteJson(JsonObject f) {
        String item = str(f, "item");
        JsonObject object;
        if (productById.containsKey(item)) {
            object = productJson(productById.get(item));
        } else if (shopById(item) != null) {
            object = shopJson(shopById(item));
        } else {
            return null;
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", str(f, "id"));
        out.addProperty("path", "favorites/" + str(f, "id"));
        out.addProperty("fullPath", str(f, "url"));
        out.add("favoriteObject", object);
        return out;
    }

    // ---- hairstyles ----

    JsonObject hairstyle(String idOrSlug) {
        for (JsonElement e : hairstyles.getAsJsonArray("photos")) {
            JsonObject h = e.getAsJsonObject();
            if (str(h, "id").equals(idOrSlug) || str(h, "url_slug").equals(idOrSlug)) {
                return h;
            }
        }
        return null;
    }
}
