/*
 * Drives the app end to end under Robolectric against the stub LocalServer: the first-run gate,
 * joining, logging in, password reset and change, My Account edits, the wedding-location screens
 * and the Canadian opt-in prompt. Each test starts the activity through start, acts through the
 * AppTestCase helpers (tap, type, waitForText, waitUntil), then checks the screen, the stored
 * preferences and the server's records, read back through member and session. Server answers and
 * new screens arrive later than the tap that asks for them, so the checks that depend on them wait
 * first through waitUntil, waitForText, waitForScreen, waitForFragment or waitForDialog.
 */
package com.torrovo.lookbook;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrovo.lookbook.activity.MainActivity;
import com.torrovo.lookbook.fragment.AbstractProductFragment;
import com.torrovo.lookbook.fragment.MyAccountFragment;
import com.torrovo.lookbook.fragment.OnBoardingLoginFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Onboarding and the account (the start is StartTest). */
public class AccountTest extends AppTestCase {
    /** A seeded member whose wedding has no location yet. */
    private static final String NO_LOCATION_EMAIL = "groom@example.com";

    /**
     * Set by start before each test's first step; the helpers below read it to find views and
     * fragments.
     */
    private MainActivity activity;
    /**
     * The activity window's decor view, so visibleTexts and shown search the whole screen rather
     * than one fragment.
     */
    private View root;

    /**
     * Runs once, before any test of the class; the opt-in test expects the app's patch of the
     * member to reach LocalServer.
     */
    @BeforeClass
    public static void letHttpSendPatch() {
        HttpPatch.enable();
    }

    /** A first run shows the gate; browsing as guest shows the coach marks, then the Categories home. */
    @Test
    public void firstRunGateBrowseAsGuestThenCoachMarks() {
        // Without skipGate the app opens on the gate, which is what this test checks.
        start(false);
        waitForText(activity, "Browse as guest");
        assertTrue(visibleTexts(root).containsAll(Arrays.asList("Sign Up", "Log In")));
        tapText(activity, "Browse as guest");
        tap(lastShown(activity, R.id.img_coach_marks));
        waitForText(activity, "Wedding Dresses");
        // The tab tag is matched exactly as the app spells it.
        assertEquals("tab_id_categoires", ((TabHost) activity.findViewById(android.R.id.tabhost)).getCurrentTabTag());
        assertTrue(shown(root, R.id.img_coach_marks).isEmpty());
        assertTrue(app().isCoachMarks());
        // Both the coach-mark flag and the gate-shown setting must be kept, so the gate and the
        // coach marks are not shown again.
        assertTrue(app().queryBooleanSetting(LookBookApplication.PREFERENCES_IS_GATE_MAIN_SHOWED, false));
    }

