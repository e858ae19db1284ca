package com.torrovo.lookbook;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrovo.lookbook.activity.MainActivity;
import com.torrovo.lookbook.fragment.AbstractProductFragment;
import com.torrovo.lookbook.fragment.LookBookFragment;
import com.torrovo.lookbook.fragment.MyAccountFragment;
import com.torrovo.lookbook.fragment.ProductAnimationFragment;
import com.torrovo.lookbook.fragment.tab.BaseTabFragment;
import com.torrovo.lookbook.fragment.tab.MoreTabFragment;
import com.torrovo.lookbook.model.Carousel;
import com.torrovo.lookbook.model.DfpProduct;
import com.torrovo.lookbook.model.Product;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as it starts: the local server from stubs/, LookBookApplication (Robolectric makes it
 * from the manifest) and MainActivity. The app keeps singletons in static fields, so each test
 * class runs in a JVM of its own (surefire reuseForks=false) and the few that outlive a test are
 * cleared after it.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS for the local HTTPS server; Conscrypt fails on its handshake
public abstract class AppTestCase {
    /** The seeded member with a wedding date and location (stubs/server/data). */
    protected static final String MEMBER_EMAIL = "bride@example.com";
    protected static final String MEMBER_PASSWORD = "lookbook1";
    protected static final String MEMBER_ID = "7d1f0c2e-5b6a-4c1e-9a51-3f2b8c9d0e11";

    protected ActivityController<MainActivity> controller;

    @BeforeClass
    public static void startServer() {
        LocalServer.start();
    }

