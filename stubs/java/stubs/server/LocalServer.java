// Stands in for the app's web services, which cannot be reached here: one HTTPS listener per host
// setting on loopback (18001..18012, keystore stubs/server/localhost.p12, password changeit), doing
// their work from the data in stubs/server/data (see Store). start() is idempotent per JVM: a port
// that is already bound means the server is running (perhaps started from another class loader).
// The static accessors reach the running server through a platform MBean, so they work from any
// class loader. The listeners use the JDK's TLS, whose handshakes fail once Robolectric has put
// Conscrypt first among the security providers: tests run with @ConscryptMode(OFF) (AppTestCase).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class LocalServer {

    public static final int FIRST_PORT = 18001;
    public static final int LAST_PORT = 18012;
    static final String MBEAN_NAME = "stubs.server:type=LocalServer";

    /** The admin operations, callable through the platform MBean server from any class loader. */
    public interface AdminMBean {
        String call(String op, String arg);
    }

    private static boolean started;
    private static final List<HttpsServer> servers = new ArrayList<HttpsServer>();

    private final Store store = new Store();
    private final Membership membership = new Membership(store);
    private final Favorites favorites = new Favorites(store);
    private final Catalog catalog = new Catalog(store);
    private final Shops shops = new Shops(store);
    private final Geo geo = new Geo(store);
    private final Pages pages = new Pages(store);
    private final Twitter twitter = new Twitter(store);

    public static void main(String[] args) throws Exception {
        if (!start()) {
            System.err.println("stubs.server: ports " + FIRST_PORT + ".." + LAST_PORT + " are already in use");
            System.exit(1);
        }
        System.out.println("stubs.server: listening on https://localhost:" + FIRST_PORT + ".." + LAST_PORT
                + " (data in " + Store.dataDir() + ")");
        new CountDownLatch(1).await();
    }

    /**
     * Starts every listener once per JVM. Returns true if this call started them, false if they
     * were already running (here, from another class loader, or in another process).
     */
    public static synchronized boolean start() {
        if (started) {
            return false;
        }
        final LocalServer server = new LocalServer();
        final Exception[] failure = new Exception[1];
        final boolean[] bound = new boolean[1];
        // The listeners' threads inherit daemon status from the thread that starts them, so a test
        // JVM is not kept alive by the server.
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    bound[0] = server.bindAll();
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        }, "stubs.server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] != null) {
            throw new IllegalStateException("stubs.server failed to start", failure[0]);
        }
        started = true;
        return bound[0];
    }

    private boolean bindAll() throws Exception {
        store.load();
        SSLContext ssl = sslContext();
        ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stubs.server-worker");
                t.setDaemon(true);
                return t;
            }
        });
        List<HttpsServer> mine = new ArrayList<HttpsServer>();
        for (int port = FIRST_PORT; port <= LAST_PORT; port++) {
            HttpsServer https;
            try {
                https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
            } catch (BindException e) {
                // Already bound: the server is running elsewhere in this JVM or in another process.
                for (HttpsServer s : mine) {
                    s.stop(0);
                }
                executor.shutdown();
                return false;
            }
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", handler(port));
            https.setExecutor(executor);
            mine.add(https);
        }
        for (HttpsServer s : mine) {
            s.start();
        }
        servers.addAll(mine);
        MBeanServer mbeans = ManagementFactory.getPlatformMBeanServer();
        ObjectName name = new ObjectName(MBEAN_NAME);
        if (mbeans.isRegistered(name)) {
            mbeans.unregisterMBean(name);
        }
        mbeans.registerMBean(new StandardMBean(new Admin(this), AdminMBean.class), name);
        return true;
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        // The keystore sits beside the data directory: stubs/server/localhost.p12.
        InputStream in = new FileInputStream(new File(Store.dataDir().getParentFile(), "localhost.p12"));
        try {
            keyStore.load(in, password);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    private HttpHandler handler(final int port) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Req r = null;
                try {
                    r = new Req(exchange, port);
                    synchronized (store) {
                        dispatch(r);
                    }
                } catch (Exception e) {
                    if (r != null && !r.sent()) {
                        r.error(500, "", "Server error: " + e);
                    }
                    System.err.println("stubs.server: " + exchange.getRequestMethod() + " "
                            + exchange.getRequestURI() + " failed: " + e);
                } finally {
                    if (r == null || !r.sent()) {
                        exchange.close();
                    }
                }
                if (Boolean.getBoolean("stubs.server.verbose")) {
                    System.err.println("stubs.server: " + port + " " + exchange.getRequestMethod() + " "
                            + exchange.getRequestURI() + " -> " + exchange.getResponseCode());
                }
            }
        };
    }

    private void dispatch(Req r) throws IOException {
        String p = r.path;
        switch (r.port) {
            case 18001:
                if (p.startsWith("/geo/")) {
                    geo.handle(r);
                } else if (p.startsWith("/pages/") || p.startsWith("/images/")) {
                    pages.handle(r);
                } else if (p.equals("/lookbook/favorites") || p.startsWith("/lookbook/favorites/")
                        || p.equals("/lookbook/favorite_ids") || p.equals("/lookbook/favorite_lists")) {
                    favorites.handleOld(r);
                } else if (p.equals("/lookbook/vendors") || p.startsWith("/lookbook/vendors/")) {
                    shops.handleLookbook(r, favorites);
                } else if (p.startsWith("/lookbook/")) {
                    catalog.handleLookbook(r);
                } else {
                    r.notFound();
                }
                break;
            case 18002:
                catalog.handleHairstylePhotos(r);
                break;
            case 18003:
                catalog.handleHairstyleTaxonomy(r);
                break;
            case 18004:
                membership.handleMembers(r);
                break;
            case 18005:
                membership.handleWeddings(r);
                break;
            case 18006:
                favorites.handleOld(r);
                break;
            case 18007:
                favorites.handleNew(r);
                break;
            case 18008:
                catalog.handleProductService(r);
                break;
            case 18009:
                shops.handleVendorService(r);
                break;
            case 18010:
                shops.handleTaxonomy(r);
                break;
            case 18011:
                shops.handleInbox(r);
                break;
            case 18012:
                twitter.handle(r);
                break;
            default:
                r.notFound();
        }
    }

    /** Answers the admin operations with JSON text (JDK types only cross the class-loader line). */
    static class Admin implements AdminMBean {
        private final LocalServer server;

        Admin(LocalServer server) {
            this.server = server;
        }

        @Override
        public String call(String op, String arg) {
            Store store = server.store;
            synchronized (store) {
                try {
                    if (op.equals("reset")) {
                        store.load();
                        return "true";
                    }
                    if (op.equals("new_favorites_api")) {
                        store.newFavoritesApi = arg == null ? null : Boolean.valueOf(arg);
                        return String.valueOf(server.favorites.useNewApi());
                    }
                    JsonArray out = new JsonArray();
                    if (op.equals("members")) {
                        for (JsonObject m : store.members.values()) {
                            JsonObject copy = m.deepCopy();
                            JsonObject w = store.weddings.get(Store.str(m, "id"));
                            copy.add("wedding", w == null ? new JsonObject() : w.deepCopy());
                            out.add(copy);
                        }
                    } else if (op.equals("sessions")) {
                        for (Map.Entry<String, String[]> e : store.sessions.entrySet()) {
                            JsonObject s = new JsonObject();
                            s.addProperty("token", e.getKey());
                            s.addProperty("ticket", e.getValue()[1]);
                            s.addProperty("member_id", e.getValue()[0]);
                            out.add(s);
                        }
                    } else if (op.equals("favorites")) {
                        for (JsonObject f : store.favorites) {
                            out.add(f.deepCopy());
                        }
                    } else if (op.equals("inquiries")) {
                        for (JsonObject i : store.inquiries) {
                            out.add(i.deepCopy());
                        }
                    } else if (op.equals("password_resets")) {
                        for (String email : store.passwordResets) {
                            out.add(email);
                        }
                    } else if (op.equals("tweets")) {
                        for (JsonObject t : store.tweets) {
                            out.add(t.deepCopy());
                        }
                    } else {
                        throw new IllegalArgumentException("unknown admin operation " + op);
                    }
                    return Req.GSON.toJson(out);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static String admin(String op, String arg) {
        try {
            MBeanServer mbeans = ManagementFactory.getPlatformMBeanServer();
            ObjectName name = new ObjectName(MBEAN_NAME);
            if (!mbeans.isRegistered(name)) {
                start();
            }
            if (!mbeans.isRegistered(name)) {
                throw new IllegalStateException("stubs.server runs in another process; its state is not reachable");
            }
            return (String) mbeans.invoke(name, "call", new Object[]{op, arg},
                    new String[]{String.class.getName(), String.class.getName()});
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonArray list(String op) {
        JsonElement e = JsonParser.parseString(admin(op, null));
        return e.getAsJsonArray();
    }

    /** Reloads the data and forgets all state (members, sessions, weddings, favourites, inquiries...). */
    public static void reset() {
        admin("reset", null);
    }

    /** Members with their password and "wedding". */
    public static JsonArray members() {
        return list("members");
    }

    /** Session tokens: {token, ticket, member_id}. */
    public static JsonArray sessions() {
        return list("sessions");
    }

    /** Every favourite: {id, item, member_uuid, member, name, url, image_url, category, content_type}. */
    public static JsonArray favorites() {
        return list("favorites");
    }

    /** Every inquiry sent to the inbox, as posted plus conversationId and receivedAt. */
    public static JsonArray inquiries() {
        return list("inquiries");
    }

    /** Emails for which a password reset link was sent. */
    public static JsonArray passwordResets() {
        return list("password_resets");
    }

    /** Statuses posted to the Twitter stand-in: {status, media (bool), user}. */
    public static JsonArray tweets() {
        return list("tweets");
    }

    /** Which favourites API https://localhost:18007/favorites/api_version names; null: the default (system property). */
    public static void useNewFavoritesApi(Boolean useNew) {
        admin("new_favorites_api", useNew == null ? null : useNew.toString());
    }
}
