/*
 * Drives MainActivity under Robolectric through its launch-time behaviour. This covers launches
 * from the planner app and from pushes, the rate prompt, the crash-report offer, the update check,
 * feedback setup, the test-mode tracking hooks, profile-cache migration, back-to-exit and cleanup
 * on shutdown. Each test first arranges state in preferences, files, the shadow package manager or
 * HockeySDK's executor. It then launches or relaunches and asserts on started intents, shown
 * dialogs, toasts, notifications and files. Dialogs are found by a visible title among
 * ShadowDialog's shown dialogs. The relaunch helper tears the activity down completely before
 * launching again, so each relaunch counts as a new launch.
 */
package com.torrovo.lookbook;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import com.torrovo.lookbook.activity.FeedBackActivity;
import com.torrovo.lookbook.activity.MainActivity;
import com.torrovo.lookbook.fragment.tab.BaseTabFragment;
import com.torrovo.lookbook.model.SharedPreferencesManager;
import com.uservoice.uservoicesdk.Config;
import com.uservoice.uservoicesdk.UserVoice;

import net.hockeyapp.android.ExceptionHandler;
import net.hockeyapp.android.UpdateManager;
import net.hockeyapp.android.tasks.CheckUpdateTaskWithUI;
import net.hockeyapp.android.utils.AsyncTaskUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch intents, push, prompts and background work. */
public class LaunchTest extends AppTestCase {
    /**
     * HockeySDK keeps its custom executor and its update task in static state. Without this reset,
     * a later test in the same JVM would still queue tasks into the list held by
     * updateCheckStartsAtLaunch, or would find its registered update task.
     */
    @After
    public void clearHockey() {
        AsyncTaskUtils.setCustomExecutor(null);
        UpdateManager.unregister();
    }

    // ---- the jobs ----

