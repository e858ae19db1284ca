package com.torrovo.lookbook;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrovo.lookbook.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.LocalServer;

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
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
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
}
