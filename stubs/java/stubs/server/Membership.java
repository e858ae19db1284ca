// Stands in for the membership service (xo_membership_api_host, port 18004: sessions, members,
// reset and change password) and the wedding service (xo_wedding_api_host, port 18005).
// Errors are {"errors":[{"field","detail"}]}, which the app shows as "field detail" (join: "email
// has already been taken", "email is not valid", "password is too long"). The X-JWT header is not
// checked.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

class Membership {

    static final int MAX_PASSWORD = 20;
    /** A dot-atom local part (no leading, trailing or double dots) and a domain of letter/digit labels. */
    static final String EMAIL_PATTERN = "[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+(\\.[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+)*"
            + "@([A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?\\.)+[A-Za-z]{2,}";
    // Texts the app's screens compare with (values/strings.xml: login_error_response,
    // reset_password_error_response, change_password_current_password_error_response).
    static final String LOGIN_FAILED = "The email or password is not correct.";
    static final String RESET_FAILED = "We could not reset the password for this email.";
    static final String CURRENT_PASSWORD_WRONG = "The current password is not correct.";

    private final Store store;

    Membership(Store store) {
        this.store = store;
    }

    void handleMembers(Req r) throws IOException {
        String[] s = r.segments();
        if (s.length == 1 && s[0].equals("sessions") && r.method.equals("POST")) {
            login(r);
        } else if (s.length == 1 && s[0].equals("members") && r.method.equals("GET")) {
            getMember(r);
        } else if (s.length == 1 && s[0].equals("members") && r.method.equals("POST")) {
            create(r);
        } else if (s.length == 1 && s[0].equals("members") && r.method.equals("PATCH")) {
            patch(r);
        } else if (s.length == 2 && s[1].equals("send_reset_password_link") && r.method.equals("POST")) {
            resetPassword(r);
        } else if (s.length == 2 && s[1].equals("change_password") && r.method.equals("PUT")) {
            changePassword(r);
        } else {
            r.notFound();
        }
    }