    @Before
    public void resetServer() {
        LocalServer.reset();
        // install-time permissions of the manifest, which a device grants and Robolectric does not
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET,
                android.Manifest.permission.ACCESS_NETWORK_STATE, android.Manifest.permission.WAKE_LOCK);
        // installed from the store, as users have it: HockeySDK's UpdateManager then checks for no beta
        // update on the internet at launch (LaunchTest clears this to see the check start)
        RuntimeEnvironment.getApplication().getPackageManager()
                .setInstallerPackageName(RuntimeEnvironment.getApplication().getPackageName(), "com.android.vending");
    }

    @After
    public void clearSingletons() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        clearStatic(LookBookApplication.class, "instance");
        clearStatic(com.torrovo.lookbook.recommendation.controller.TipsMessageController.class, "sDialogController");
        // Segment's client: its dispatch thread outlives this test's main looper, and the next test's tracking would post to it
        Field segment = com.segment.analytics.Analytics.class.getDeclaredField("singleton");
        segment.setAccessible(true);
        com.segment.analytics.Analytics client = (com.segment.analytics.Analytics) segment.get(null);
        segment.set(null, null);
        if (client != null) {
            client.shutdown();
        }
        // the screens' statics go back to a fresh process's values: the tabs MainActivity remembers, the
        // gallery cache, the More tab's pending favourite and target, the touch dispatch the search screen
        // turns off, and the country by IP of the local server
        setStatic(MainActivity.class, "mPrevTab", "tab_id_categoires");
        setStatic(MainActivity.class, "mPrevTwoTab", "tab_id_categoires");
        BaseTabFragment.sProductListFragment.clear();
        setStatic(MoreTabFragment.class, "sFavoriteDataObject", null);
        setStatic(MoreTabFragment.class, "sTargetFragment", MoreTabFragment.MYACCOUNT);
        MainActivity.enableDispatchTouchEvent();
        System.clearProperty("stubs.server.ip_country");
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        setStatic(type, name, null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static LookBookApplication app() {
        return LookBookApplication.getInstance();
    }

    /** A returning user: the gate page was shown on an earlier run. */
    protected static void skipGate() {
        app().addSetting(LookBookApplication.PREFERENCES_IS_GATE_MAIN_SHOWED, true);
    }

    protected MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    /** Runs what is due on the main looper, the app's delayed posts included up to 2 s ahead. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /** Idles the main looper until the condition holds: web answers arrive on other threads. */
    protected static void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (Exception ignored) {
                // not there yet
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static void waitForText(final Activity activity, final String text) {
        try {
            waitForTextOrFail(activity, text);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; on screen: " + visibleTexts(activity.getWindow().getDecorView()));
        }
    }

    private static void waitForTextOrFail(final Activity activity, final String text) {
        waitUntil("text \"" + text + "\" on screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return visibleTexts(activity.getWindow().getDecorView()).contains(text);
            }
        });
    }

    /** The texts a person sees: every shown TextView's text, in tree order. */
    protected static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** The shown view with this text, for a tap. */
    protected static View viewWithText(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()).trim())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = viewWithText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void tap(View view) {
        if (view == null) {
            fail("nothing to tap");
        }
        view.performClick();
        idle();
    }

    protected static void tapText(Activity activity, String text) {
        View view = viewWithText(activity.getWindow().getDecorView(), text);
        if (view == null) {
            fail("no \"" + text + "\" on screen: " + visibleTexts(activity.getWindow().getDecorView()));
        }
        tap(view);
    }

    // ---- steps through the app's screens ----

    /** A returning user's start: the Categories home. */
    protected MainActivity home() {
        skipGate();
        MainActivity activity = launch();
        waitForText(activity, "Wedding Dresses");
        return activity;
    }

    /** Taps the tab at this index in the tab bar. */
    protected static void openTab(MainActivity activity, int index) {
        tap(((TabHost) activity.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(index));
    }

    /** More tab, Account, then Log In on the join-or-login prompt. */
    protected static void openLogIn(MainActivity activity) {
        waitForText(activity, "Wedding Dresses");
        openTab(activity, 4);
        tapText(activity, "Account");
        tap(lastShown(activity, R.id.btn_login));
    }

    /** Logs in on the login screen through the More tab; ends on My Account. */
    protected static void logIn(MainActivity activity, String email, String password) {
        openLogIn(activity);
        type(activity, R.id.edit_email, email);
        type(activity, R.id.edit_password, password);
        tap(lastShown(activity, R.id.button_join_or_login));
        waitForScreen(activity, MyAccountFragment.class);
    }

    /** Types into the shown field with this id on the screen on top. */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) lastShown(activity, id)).setText(text);
        idle();
    }

    /** The screen on top of the current tab. */
    protected static LookBookFragment current(MainActivity activity) {
        return activity.getBaseFragmentManager().getCurrentFragment();
    }

    protected static void waitForScreen(final MainActivity activity, final Class<?> type) {
        waitUntil(type.getSimpleName() + " on top", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return type.isInstance(current(activity));
            }
        });
    }

    /** Taps the text on the screen on top (the screens below it stay in the view tree). */
    protected static void tapOnScreen(MainActivity activity, String text) {
        View view = viewWithText(current(activity).getView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on screen: " + visibleTexts(current(activity).getView()));
        }
        tap(clickable(view));
    }

    /** A finger on a view that takes no clicks is a tap on the clickable view around it. */
    protected static View clickable(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the list row that shows this text, as a finger on the row would. */
    protected static void tapRow(View root, String text) {
        View view = viewWithText(root, text);
        if (view == null) {
            throw new AssertionError("no row \"" + text + "\" in " + visibleTexts(root));
        }
        View row = view;
        ViewParent parent = row.getParent();
        while (!(parent instanceof AdapterView)) {
            row = (View) parent;
            parent = row.getParent();
        }
        if (row.hasOnClickListeners()) {
            tap(row);
            return;
        }
        AdapterView<?> list = (AdapterView<?>) parent;
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }

    /** Taps a category tile and waits for the first page of its gallery. */
    protected static AbstractProductFragment openGallery(final MainActivity activity, int tile) {
        tap(activity.findViewById(tile));
        waitUntil("a gallery with products", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return current(activity) instanceof AbstractProductFragment
                        && !products((AbstractProductFragment) current(activity)).isEmpty();
            }
        });
        return (AbstractProductFragment) current(activity);
    }

    /** Taps the first card's image and waits for the product detail. */
    protected static ProductAnimationFragment openDetail(MainActivity activity, AbstractProductFragment gallery) {
        android.widget.ListView list = (android.widget.ListView) gallery.getView().findViewById(R.id.list);
        tap(pagerOf(list.getChildAt(list.getHeaderViewsCount())).getChildAt(0));
        waitForScreen(activity, ProductAnimationFragment.class);
        return (ProductAnimationFragment) current(activity);
    }

    // ---- what the screens show ----

    /** The shown views with this id, in tree order. */
    protected static List<View> shown(View root, int id) {
        List<View> found = new ArrayList<>();
        collectShown(root, id, found);
        return found;
    }

    private static void collectShown(View view, int id, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectShown(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** The last shown view with this id: the one on the screen on top. */
    protected static View lastShown(Activity activity, int id) {
        View root = activity.getWindow().getDecorView();
        List<View> views = shown(root, id);
        if (views.isEmpty()) {
            throw new AssertionError("no " + root.getResources().getResourceEntryName(id) + " on screen: " + visibleTexts(root));
        }
        return views.get(views.size() - 1);
    }

    /** The first image pager inside this view. */
    protected static ViewPager pagerOf(View root) {
        if (root instanceof ViewPager) {
            return (ViewPager) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewPager found = pagerOf(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The gallery's product cards, without ad cards and carousels. */
    protected static List<Product> products(AbstractProductFragment gallery) {
        List<Product> products = new ArrayList<>();
        for (int i = 0; i < gallery.getListAdapter().getCount(); i++) {
            Object item = gallery.getListAdapter().getItem(i);
            if (item instanceof Product && !(item instanceof DfpProduct) && !(item instanceof Carousel)) {
                products.add((Product) item);
            }
        }
        return products;
    }

    // ---- the server's records ----

    /** Another client of the member (the website, the app on another device) saves a favourite through the new favourites API. */
    protected static void favouriteOnAnotherDevice(String memberId, String item, String name, String category, String contentType)
            throws Exception {
        JsonObject favourite = new JsonObject();
        favourite.addProperty("member_uuid", memberId);
        favourite.addProperty("object", item);
        favourite.addProperty("name", name);
        favourite.addProperty("category", category);
        favourite.addProperty("content_type", contentType);
        favourite.addProperty("url", "https://localhost:18001/pages/" + item);
        favourite.addProperty("image_url", "https://localhost:18001/images/" + item + ".png");
        JsonObject body = new JsonObject();
        body.add("favorites", favourite);
        HttpURLConnection connection = (HttpURLConnection) new URL("https://localhost:18007/favorites").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        OutputStream out = connection.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        assertEquals(201, connection.getResponseCode());
        connection.disconnect();
    }

    /** The member's favourite of this item on the server, or null. */
    protected static JsonObject serverFavorite(String memberId, String item) {
        for (JsonElement e : LocalServer.favorites()) {
            JsonObject favourite = e.getAsJsonObject();
            if (favourite.has("item") && memberId.equals(favourite.get("member_uuid").getAsString())
                    && item.equals(favourite.get("item").getAsString())) {
                return favourite;
            }
        }
        return null;
    }
}
