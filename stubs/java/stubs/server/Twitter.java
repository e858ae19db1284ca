// Stands in for the Twitter API as twitter4j 4.0.7 calls it (port 18012, reached through the
// twitter4j.* URL settings): OAuth 1.0a request token, the authenticate/authorize page (redirects to
// the callback with oauth_token and oauth_verifier), access token, and statuses/update.json and
// statuses/update_with_media.json. Posted statuses are kept for tests (LocalServer.tweets()).
// Signatures are not checked.
package stubs.server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Twitter {

    static final String SCREEN_NAME = "lookbook_bride";
    static final long USER_ID = 1001;

    private final Store store;

    Twitter(Store store) {
        this.store = store;
    }

    void handle(Req r) throws IOException {
        String p = r.path;
        Map<String, String> oauth = oauthParams(r.header("Authorization"));
        if (p.equals("/oauth/request_token") && r.method.equals("POST")) {
            String callback = param(r, oauth, "oauth_callback");
            String token = "rt-" + Store.uuid();
            String secret = Store.uuid();
            store.twitterTokens.put(token, new String[]{"request", secret, callback, "v-" + Store.uuid()});
            form(r, 200, "oauth_token=" + token + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true");
        } else if ((p.equals("/oauth/authenticate") || p.equals("/oauth/authorize")) && r.method.equals("GET")) {
            String token = r.q("oauth_token");
            String[] t = store.twitterTokens.get(token);
            if (t == null || !t[0].equals("request")) {
                r.html(401, Pages.page("Twitter", "This request token is not valid."));
                return;
            }
            String callback = t[2] == null || t[2].isEmpty() || t[2].equals("oob") ? "" : t[2];
            String target = callback + (callback.contains("?") ? "&" : "?") + "oauth_token=" + token
                    + "&oauth_verifier=" + t[3];
            if (callback.isEmpty()) {
                r.html(200, Pages.page("Twitter", "PIN: " + t[3]));
                return;
            }
            r.exchange.getResponseHeaders().set("Location", target);
            r.html(302, Pages.page("Twitter", "<a href=\"" + target + "\">Continue</a>"));
        } else if (p.equals("/oauth/access_token") && r.method.equals("POST")) {
            String token = oauth.get("oauth_token");
            String verifier = param(r, oauth, "oauth_verifier");
            String[] t = token == null ? null : store.twitterTokens.get(token);
            if (t == null || !t[0].equals("request") || !t[3].equals(verifier)) {
                form(r, 401, "Invalid request token or verifier.");
                return;
            }
            store.twitterTokens.remove(token);
            String access = USER_ID + "-" + Store.uuid();
            String secret = Store.uuid();
            store.twitterTokens.put(access, new String[]{"access", secret, "", ""});
            form(r, 200, "oauth_token=" + access + "&oauth_token_secret=" + secret + "&user_id=" + USER_ID
                    + "&screen_name=" + SCREEN_NAME);
        } else if ((p.equals("/1.1/statuses/update.json") || p.equals("/1.1/statuses/update_with_media.json"))
                && r.method.equals("POST")) {
            String token = oauth.get("oauth_token");
            String[] t = token == null ? null : store.twitterTokens.get(token);
            // Tokens kept by the app from an earlier run (or made up) are accepted if they look like
            // ours: the access token starts with the user id.
            if ((t == null || !t[0].equals("access")) && (token == null || !token.startsWith(USER_ID + "-"))) {
                twitterError(r, 401, 89, "Invalid or expired token.");
                return;
            }
            boolean media = p.endsWith("update_with_media.json");
            // For update_with_media only the status part is read. The image part is ignored, so
            // the reply carries no media, whereas Twitter attaches the uploaded image to the
            // tweet.
            String status = media ? multipartField(r.body, "status") : formField(r.body, "status");
            // Only a missing or blank status is refused. Unlike Twitter, a repeated or over-long
            // status is accepted here instead of being rejected with an error.
            if (status == null || status.trim().isEmpty()) {
                twitterError(r, 403, 170, "Missing required parameter: status.");
                return;
            }
            JsonObject tweet = new JsonObject();
            // The status id is 5000 plus the number of tweets kept so far, so ids start over once
            // load() clears the list. Twitter gives each status a large unique id.
            long id = 5000 + store.tweets.size();
            tweet.addProperty("status", status);
            tweet.addProperty("media", media);
            tweet.addProperty("user", SCREEN_NAME);
            store.tweets.add(tweet);
            r.ok(statusJson(id, status));
        } else {
            twitterError(r, 404, 34, "Sorry, that page does not exist.");
        }
    }

    private static void form(Req r, int code, String body) throws IOException {
        r.send(code, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void twitterError(Req r, int code, int errorCode, String message) throws IOException {
        r.send(code, "application/json; charset=utf-8", ("{\"errors\":[{\"code\":" + errorCode + ",\"message\":\""
                + message + "\"}]}").getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject statusJson(long id, String text) {
        String now = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date());
        JsonObject user = new JsonObject();
        user.addProperty("id", USER_ID);
        user.addProperty("id_str", String.valueOf(USER_ID));
        user.addProperty("name", "Look Book Bride");
        user.addProperty("screen_name", SCREEN_NAME);
        user.addProperty("created_at", now);
        // These user counts are fixed (no followers, one status) whatever has been posted, unlike
        // the live counts Twitter returns.
        user.addProperty("followers_count", 0);
        user.addProperty("friends_count", 0);
        user.addProperty("statuses_count", 1);
        JsonObject status = new JsonObject();
        status.addProperty("created_at", now);
        status.addProperty("id", id);
        status.addProperty("id_str", String.valueOf(id));
        status.addProperty("text", text);
        status.addProperty("source", "lookbook");
        status.addProperty("truncated", false);
        status.add("user", user);
        return status;
    }

    /** An OAuth parameter from the Authorization header, the form body (twitter4j's way) or the query. */
    private static String param(Req r, Map<String, String> oauth, String name) {
        if (oauth.containsKey(name)) {
            return oauth.get(name);
        }
        String form = formField(r.body, name);
        return form != null ? form : r.q(name);
    }

    /** The parameters of an "OAuth k="v", ..." Authorization header, decoded. */
    static Map<String, String> oauthParams(String header) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (header == null || !header.startsWith("OAuth")) {
            return out;
        }
        Matcher m = Pattern.compile("([a-z_]+)=\"([^\"]*)\"").matcher(header);
        while (m.find()) {
            out.put(m.group(1), Req.decode(m.group(2)));
        }
        return out;
    }

    private static String formField(String body, String name) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && Req.decode(pair.substring(0, eq)).equals(name)) {
                return Req.decode(pair.substring(eq + 1));
            }
        }
        return null;
    }

    private static String multipartField(String body, String name) {
        Matcher m = Pattern.compile("name=\"" + name + "\"[^\\r\\n]*\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n(.*?)\\r\\n--",
                Pattern.DOTALL).matcher(body);
        return m.find() ? m.group(1) : null;
    }
}