    /** More, Feedback: UserVoice is set up for the logged-in user and the activity finishes. */
    @Test
    public void feedbackFromTheMoreMenuIdentifiesTheUser() {
        skipGate();
        MainActivity activity = launch();
        logIn(activity, MEMBER_EMAIL, MEMBER_PASSWORD);
        // Tab index 4 is the More tab, the one holding the Feedback entry.
        openTab(activity, 4);
        tapText(activity, "Feedback");

        // Robolectric records the started intent instead of running the activity, so the test
        // builds FeedBackActivity from that intent itself to run its setup.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), started.getComponent().getClassName());
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, started).setup().get();
        // UserVoice is configured during setup and the activity finishes there, so isFinishing is
        // already true when setup returns.
        assertTrue(feedback.isFinishing());
        Config config = UserVoice.getConfig();
        assertEquals("feedback.lookbook.test", config.getSite());
        assertEquals(app().getUserProfile().getId(), config.getUserId());
        assertEquals("Ava Bennett", config.getUserName());
        assertEquals(MEMBER_EMAIL, config.getUserEmail());
        // All three UserVoice sections must be off; the OR makes the assertion fail if any single
        // one is on.
        assertFalse(config.isShowKnowledgeBase() || config.isShowForum() || config.isShowPostIdea());
        assertEquals("lookbook-android", config.getCustomFields().get("App"));
    }

    /** The banner opens the planner's store page, or the planner itself once it is installed. */
    @Test
    public void plannerBannerOpensTheStorePageOrThePlanner() {
        skipGate();
        MainActivity activity = launch();
        waitForText(activity, "Wedding Planner");
        tap(activity.findViewById(R.id.ad_weddingplanner));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Before the planner is installed, the tap opens a VIEW intent on the store page.
        assertEquals("https://localhost:18001/pages/planner", store.getDataString());

        // To make the planner look installed, the shadow package manager gets its package, an
        // activity, and a MAIN/LAUNCHER filter for that activity. The second tap must then resolve
        // to this component instead of the store page.
        ComponentName planner = new ComponentName(MainActivity.PACKAGENAMEPLANNER, "com.torrovo.planner.HomeActivity");
        PackageInfo info = new PackageInfo();
        info.packageName = MainActivity.PACKAGENAMEPLANNER;
        shadowOf(activity.getPackageManager()).installPackage(info);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(planner);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(planner, main);
        tap(activity.findViewById(R.id.ad_weddingplanner));
        Intent launched = shadowOf(activity).getNextStartedActivity();
        assertEquals(planner, launched.getComponent());
        // The new-task bit is tested by mask because the launch intent may carry other flags as
        // well.
        assertTrue((launched.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** The planner app launches LookBook with its extras: the gallery of the scope opens, filtered. */
    @Test
    public void plannerLaunchOpensTheFilteredGallery() {
        // This test builds the activity directly from the planner's intent, without launch() or
        // skipGate(), so the first-use path is the one exercised.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.putExtra("package_name", MainActivity.PACKAGENAMEPLANNER);
        intent.putExtra("checklist_item_name", "Wedding Dress");
        // products is a JSON string with a scope and a filters map. Here designer_id narrows the
        // scope to one designer, and the same id is also sent as its own extra.
        intent.putExtra("products", "{\"scope\":\"wedding_gown\",\"filters\":{\"designer_id\":\"des-marisol\"}}");
        intent.putExtra("designer_id", "des-marisol");
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity activity = controller.get();

        // first use, yet no gate page: the planner's launch goes straight to the gallery
        waitForText(activity, "Filtered to 13 Wedding Dresses");
        waitForText(activity, "Marisol Couture");
        List<String> texts = visibleTexts(activity.getWindow().getDecorView());
        // A designer outside the filter must not appear on screen; the full list of texts becomes
        // the failure message.
        assertFalse(texts.toString(), texts.contains("Aurelia Bridal"));
        // Once the gallery has opened, the app must hold no pending filter intent.
        assertNull(app().getFilterIntent());
    }

    /** A push posts "News from LookBook"; opening it shows the matching gallery, filtered. */
    @Test
    public void pushPostsANotificationThatOpensTheFilteredGallery() {
        MainActivity activity = home();
        // The broadcast is shaped like a cloud-messaging receive: the c2dm action, the app package
        // as category, and a sender id in from. mp_message supplies the notification text, while
        // products and designer_id supply the filter.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.addCategory("com.torrovo.lookbook");
        push.putExtra("from", "123456789");
        push.putExtra("mp_message", "New rings from Lumen Jewelers");
        push.putExtra("products", "{\"scope\":\"engagement_ring\",\"filters\":{\"designer_id\":\"des-lumen\"}}");
        push.putExtra("designer_id", "des-lumen");
        activity.sendBroadcast(push);
        // Runs the receiver and any main-looper work it posts, so the notification exists before
        // it is read.
        idle();

        // The notification is looked up under id 0.
        Notification notification = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertNotNull("no notification", notification);
        assertEquals("News from LookBook", shadowOf(notification).getContentTitle().toString());
        assertEquals("New rings from Lumen Jewelers", shadowOf(notification).getContentText().toString());

        // the user opens it: the system hands its intent to the running MainActivity (singleTask)
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // newIntent hands the intent to the existing activity rather than building a new one.
        controller.newIntent(opened);
        waitForText(activity, "Filtered to 3 Engagement Rings");
        waitForText(activity, "Lumen Jewelers");
        List<String> texts = visibleTexts(activity.getWindow().getDecorView());
        assertFalse(texts.toString(), texts.contains("Halo Band Co."));
    }

    /** The second launch asks for a rating; Rate Now opens the store page and asks no more. */
    @Test
    public void ratePromptOnTheSecondLaunchRateNowOpensTheStore() {
        skipGate();
        MainActivity activity = launch();
        // The first launch counts once and shows no prompt; only the second launch brings it.
        assertNull(shownDialog("Rate This App"));
        activity = relaunch();
        Dialog rate = shownDialog("Rate This App");
        assertNotNull("no rate prompt on the second launch", rate);
        tapText(rate, "Rate Now");
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.torrovo.lookbook", store.getDataString());
        // A further relaunch must stay silent, which shows that Rate Now was stored.
        relaunch();
        assertNull(shownDialog("Rate This App"));
    }

    /** Remind Me Later starts the count again; No, Thanks ends the prompts. */
    @Test
    public void ratePromptLaterCountsAgainAndNoEndsIt() {
        skipGate();
        launch();
        relaunch();
        tapText(shownDialog("Rate This App"), "Remind Me Later");
        relaunch();
        assertNull("asked again right after Later", shownDialog("Rate This App"));
        relaunch();
        Dialog rate = shownDialog("Rate This App");
        assertNotNull("not asked again two launches after Later", rate);
        tapText(rate, "No, Thanks");
        // After No, Thanks, no later launch may ask again.
        relaunch();
        assertNull(shownDialog("Rate This App"));
    }

    /** A crash of the last session is offered at launch; Don't Send drops it and is tracked. */
    @Test
    public void crashReportOfferedAtLaunchDontSendDropsIt() {
        skipGate();
        MainActivity activity = launch();
        // what HockeySDK's exception handler writes when the app crashes
        ExceptionHandler.saveException(new IllegalStateException("crashed"), Thread.currentThread(), null);
        // (a Timer of an earlier test's app may add a trace of its own; any number is offered at once)
        assertTrue(stackTraces(activity).length > 0);
        // Test mode under the key "crash" collects the events tracked from here on; they are read
        // back at the end.
        activity.enableEventTrackTestModel("crash");

        // The saved trace is only offered on the next launch, so the activity is relaunched and
        // the dialog is awaited asynchronously.
        activity = relaunch();
        Dialog crash = waitForDialog("LookBook Unexpectedly Quit");
        tapText(crash, "Don't Send");
        // The anonymous Callable needs an effectively final reference, and activity was reassigned
        // by relaunch.
        final MainActivity current = activity;
        waitUntil("the crash report deleted", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stackTraces(current).length == 0;
            }
        });
        List<String> records = current.getEventTrackingRecords("crash");
        // A record matches when it starts with the event name plus "###" and carries the dismiss
        // property.
        assertTrue(String.valueOf(records), hasRecord(records, "App Crash Detected###", "crash log=Crash-Dismiss"));
    }

    /** A build not installed from the store checks HockeyApp for an update at launch. */
    @Test
    public void updateCheckStartsAtLaunch() throws Exception {
        // A null installer package name is the not-from-the-store condition under which the update
        // check runs.
        app().getPackageManager().setInstallerPackageName(app().getPackageName(), null);
        // HockeySDK's own executor setting: its tasks are held here and never reach the internet
        final List<Runnable> held = new ArrayList<>();
        // Because nothing ever runs the held tasks, executeOnExecutor leaves the task in
        // AsyncTask's RUNNING state, which the assertion below checks.
        AsyncTaskUtils.setCustomExecutor(new Executor() {
            @Override
            public void execute(Runnable task) {
                held.add(task);
            }
        });
        skipGate();
        launch();
        // UpdateManager keeps the started task in the private static field updateTask, which is
        // read here by reflection.
        Field field = UpdateManager.class.getDeclaredField("updateTask");
        field.setAccessible(true);
        Object task = field.get(null);
        assertTrue(String.valueOf(task), task instanceof CheckUpdateTaskWithUI);
        assertEquals(AsyncTask.Status.RUNNING, ((AsyncTask<?, ?, ?>) task).getStatus());
        // appIdentifier is declared on the task's superclass. getDeclaredField only searches the
        // class it is called on, so it is called on the superclass.
        Field appId = task.getClass().getSuperclass().getDeclaredField("appIdentifier");
        appId.setAccessible(true);
        assertEquals(LookBookConfiguration.getInstance().getHockeyAppId(), appId.get(task));
        // A held task proves that the check went through HockeySDK's custom executor.
        assertFalse(held.isEmpty());
    }

    /** The test-mode hooks record the events tracked, then clear them and the app's data. */
    @Test
    public void testModeHooksRecordAndClearEvents() {
        MainActivity activity = home();
        // The flag is set so the test can see cleanDataRecord reset the app's preferences.
        SharedPreferencesManager.getInstance().putBoolean(activity, "has_legacy", true);
        activity.enableEventTrackTestModel("e");
        tap(activity.findViewById(R.id.categories_weddingdress));
        List<String> records = activity.getEventTrackingRecords("e");
        assertTrue(String.valueOf(records), hasRecord(records, "Category Selection###", "selection=Wedding Dresses"));

        // cleanEventTrackRecord clears only the records; the product lists cached in
        // BaseTabFragment stay filled until cleanDataRecord runs.
        activity.cleanEventTrackRecord("e");
        assertTrue(activity.getEventTrackingRecords("e").isEmpty());
        assertFalse(BaseTabFragment.sProductListFragment.isEmpty());
        activity.cleanDataRecord("e");
        assertTrue(BaseTabFragment.sProductListFragment.isEmpty());
        assertFalse(SharedPreferencesManager.getInstance().getBoolean(activity, "has_legacy", false));
    }

    /** A profile cached by an older version is read at launch, the file removed. */
    @Test
    public void oldProfileCacheIsMigratedAtLaunch() throws Exception {
        // The older cache layout is a token plus a member object with an id, a numeric memberId,
        // the email and the names.
        writeUserCache("{\"token\":\"old-ticket\",\"member\":{\"id\":\"7d1f0c2e-5b6a-4c1e-9a51-3f2b8c9d0e11\","
                + "\"memberId\":100001,\"email\":\"" + MEMBER_EMAIL + "\",\"firstname\":\"Ava\",\"lastname\":\"Bennett\"}}");
        skipGate();
        MainActivity activity = launch();
        // The toast confirms the migration ran, and the old file must be gone afterwards.
        assertEquals("Update successfully.", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(activity.getFilesDir(), "user.cache").exists());
    }

    /** Back on the Categories home shows the hint; a second back within 2 s exits. */
    @Test
    public void doubleBackOnTheHomeExits() {
        MainActivity activity = home();
        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // exitStatusOf presses back a second time, inside the 2 s window, and expects
        // System.exit(0).
        assertEquals(Integer.valueOf(0), exitStatusOf(activity));
    }

    /** The phone shutting down removes the image cache files older than a day. */
    @Test
    public void shutdownClearsTheOldImageCache() throws Exception {
        MainActivity activity = home();
        File old = new File(activity.getFilesDir(), "old-image");
        File fresh = new File(activity.getFilesDir(), "fresh-image");
        // Creates two empty files in the directory the shutdown handler cleans.
        new FileOutputStream(old).close();
        new FileOutputStream(fresh).close();
        // The old file is back-dated 2 × 24 × 3600 × 1000 = 172,800,000 ms, which is two days and
        // past the one-day limit; fresh keeps the current time. setLastModified returns false if
        // the date was not set, hence the assertion.
        assertTrue(old.setLastModified(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L));

        // The shutdown broadcast is sent in-process; idle lets the receiver run before the files
        // are checked.
        activity.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        idle();
        assertFalse(old.exists());
        assertTrue(fresh.exists());
    }

    // ---- the rules these jobs rest on ----

    /** Feedback from a guest: no identity, and UserVoice's data stored for the site is cleared. */
    @Test
    public void feedbackFromAGuestClearsTheStoredUserVoiceData() {
        // An entry left by an earlier user must be gone once a guest opens Feedback; the file is
        // expected empty, not just missing this key.
        app().getSharedPreferences("uv_feedback_lookbook_test", 0).edit().putString("user", "earlier user").commit();
        MainActivity activity = home();
        openTab(activity, 4);
        tapText(activity, "Feedback");
        Robolectric.buildActivity(FeedBackActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        assertNull(UserVoice.getConfig().getUserId());
        assertTrue(app().getSharedPreferences("uv_feedback_lookbook_test", 0).getAll().isEmpty());
    }

    /** Five days after the first launch the prompt comes even on the first launch counted. */
    @Test
    public void ratePromptAfterFiveDays() {
        // The first-launch date is set 6 × 24 × 3600 × 1000 ms back, six days and past the
        // five-day limit, so even the first counted launch prompts.
        app().getSharedPreferences("RateThisApp", 0).edit()
                .putLong("rta_first_launch_date", System.currentTimeMillis() - 6 * 24 * 3600 * 1000L).commit();
        skipGate();
        launch();
        assertNotNull(shownDialog("Rate This App"));
    }

    /** A push without a message posts nothing; an unreadable user.cache is dropped without a word. */
    @Test
    public void pushWithoutMessageAndUnreadableProfileCacheAreDropped() throws Exception {
        // Truncated JSON with no closing brace: parsing fails, yet the file must still be removed,
        // with no toast.
        writeUserCache("{\"token\":\"old-ticket\"");
        MainActivity activity = home();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(new File(activity.getFilesDir(), "user.cache").exists());

        // This push has neither mp_message nor products, so it must post no notification and leave
        // no filter intent.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.addCategory("com.torrovo.lookbook");
        push.putExtra("from", "123456789");
        push.putExtra("designer_id", "des-lumen");
        activity.sendBroadcast(push);
        idle();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
        assertNull(app().getFilterIntent());
    }

    // ---- helpers ----

    private MainActivity relaunch() {
        // Runs the current activity through pause, stop and destroy so the next launch counts as a
        // new one. It then waits for the Categories text so the new screen, and any dialog it
        // shows, is ready before callers check it.
        controller.pause().stop().destroy();
        MainActivity activity = launch();
        waitForText(activity, "Wedding Dresses");
        return activity;
    }

    /** The showing dialog whose texts include this title, or null. */
    private static Dialog shownDialog(String title) {
        // ShadowDialog returns every dialog shown so far, dismissed ones included, so isShowing
        // keeps only live ones; the first match in that order wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && visibleTexts(dialog.getWindow().getDecorView()).contains(title)) {
                return dialog;
            }
        }
        return null;
    }

    private static Dialog waitForDialog(final String title) {
        // Polls until a matching dialog shows, then looks it up once more to return it.
        waitUntil("dialog " + title, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownDialog(title) != null;
            }
        });
        return shownDialog(title);
    }

    private static void tapText(Dialog dialog, String text) {
        tap(viewWithText(dialog.getWindow().getDecorView(), text));
    }

    private static String[] stackTraces(Context context) {
        // File.list returns null when the directory cannot be listed; the empty array keeps
        // callers' length checks from throwing.
        String[] names = context.getFilesDir().list((dir, name) -> name.endsWith(".stacktrace"));
        return names == null ? new String[0] : names;
    }

    /**
     * A null list is treated as holding no matching record.
     */
    private static boolean hasRecord(List<String> records, String prefix, String part) {
        if (records != null) {
            for (String record : records) {
                if (record.startsWith(prefix) && record.contains(part)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void writeUserCache(String json) throws Exception {
        // MODE_PRIVATE replaces any earlier user.cache; the JSON is written as UTF-8 bytes.
        FileOutputStream out = app().openFileOutput("user.cache", Context.MODE_PRIVATE);
        out.write(json.getBytes("UTF-8"));
        out.close();
    }

    /** Presses back, trapping System.exit: the status it was called with, or null. */
    @SuppressWarnings("removal")
    private static Integer exitStatusOf(MainActivity activity) {
        // Installs a SecurityManager that permits everything but makes checkExit throw
        // ExitTrapped. A System.exit call reached from onBackPressed therefore unwinds back here
        // instead of ending the JVM. The earlier manager is restored in finally, even if the back
        // press throws something else.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitTrapped(status);
            }
        });
        try {
            activity.onBackPressed();
            // Null means onBackPressed returned without calling System.exit.
            return null;
        } catch (ExitTrapped exit) {
            return exit.status;
        } finally {
            System.setSecurityManager(previous);
        }
    }

    /**
     * A SecurityException, the type checkExit throws, carrying the exit status to exitStatusOf.
     */
    private static class ExitTrapped extends SecurityException {
        final int status;

        ExitTrapped(int status) {
            this.status = status;
        }
    }
}