    void handleWeddings(Req r) throws IOException {
        String[] s = r.segments();
        if (s.length == 3 && s[0].equals("members") && s[2].equals("wedding") && r.method.equals("GET")) {
            JsonObject w = store.weddings.get(s[1]);
            if (w == null) {
                r.error(404, "member", "not found");
                return;
            }
            r.ok(wrap("wedding", w));
        } else if (s.length == 1 && s[0].equals("weddings") && (r.method.equals("PUT") || r.method.equals("POST"))) {
            JsonObject body = r.json();
            JsonObject update = body == null || !body.has("wedding") || !body.get("wedding").isJsonObject()
                    ? null : body.getAsJsonObject("wedding");
            if (update == null) {
                r.error(400, "wedding", "is missing");
                return;
            }
            String memberId = Store.str(update, "member_id");
            if (!store.members.containsKey(memberId)) {
                r.error(404, "member_id", "not found");
                return;
            }
            String date = Store.str(update, "wedding_date");
            if (!date.isEmpty() && !date.matches("\\d{4}-\\d{2}-\\d{2}")) {
                r.error(422, "wedding_date", "is not a valid date");
                return;
            }
            JsonObject w = store.weddings.get(memberId);
            if (w == null) {
                w = store.newWedding(memberId);
                store.weddings.put(memberId, w);
            }
            store.merge(w, update);
            r.ok(wrap("wedding", w));
        } else {
            r.notFound();
        }
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private JsonObject part(Req r, String key) {
        JsonObject body = r.json();
        if (body != null && body.has(key) && body.get(key).isJsonObject()) {
            return body.getAsJsonObject(key);
        }
        return body;
    }

    private void login(Req r) throws IOException {
        JsonObject in = part(r, "sessions");
        String email = Store.str(in, "email");
        JsonObject m = email.isEmpty() ? null : store.memberByEmail(email);
        if (m == null || !Store.str(m, "password").equals(Store.str(in, "password"))) {
            r.error(401, "", LOGIN_FAILED);
            return;
        }
        String token = store.newSession(Store.str(m, "id"));
        JsonObject session = new JsonObject();
        session.addProperty("id", token);
        session.addProperty("token", token);
        session.addProperty("ticket", store.sessions.get(token)[1]);
        session.addProperty("member_id", Store.str(m, "id"));
        r.json(201, wrap("sessions", session));
    }

    private String token(Req r) {
        String t = r.header("MEMBERSHIP-SESSION-TOKEN");
        return t == null ? r.header("token") : t;
    }

    /** The member of the session, or null after answering 401. */
    private JsonObject signedIn(Req r, String token) throws IOException {
        JsonObject m = store.memberBySession(token);
        if (m == null) {
            r.error(401, "session", "is invalid");
        }
        return m;
    }

    private void getMember(Req r) throws IOException {
        String token = token(r);
        JsonObject m = signedIn(r, token);
        if (m == null) {
            return;
        }
        r.ok(store.memberResponse(m, token));
    }

    private void create(Req r) throws IOException {
        JsonObject in = part(r, "members");
        String email = Store.str(in, "email").trim();
        String password = Store.str(in, "password");
        if (!email.matches(EMAIL_PATTERN)) {
            r.error(422, "email", "is not valid");
            return;
        }
        if (store.memberByEmail(email) != null) {
            r.error(422, "email", "has already been taken");
            return;
        }
        if (password.isEmpty()) {
            r.error(422, "password", "can't be blank");
            return;
        }
        if (password.length() > MAX_PASSWORD) {
            r.error(422, "password", "is too long");
            return;
        }
        JsonObject m = new JsonObject();
        String id = Store.uuid();
        m.addProperty("id", id);
        m.addProperty("legacy_user_id", String.valueOf(store.nextLegacyId++));
        m.addProperty("email", email);
        m.addProperty("password", password);
        m.addProperty("username", email.substring(0, email.indexOf('@')));
        String[] keys = {"first_name", "last_name", "fiance_first_name", "fiance_last_name", "role",
                "parenting_role", "phone_number", "gender", "brand"};
        for (String k : keys) {
            m.addProperty(k, Store.str(in, k));
        }
        m.add("optins", in.has("optins") && in.get("optins").isJsonObject() ? in.get("optins") : new JsonObject());
        store.members.put(id, m);
        JsonObject wedding = store.newWedding(id);
        if (in.has("addresses") && in.get("addresses").isJsonArray()) {
            for (JsonElement e : in.getAsJsonArray("addresses")) {
                JsonObject a = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                if (!Store.str(a, "city").isEmpty()) {
                    JsonObject update = new JsonObject();
                    update.add("market", a);
                    store.merge(wedding, update);
                }
            }
        }
        // members.wedding_date comes as MM/dd/yyyy; the wedding keeps yyyy-MM-dd.
        String date = Store.str(in, "wedding_date");
        if (date.matches("\\d{2}/\\d{2}/\\d{4}")) {
            JsonObject update = new JsonObject();
            update.addProperty("wedding_date", date.substring(6) + "-" + date.substring(0, 2) + "-" + date.substring(3, 5));
            store.merge(wedding, update);
        }
        store.weddings.put(id, wedding);
        String token = store.newSession(id);
        r.json(201, store.memberResponse(m, token));
    }

    private void patch(Req r) throws IOException {
        String token = token(r);
        JsonObject m = signedIn(r, token);
        if (m == null) {
            return;
        }
        JsonObject in = part(r, "members");
        if (in != null) {
            if (in.has("optins") && in.get("optins").isJsonObject()) {
                JsonObject optins = m.has("optins") ? m.getAsJsonObject("optins") : new JsonObject();
                for (Map.Entry<String, JsonElement> e : in.getAsJsonObject("optins").entrySet()) {
                    optins.add(e.getKey(), e.getValue());
                }
                m.add("optins", optins);
            }
            String[] keys = {"first_name", "last_name", "fiance_first_name", "fiance_last_name", "role", "phone_number"};
            for (String k : keys) {
                if (in.has(k)) {
                    m.addProperty(k, Store.str(in, k));
                }
            }
        }
        r.ok(store.memberResponse(m, token));
    }

    private void resetPassword(Req r) throws IOException {
        JsonObject in = part(r, "members");
        String email = Store.str(in, "email");
        if (email.isEmpty() || store.memberByEmail(email) == null) {
            r.error(404, "", RESET_FAILED);
            return;
        }
        store.passwordResets.add(email.trim());
        JsonObject out = new JsonObject();
        out.addProperty("email", email.trim());
        out.addProperty("sent", true);
        r.ok(wrap("members", out));
    }

    private void changePassword(Req r) throws IOException {
        String token = token(r);
        JsonObject m = signedIn(r, token);
        if (m == null) {
            return;
        }
        JsonObject in = part(r, "members");
        if (!Store.str(m, "password").equals(Store.str(in, "password"))) {
            r.error(422, "", CURRENT_PASSWORD_WRONG);
            return;
        }
        String next = Store.str(in, "new_password");
        if (next.isEmpty()) {
            r.error(422, "new_password", "can't be blank");
            return;
        }
        if (next.length() > MAX_PASSWORD) {
            r.error(422, "new_password", "is too long");
            return;
        }
        if (in.has("new_password_confirmation") && !next.equals(Store.str(in, "new_password_confirmation"))) {
            r.error(422, "new_password_confirmation", "doesn't match");
            return;
        }
        m.addProperty("password", next);
        r.ok(store.memberResponse(m, token));
    }
}