    /** Joining from the gate creates the member with its wedding date and location and keeps the profile. */
    @Test
    public void joinCreatesTheMemberAndSavesTheProfile() {
        start(false);
        joinFromGate("new.bride@example.com");
        // The coach marks only appear once the member has been created and the app has moved past
        // the join form.
        waitUntil("coach marks after joining", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !shown(root, R.id.img_coach_marks).isEmpty();
            }
        });
        // Read from the server after the join; the date and market come from joinFromGate's picker
        // (15 September 2029) and the location taken from the IP.
        JsonObject wedding = member("new.bride@example.com").getAsJsonObject("wedding");
        assertEquals("2029-09-15", wedding.get("wedding_date").getAsString());
        assertEquals("New York", wedding.getAsJsonObject("market").get("city").getAsString());
        assertEquals("NY", wedding.getAsJsonObject("market").get("state").getAsString());
        SharedPreferences prefs = app().getSharedPreferences();
        // The profile is kept in preferences under these keys, and its id must be the one the
        // server gave the new member.
        assertEquals("new.bride@example.com", prefs.getString("user_profile_email", null));
        assertEquals(member("new.bride@example.com").get("id").getAsString(), prefs.getString("user_profile_id", null));
        assertEquals("New York, NY", LookBookApplication.getUserProfile().getWeddingLocation());
    }

    /** Joining's error path: the server's "email has already been taken" shows inline under the email. */
    @Test
    public void joinWithATakenEmailShowsTheErrorInline() {
        start(false);
        joinFromGate(MEMBER_EMAIL);
        waitForText(activity, "This email is already registered.");
        assertTrue(visibleTexts(root).contains("Log in instead."));
        assertNull(LookBookApplication.getUserProfile());
        // The member count must stay as seeded: a refused join adds no record.
        assertEquals(2, LocalServer.members().size());
    }

    /**
     * A malformed email is refused as such and a wrong password shows the server's error;
     * the right one logs in (session, member, wedding, then the favourites kept on the server) and
     * opens My Account.
     */
    @Test
    public void logInShowsAWrongPasswordThenOpensMyAccount() throws Exception {
        // Puts a favourite on the server for the member before the app runs, so the login has to
        // fetch it rather than find it locally.
        favouriteOnAnotherDevice(member(MEMBER_EMAIL).get("id").getAsString(), "wg-0002", "Beatrice", "wedding-dresses", "fashion");
        start(true);
        openLogIn(activity);
        // No "@" here, so the form refuses the email before any password check.
        type(activity, R.id.edit_email, "bride.example.com");
        type(activity, R.id.edit_password, MEMBER_PASSWORD);
        tap(lastShown(activity, R.id.button_join_or_login));
        waitForText(activity, "Please enter a valid email.");
        type(activity, R.id.edit_email, MEMBER_EMAIL);
        type(activity, R.id.edit_password, "not-my-password");
        tap(lastShown(activity, R.id.button_join_or_login));
        waitForText(activity, "The email or password is not correct.");
        assertNull(LookBookApplication.getUserProfile());
        type(activity, R.id.edit_password, MEMBER_PASSWORD);
        tap(lastShown(activity, R.id.button_join_or_login));
        waitForScreen(activity, MyAccountFragment.class);
        List<String> texts = visibleTexts(current(activity).getView());
        // The message of the assertion is the full list of texts, to show what was on screen when
        // it fails.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(MEMBER_EMAIL, "06/10/2028", "Wedding Location: New York, NY")));
        // The session token stored in preferences must belong to a session the server opened for
        // this member.
        String token = app().getSharedPreferences().getString("user_profile_sessions_token", null);
        assertEquals(member(MEMBER_EMAIL).get("id").getAsString(), session(token).get("member_id").getAsString());
        // Only the favourite made on the other device is expected, and the wedding-dress count in
        // preferences follows it (1).
        assertEquals(Collections.singletonList("wg-0002"), LookBookApplication.getUserProfile().getFavoriteReferenceIds());
        assertEquals(1, app().getSharedPreferences().getInt(LookBookApplication.PREFERENCES_USER_WEDDING_DRESS_FAVORITES_COUNT, 0));
    }

    /** "Forgot password?" for a known email sends the reset link. */
    @Test
    public void resetPasswordSendsTheLink() {
        start(true);
        openLogIn(activity);
        type(activity, R.id.edit_email, MEMBER_EMAIL);
        tap(lastShown(activity, R.id.label_forget_password));
        waitForDialog("Check your email");
        // The server records each reset request; the first one must carry the email typed on the
        // login screen.
        assertEquals(MEMBER_EMAIL, LocalServer.passwordResets().get(0).getAsString());
    }

    /** A guest's heart opens the join-or-login prompt; after logging in the favourite is saved. */
    @Test
    public void guestHeartPromptsThenSavesTheFavouriteAfterLogIn() {
        start(true);
        waitForText(activity, "Wedding Dresses");
        tap(lastShown(activity, R.id.categories_weddingdress));
        waitUntil("hearts", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !shown(root, R.id.button_dress_favorite).isEmpty();
            }
        });
        // Any heart will do; the guest has no favourites, so the tap asks to join or log in
        // instead of saving.
        tap(shown(root, R.id.button_dress_favorite).get(0));
        waitForText(activity, "Join or log in to save your favorites");
        tap(lastShown(activity, R.id.btn_login));
        type(activity, R.id.edit_email, MEMBER_EMAIL);
        type(activity, R.id.edit_password, MEMBER_PASSWORD);
        tap(lastShown(activity, R.id.button_join_or_login));
        // The favourite is saved after the login, so the test waits for the server to hold exactly
        // one.
        waitUntil("favourite on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LocalServer.favorites().size() == 1;
            }
        });
        // Final so the Callable below can read the favourite's item id.
        final JsonObject favourite = LocalServer.favorites().get(0).getAsJsonObject();
        assertEquals(member(MEMBER_EMAIL).get("id").getAsString(), favourite.get("member_uuid").getAsString());
        waitUntil("the gallery again, its dress a favourite", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Passes only when the gallery is back on screen and the profile lists the dress
                // that was hearted.
                return current(activity) instanceof AbstractProductFragment
                        && LookBookApplication.getUserProfile().getFavoriteReferenceIds().contains(favourite.get("item").getAsString());
            }
        });
        // After the login the app returns to the Categories tab the guest started from.
        assertEquals("tab_id_categoires", ((TabHost) activity.findViewById(android.R.id.tabhost)).getCurrentTabTag());
    }

    /** My Account saves a new wedding date and location to the server; Log Out clears the profile. */
    @Test
    public void myAccountSavesDateAndLocationThenLogsOut() {
        start(true);
        logIn(activity, MEMBER_EMAIL, MEMBER_PASSWORD);
        tap(lastShown(activity, R.id.tv_wedding_date));
        DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // DatePicker months start at 0, so 4 is May: the date becomes 20 May 2029, checked below
        // as "2029-05-20".
        picker.updateDate(2029, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        tap(lastShown(activity, R.id.tv_wedding_location));
        type(activity, R.id.search_edit, "Bos");
        // Typing "Bos" narrows the search; the row is tapped once it shows.
        tapListRow("Boston, MA");
        waitForText(activity, "Wedding Location: Boston, MA");
        tap(lastShown(activity, R.id.btn_save_change));
        waitForDialog("Saved");
        JsonObject wedding = member(MEMBER_EMAIL).getAsJsonObject("wedding");
        assertEquals("2029-05-20", wedding.get("wedding_date").getAsString());
        assertEquals("Boston", wedding.getAsJsonObject("market").get("city").getAsString());
        assertEquals("MA", wedding.getAsJsonObject("market").get("state").getAsString());

        // Log Out sits further down My Account, so it is found by its text on the screen rather
        // than by id.
        tapOnScreen(activity, "Log Out");
        waitForScreen(activity, OnBoardingLoginFragment.class);
        assertNull(LookBookApplication.getUserProfile());
        // Logging out removes the id and token keys rather than leaving them empty.
        assertFalse(app().getSharedPreferences().contains("user_profile_id"));
        assertFalse(app().getSharedPreferences().contains("user_profile_sessions_token"));
    }

    /** A wrong current password shows its error; the new password then logs in. */
    @Test
    public void changePasswordThenLogInWithTheNewOne() {
        start(true);
        logIn(activity, MEMBER_EMAIL, MEMBER_PASSWORD);
        tap(lastShown(activity, R.id.tv_change_password));
        type(activity, R.id.edit_current_password, "not-my-password");
        type(activity, R.id.edit_new_password, "newpass88");
        type(activity, R.id.edit_verify_password, "newpass88");
        tap(lastShown(activity, R.id.btn_save));
        waitForDialog("Whoops!");
        // The dialog's message is read through its shadow and compared as a string.
        assertEquals("Your current password is not correct. Please try again.",
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // The failed attempt must leave the server's password unchanged.
        assertEquals(MEMBER_PASSWORD, member(MEMBER_EMAIL).get("password").getAsString());
        type(activity, R.id.edit_current_password, MEMBER_PASSWORD);
        tap(lastShown(activity, R.id.btn_save));
        // Only the corrected current password lets the server store the new one.
        waitUntil("password changed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "newpass88".equals(member(MEMBER_EMAIL).get("password").getAsString());
            }
        });
        waitForScreen(activity, MyAccountFragment.class);
        tapOnScreen(activity, "Log Out");
        waitForScreen(activity, OnBoardingLoginFragment.class);
        // After Log Out the login form is already on screen, so the fields are typed directly.
        type(activity, R.id.edit_email, MEMBER_EMAIL);
        type(activity, R.id.edit_password, "newpass88");
        tap(lastShown(activity, R.id.button_join_or_login));
        waitForScreen(activity, MyAccountFragment.class);
        assertNotNull(LookBookApplication.getUserProfile());
    }

    /** The change-location screen finds a city (with its state) and the current location by IP. */
    @Test
    public void changeLocationSearchesCitiesAndTakesTheCurrentLocation() {
        start(false);
        waitForText(activity, "Sign Up");
        tap(lastShown(activity, R.id.join_button));
        waitForText(activity, "Wedding Location: New York, NY");
        tap(lastShown(activity, R.id.rl_wedding_location));
        // "Portland, M" matches by city and state, so the row shown is "Portland, ME".
        type(activity, R.id.search_edit, "Portland, M");
        tapListRow("Portland, ME");
        waitForText(activity, "Wedding Location: Portland, ME");
        tap(lastShown(activity, R.id.rl_wedding_location));
        // "Current Location" takes the location by IP again, which the stub answers as New York,
        // NY.
        tapListRow("Current Location");
        waitForText(activity, "Wedding Location: New York, NY");
    }

    /** Logging in without a wedding location opens the dialog, whose Save stores the location. */
    @Test
    public void setWeddingLocationDialogSavesTheLocation() {
        start(true);
        logIn(activity, NO_LOCATION_EMAIL, "lookbook2");
        // Shown by the app after login because this member's wedding has no location.
        final DialogFragment dialog = (DialogFragment) waitForFragment("set_wedding_location_dialog");
        waitUntil("the location by IP in the dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Wedding Location: New York, NY".equals(String.valueOf(((TextView) dialog.getView().findViewById(R.id.tv_location)).getText()));
            }
        });
        tap(dialog.getView().findViewById(R.id.btn_save));
        waitUntil("the location on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "New York".equals(member(NO_LOCATION_EMAIL).getAsJsonObject("wedding").getAsJsonObject("market").get("city").getAsString());
            }
        });
        assertEquals("NY", member(NO_LOCATION_EMAIL).getAsJsonObject("wedding").getAsJsonObject("market").get("state").getAsString());
        // The wedding date is checked too: saving the location must leave it as 2028-09-23.
        assertEquals("2028-09-23", member(NO_LOCATION_EMAIL).getAsJsonObject("wedding").get("wedding_date").getAsString());
        waitUntil("the saved wedding in the profile", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "New York, NY".equals(LookBookApplication.getUserProfile().getWeddingLocation());
            }
        });
        // After Save the dialog must be gone from the fragment manager, not just hidden.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("set_wedding_location_dialog"));
    }

    /** For a user whose IP country is Canada, "send tips" after logging in patches the opt-ins. */
    @Test
    public void sendTipsInCanadaPatchesTheOptIns() {
        // Makes the stub server report Canada as the IP country; the app must learn this before
        // the login, hence the wait below.
        System.setProperty("stubs.server.ip_country", "CA");
        start(true);
        waitUntil("the country by IP", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app().isInCanada();
            }
        });
        logIn(activity, MEMBER_EMAIL, MEMBER_PASSWORD);
        // The send-tips prompt appears after the login only for a user in Canada.
        DialogFragment tips = (DialogFragment) waitForFragment("send_tips");
        tap(tips.getView().findViewById(R.id.btn_send_tips));
        waitUntil("opt-ins patched", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // TKStagesNews is the first opt-in polled; the other four are checked once it is
                // true.
                return member(MEMBER_EMAIL).getAsJsonObject("optins").get("TKStagesNews").getAsBoolean();
            }
        });
        JsonObject optins = member(MEMBER_EMAIL).getAsJsonObject("optins");
        for (String name : new String[]{"TKKnotNews", "TKThirdPartyInfo", "TKNewsflashNews", "TKKnotShopNews"}) {
            assertTrue(name, optins.get(name).getAsBoolean());
        }
        // Once tips are sent the app must not open the send-tips page again.
        assertFalse(app().isNeedOpenSendTipsPage());
    }

    /**
     * The errors the server answers land where they belong: a too long password and an email the
     * server refuses under their fields on the join form, and a reset for an unknown email in a
     * dialog on the login screen.
     */
    @Test
    public void serverErrorsShowOnTheirScreens() {
        start(false);
        // Exactly 24 characters, which the server refuses as too long.
        joinFromGate("new.bride@example.com", "a-password-of-24-chars!!");
        waitForText(activity, "The password is too long.");
        // The doubled dot is refused by the server rather than by the form, so its error shows
        // under the email field.
        type(activity, R.id.edit_email, "new..bride@example.com");
        type(activity, R.id.edit_password, "secret77");
        tap(lastShown(activity, R.id.button_join_or_login));
        waitForText(activity, "Please enter a valid email.");
        // Neither refused join may add a member to the seeded two.
        assertEquals(2, LocalServer.members().size());

        tap(lastShown(activity, R.id.tv_login));
        waitForScreen(activity, OnBoardingLoginFragment.class);
        type(activity, R.id.edit_email, "nobody@example.com");
        tap(lastShown(activity, R.id.label_forget_password));
        waitForDialog("Password reset failed");
        // An unknown email records no reset on the server and leaves no one logged in.
        assertEquals(0, LocalServer.passwordResets().size());
        assertNull(LookBookApplication.getUserProfile());
    }

    // ---- steps on the screens ----

    private void start(boolean returning) {
        // skipGate runs before launch, so a returning run opens past the first-run gate.
        if (returning) {
            skipGate();
        }
        // Each call launches a fresh activity; the fields are replaced, never reused across tests.
        activity = launch();
        root = activity.getWindow().getDecorView();
    }

    private void joinFromGate(String email) {
        // Joins with a password the server accepts.
        joinFromGate(email, "secret77");
    }

    /** Gate, Sign Up, then the whole form (the location comes from the IP) and Sign Up. */
    private void joinFromGate(String email, String password) {
        // The location by IP must be on the form before it is filled, so the join sends it.
        waitForText(activity, "Sign Up");
        tap(lastShown(activity, R.id.join_button));
        waitForText(activity, "Wedding Location: New York, NY");
        type(activity, R.id.edit_email, email);
        type(activity, R.id.edit_password, password);
        tap(lastShown(activity, R.id.tv_wedding_date));
        DialogFragment picker = (DialogFragment) waitForFragment("date_picker");
        ((DatePicker) picker.getView().findViewById(R.id.dp)).updateDate(2029, 8, 15);
        tap(picker.getView().findViewById(R.id.tv_done));
        // Checks the picked date reached the form before submitting it.
        assertTrue(visibleTexts(root).contains("09/15/2029"));
        tap(lastShown(activity, R.id.button_join_or_login));
    }

    private void tapListRow(final String text) {
        // Found before the wait so the Callable can poll the same list; its rows may not be there
        // yet after typing.
        final ListView list = (ListView) lastShown(activity, R.id.search_result_listview);
        waitUntil("row " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return visibleTexts(list).contains(text);
            }
        });
        // Taps the row whose text matched, once it has been seen in the list.
        tapRow(list, text);
    }

    /**
     * Waits for both the fragment and its view, since callers go straight to
     * getView().findViewById.
     */
    private android.support.v4.app.Fragment waitForFragment(final String tag) {
        waitUntil("fragment " + tag, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.support.v4.app.Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
                return f != null && f.getView() != null;
            }
        });
        // Looked up again because the Callable's result holds only true or false.
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void waitForDialog(final String title) {
        waitUntil("dialog " + title, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                // Only the newest dialog is checked, and it must still be showing with exactly
                // this title.
                return dialog.isShowing() && title.equals(String.valueOf(shadowOf(dialog).getTitle()));
            }
        });
    }

    // ---- the server's records ----

    private static JsonObject member(String email) {
        // A fresh scan of the server's records on each call, so polling inside waitUntil sees
        // updates as they land.
        for (JsonElement e : LocalServer.members()) {
            if (email.equals(e.getAsJsonObject().get("email").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        // Fails the test with the missing email named.
        throw new AssertionError("no member " + email);
    }

    private static JsonObject session(String token) {
        for (JsonElement e : LocalServer.sessions()) {
            // The token is matched exactly; a token unknown to the server fails the test below.
            if (e.getAsJsonObject().get("token").getAsString().equals(token)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no session " + token);
    }
}
