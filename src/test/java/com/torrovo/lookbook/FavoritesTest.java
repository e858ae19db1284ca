/*
 * End-to-end tests of favourites, the tips and the For You recommendations, each run against the
 * local server and the app as a logged-in member or a returning user. A test launches through
 * launchLoggedIn or home, drives the screens through the AppTestCase taps and waits, and then
 * checks what the local server recorded, the app's SQLite cache, the user profile and the visible
 * texts. Web answers arrive on other threads, so every check that depends on one is polled with
 * waitUntil rather than asserted straight away. Time-based behaviour is driven by advancing the
 * main looper's clock with idleFor.
 */
package com.torrovo.lookbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrovo.lookbook.activity.MainActivity;
import com.torrovo.lookbook.fragment.FavoritesFragment;
import com.torrovo.lookbook.fragment.ProductAnimationFragment;
import com.torrovo.lookbook.fragment.ShopFavoriteProductFragment;
import com.torrovo.lookbook.fragment.ShopFragment;
import com.torrovo.lookbook.model.Legacy;
import com.torrovo.lookbook.recommendation.fragment.MessageDialogFragment;
import com.torrovo.lookbook.recommendation.fragment.RecommendationFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import stubs.legacy.LegacyFavoritesProvider;
import stubs.server.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourites and recommendations. */
public class FavoritesTest extends AppTestCase {
    @Test
    public void favouriteAndUnfavouriteWithTheNewApi() {
        // The same flow as the old-API test, with only the server's switch changed, so both paths
        // keep to one set of expectations.
        favouriteAndUnfavouriteAProductAndAShop(true);
    }

    @Test
    public void favouriteAndUnfavouriteWithTheOldApi() {
        favouriteAndUnfavouriteAProductAndAShop(false);
    }

    /**
     * A dress from the Wedding Dresses gallery is toggled first and a shop second; the second
     * toggle first opens the shop from the Find Shops tab.
     */
    private void favouriteAndUnfavouriteAProductAndAShop(boolean newApi) {
        MainActivity activity = launchLoggedIn(newApi);
        // The first shown tile is tapped because shown() lists views in tree order, and only the
        // home screen's tile is visible at this point.
        tap(shown(root(activity), R.id.categories_weddingdress).get(0));
        // the old API answers with the product or shop, which the cache keeps; the new one does not
        toggleTwice(activity, R.id.button_dress_favorite, "wg-0001", newApi ? null : "dress");

        openShop(activity, "Maison Blanche Bridal");
        toggleTwice(activity, R.id.button_favorite, "shop-ny-01", newApi ? null : "vendor");
    }

    /**
     * Taps the first shown heart: the item becomes a favourite on the server, in the SQLite cache
     * and in the profile (which lights the heart); a second tap removes it from server and profile.
     */
    private static void toggleTwice(final MainActivity activity, final int heartId, final String item, String cachedType) {
        // The hearts appear only after the gallery or shop page has loaded, so tapping before this
        // wait would fail with nothing to tap.
        waitUntil("a heart", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !shown(root(activity), heartId).isEmpty();
            }
        });
        tap(shown(root(activity), heartId).get(0));
        // The item counts as favourited only once both the server record and the profile have it,
        // because the server reply and the profile update arrive separately.
        waitUntil(item + " favourited", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return serverFavoriteId(item) != null && app().getUserProfile().getFavoriteReferenceIds().contains(item);
            }
        });
        // The cache is keyed by the server's favourite id, so the row is looked up through that id
        // and not through the item.
        assertTrue(cachedFavorites().containsKey(serverFavoriteId(item)));
        assertEquals(cachedType, cachedFavorites().get(serverFavoriteId(item)));

        // The same first shown heart is tapped again; on the second tap it removes the favourite
        // rather than adding it.
        tap(shown(root(activity), heartId).get(0));
        waitUntil(item + " unfavourited", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return serverFavoriteId(item) == null && !app().getUserProfile().getFavoriteReferenceIds().contains(item);
            }
        });
    }

    /**
     * Three favourites are saved from outside the app before launch, so the Favourites tab must
     * fetch them from the server rather than from this session.
     */
    @Test
    public void favouritesTabListsThemAndOpensThem() throws Exception {
        favouriteOnAnotherDevice(MEMBER_ID, "wg-0002", "Beatrice", "wedding-dresses", "fashion");
        favouriteOnAnotherDevice(MEMBER_ID, "shop-ny-01", "Maison Blanche Bridal", "bridal-salons", "vendor");
        // an engagement ring from the old catalogue, which the product service no longer has
        favouriteOnAnotherDevice(MEMBER_ID, "20456", "Retired ring", "engagement-rings", "fashion");
        final MainActivity activity = launchLoggedIn(true);
        openTab(activity, 1);
        // Waiting for the grid to hold exactly three children also proves that the item the
        // product service no longer has still gets a cell.
        waitUntil("three favourites", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return favoritesGrid(activity).getChildCount() == 3;
            }
        });
        assertTrue(visibleTexts(favoritesGrid(activity)).contains("Maison Blanche Bridal"));

        // Position 0 is expected to open a product detail, position 1 a shop and position 2 the
        // unavailable dialog, so the three taps each follow a different path.
        tapFavorite(activity, 0);
        waitForScreen(activity, ProductAnimationFragment.class, "Tulle a-line gown with a v-neck neckline and a sweep train.");
        Object detail = current(activity);
        activity.onBackPressed();
        waitForScreen(activity, FavoritesFragment.class, "Maison Blanche Bridal");
        // the closed detail screen no longer hears profile changes
        java.lang.reflect.Field listeners = MainActivity.class.getDeclaredField("mOnUserProfileChangeListeners");
        listeners.setAccessible(true);
        assertFalse(((List<?>) listeners.get(activity)).contains(detail));

        tapFavorite(activity, 1);
        waitForScreen(activity, ShopFragment.class, "120 W 20th St, Floor 3\nNew York, NY 10011");
        activity.onBackPressed();
        waitForScreen(activity, FavoritesFragment.class, "Maison Blanche Bridal");

        // The retired ring opens no screen; the only result is the dialog, whose title, message
        // and button are compared in order.
        tapFavorite(activity, 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(java.util.Arrays.asList("Whoops!", "This product is no longer available.", "Okay"),
                visibleTexts(dialog.getWindow().getDecorView()));
    }

    private static void tapFavorite(MainActivity activity, int position) {
        tap(favoritesGrid(activity).getChildAt(position).findViewById(R.id.img_searchable_item));
    }

    /**
     * The legacy app is played by a stub content provider, so the import path runs without a
     * second app being installed.
     */
    @Test
    public void importFavouritesFromTheLegacyApp() throws Exception {
        // The stub is registered under the authority the app itself queries, which is read from
        // Legacy through reflection so that both always agree.
        Robolectric.setupContentProvider(LegacyFavoritesProvider.class, legacyAuthority());
        final MainActivity activity = launchLoggedIn(true);
        openTab(activity, 1);
        waitForText(activity, "No Favorites Yet");
        // The import button sits in the action bar of the empty Favourites screen, and its
        // reference is kept so its visibility can be checked after the import.
        final View importButton = current(activity).getView().findViewById(R.id.button_actionbar_right);
        tap(importButton);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(visibleTexts(dialog.getWindow().getDecorView()).contains("Ok! Ready to import dresses?"));
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // Each id the stub provider serves must have reached the server before the success toast
        // counts, so a toast on its own does not end the wait.
        waitUntil("the legacy ids imported", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String id : LegacyFavoritesProvider.IDS) {
                    if (serverFavoriteId(id) == null) {
                        return false;
                    }
                }
                return "Imported successfully".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After a successful import the button is hidden, so it cannot be offered a second time on
        // this screen.
        assertFalse(importButton.isShown());

        // the favourites reload ten seconds later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The reloaded grid must hold three cells, one of them the shop, which shows that the
        // reload fetched the imported favourites and did not just keep the empty list.
        waitUntil("the favourites reloaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return favoritesGrid(activity).getChildCount() == 3
                        && visibleTexts(favoritesGrid(activity)).contains("Brooklyn Bride Studio");
            }
        });
    }

    /**
     * Two favourites are seeded, but the shop page counts only one of them. The product screen
     * opened from its tile names one designer and not the other.
     */
    @Test
    public void aShopPageShowsTheFavouritesItCarries() throws Exception {
        favouriteOnAnotherDevice(MEMBER_ID, "wg-0001", "Adeline", "wedding-dresses", "fashion");
        favouriteOnAnotherDevice(MEMBER_ID, "bm-0001", "Ava", "bridesmaid-dresses", "fashion");
        final MainActivity activity = launchLoggedIn(true);
        openShop(activity, "Maison Blanche Bridal");
        waitForText(activity, "Your favorites here");
        // The count comes in a separate answer after the section title, so it is polled on the
        // screen on top.
        waitUntil("the count of one", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return visibleTexts(current(activity).getView()).contains("(1)");
            }
        });
        // fav_img_0 is the first tile in the shop's favourites section.
        tap(current(activity).getView().findViewById(R.id.fav_img_0));
        waitForScreen(activity, ShopFavoriteProductFragment.class, "Aurelia Bridal");
        assertFalse(visibleTexts(current(activity).getView()).contains("Everly & Rose"));
    }

    /**
     * Time is advanced on the looper's clock and not waited for in real time, so the test needs no
     * two minutes of wall time.
     */
    @Test
    public void aTipAfterTwoMinutesInTheWeddingGownGallery() {
        final MainActivity activity = home();
        tap(shown(root(activity), R.id.categories_weddingdress).get(0));
        // The clock is read right after the tap, because the tip's two minutes are measured from
        // about this point and the page load that follows takes an unknown time.
        long shownAt = SystemClock.uptimeMillis();
        waitForText(activity, "Marisol Couture");
        // This idles exactly up to 110 s after the tap. For example, if the gallery text took 3000
        // ms to appear, the looper runs a further 107000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(shownAt + 110000 - SystemClock.uptimeMillis()));
        assertNull(tip(activity));
        // Ten more seconds bring the total to 120 s, so the tip must appear inside that last
        // window and not before it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(java.util.Arrays.asList("Like what you see?", "Tap the heart to save it."), tipTexts(activity));
        // The first tip is stored as message id 1, with 0 being the default when nothing has been
        // shown yet.
        assertEquals(1, app().getSharedPreferencesRecommendation().getInt("last_show_message_id", 0));
    }

    /**
     * The tip is triggered by scrolling rather than by time, so the final check also holds the
     * elapsed clock under one minute.
     */
    @Test
    public void aTipOnceThirtyOneGownRowsHaveBeenAtTheTop() {
        MainActivity activity = home();
        // The clock is read before the gallery opens, so the one-minute limit covers the loading
        // as well as the scrolling.
        long openedAt = SystemClock.uptimeMillis();
        final ListView list = (ListView) openGallery(activity, R.id.categories_weddingdress).getView().findViewById(R.id.list);
        // a finger scrolls 200 px at a time; the ad cards here are empty and never reach the top.
        // A row counts when it comes to the top, also just before a page that arrives meanwhile
        // brings the list back to the top; the row the gallery opens on has not come there.
        Set<Integer> rowsAtTheTop = new HashSet<>();
        // The starting row is stored here but never added to the set, because a row only counts
        // once it comes to the top.
        int top = list.getFirstVisiblePosition();
        // The loop stops at 31 distinct rows. The tip is checked before each step, so it must not
        // appear while fewer rows have reached the top.
        for (int step = 0; rowsAtTheTop.size() < 31; step++) {
            assertNull("tip after " + rowsAtTheTop.size() + " rows", tip(activity));
            assertTrue("the gallery ends before 31 rows", step < 1000);
            final int rows = list.getCount();
            // When the last row is visible, scrolling alone would find no new row, so the next
            // page is awaited first; its arrival may jump the list back to the top, which is why
            // the top is checked straight after.
            if (list.getLastVisiblePosition() == rows - 1) {
                // at the loaded end, the finger waits for the next page
                waitUntil("the next page", new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return list.getCount() > rows;
                    }
                });
                top = cameToTheTop(list, top, rowsAtTheTop);
            }
            // The top is checked after the scroll and again after idle, because work posted to the
            // looper can move the list a second time.
            list.scrollListBy(200);
            top = cameToTheTop(list, top, rowsAtTheTop);
            idle();
            top = cameToTheTop(list, top, rowsAtTheTop);
        }
        assertEquals(java.util.Arrays.asList("Like what you see?", "Tap the heart to save it."), tipTexts(activity));
        // The opening time is compared with the looper's clock, which idle() also advances, so
        // this holds the 31 rows within one minute of that clock.
        assertTrue(SystemClock.uptimeMillis() - openedAt < 60000);
    }

    /**
     * For example, with top 4 and a list now first showing row 6, 6 is added and 6 is returned;
     * with the list still at 4, nothing is added. A set keeps a row that comes back to the top
     * from being counted twice.
     */
    private static int cameToTheTop(ListView list, int top, Set<Integer> rowsAtTheTop) {
        if (list.getFirstVisiblePosition() != top) {
            rowsAtTheTop.add(list.getFirstVisiblePosition());
        }
        return list.getFirstVisiblePosition();
    }

    /**
     * Only the profile is awaited here; the second tip is checked right after the heart's
     * favourite is stored.
     */
    @Test
    public void aGownFavouriteBringsTheSecondTip() {
        MainActivity activity = launchLoggedIn(true);
        tap(shown(root(activity), R.id.categories_weddingdress).get(0));
        tapFirstHeartAndWait(activity, "wg-0001");
        assertEquals(java.util.Arrays.asList("Still looking?", "Favorite dresses to get picks made for you."), tipTexts(activity));
    }

    /**
     * Four gowns are seeded from outside the app and a fifth is favourited in the app, so the
     * unlock happens during the session and not at launch.
     */
    @Test
    public void recommendationsUnlockAtFiveGownFavourites() throws Exception {
        for (String gown : new String[]{"wg-0002", "wg-0003", "wg-0004", "wg-0005"}) {
            favouriteOnAnotherDevice(MEMBER_ID, gown, gown, "wedding-dresses", "fashion");
        }
        final MainActivity activity = launchLoggedIn(true);
        openTab(activity, 3);
        waitForScreen(activity, RecommendationFragment.class, "Favorite five wedding dresses to unlock your recommendations.");

        // the fifth gown favourite unlocks them
        openTab(activity, 0);
        tap(shown(root(activity), R.id.categories_weddingdress).get(0));
        tapFirstHeartAndWait(activity, "wg-0001");
        // Tapping the fifth heart brings up the unlock tip and not the second tip.
        assertEquals(java.util.Arrays.asList("Five favorites!", "Your picks are ready in the For You tab."), tipTexts(activity));
        openTab(activity, 3);
        final View card = current(activity).getView().findViewById(R.id.img_recommendation_pre);
        // The front card's tag holds the image address, and memberFavoriteImages compares server
        // favourites against that value.
        final String first = waitForNextCard(activity, card, null);

        // a swipe to the right favourites the dress (after the first-time tip)
        swipe(card, 200);
        // The first right and left swipes each show a confirmation dialog, and the swipe takes
        // effect only after its button is tapped.
        tap(viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Love It"));
        final String second = waitForNextCard(activity, card, first);
        waitUntil("the swiped dress favourited", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return memberFavoriteImages().contains(first);
            }
        });

        // a swipe to the left removes it
        swipe(card, -200);
        tap(viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Remove"));
        String third = waitForNextCard(activity, card, second);
        assertFalse(memberFavoriteImages().contains(second));
        // The count is six: four seeded gowns, the gown favourited in the gallery and the first
        // swiped card, with the second card not among them.
        assertEquals(6, memberFavoriteImages().size());

        // Skipping moves to the next card without changing any favourite, so only the card's tag
        // is checked.
        tap(current(activity).getView().findViewById(R.id.tv_skip));
        waitForNextCard(activity, card, third);

        // A zero-distance swipe acts as a tap, which opens the front card's dress.
        swipe(card, 0);
        waitUntil("the dress opened", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return current(activity) instanceof ProductAnimationFragment;
            }
        });
    }

    /** Waits for the front card to show another dress than the one before; returns its image. */
    private static String waitForNextCard(MainActivity activity, final View card, final String before) {
        // A card without a tag has not loaded yet. Comparing with the previous tag, which is null
        // for the first card, shows that the deck has moved on.
        waitUntil("the next card", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return card.getTag() != null && !card.getTag().equals(before);
            }
        });
        return (String) card.getTag();
    }

    /** A finger drawn across the card by dx pixels (0: a tap). */
    private static void swipe(View card, float dx) {
        long time = SystemClock.uptimeMillis();
        // The three events form one gesture: down at (150, 100), a move of dx after 50 ms and the
        // lift after 100 ms, all with the same down time.
        card.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 150, 100, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 150 + dx, 100, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, 150 + dx, 100, 0));
        idle();
    }

    /**
     * This differs from toggleTwice in checking only the profile and tapping once, for tests that
     * then look at a tip.
     */
    private static void tapFirstHeartAndWait(final MainActivity activity, final String item) {
        waitUntil("a heart", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !shown(root(activity), R.id.button_dress_favorite).isEmpty();
            }
        });
        tap(shown(root(activity), R.id.button_dress_favorite).get(0));
        waitUntil(item + " favourited", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app().getUserProfile().getFavoriteReferenceIds().contains(item);
            }
        });
    }

    /** The recommendation tip on screen, or null. */
    private static DialogFragment tip(MainActivity activity) {
        // The tip is found by the transaction tag MessageDialogFragment shows it under; the lookup
        // returns null while no tip has been added.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(MessageDialogFragment.getTransactionTag());
    }

    private static List<String> tipTexts(MainActivity activity) {
        // The tip's fragment may be present while its dialog is not showing, so the dialog is
        // checked before its texts are read.
        assertTrue(tip(activity).getDialog().isShowing());
        return visibleTexts(tip(activity).getDialog().getWindow().getDecorView());
    }

    /**
     * The grid is looked up on the screen on top, so it is only found while the Favourites tab is
     * on top.
     */
    private static GridView favoritesGrid(MainActivity activity) {
        return (GridView) current(activity).getView().findViewById(R.id.panel_with_favorites);
    }

    // ---- helpers ----

    /** The content authority the app reads the legacy app's favourites from. */
    private static String legacyAuthority() throws Exception {
        // The field is private, so it is made accessible; its value is never decoded here, only
        // passed on.
        java.lang.reflect.Field field = Legacy.class.getDeclaredField("AUTHORITY");
        field.setAccessible(true);
        return (String) field.get(null);
    }

    /** A returning member, logged in, on the Categories home; the favourites API as the server's switch names it. */
    private MainActivity launchLoggedIn(final boolean newApi) {
        // The app's flag is set to the opposite of the server's switch first. The wait below can
        // then pass only after the app has read the switch from the server.
        LocalServer.useNewFavoritesApi(newApi);
        app().setNewFavoriteAPI(!newApi);
        skipGate();
        MainActivity activity = launch();
        waitUntil("the favourites API switch", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app().isNewFavoriteAPI() == newApi;
            }
        });
        waitForText(activity, "Wedding Dresses");
        // Logging in ends on My Account in the More tab, so the Categories tab is opened again to
        // start each test from the same screen.
        logIn(activity, MEMBER_EMAIL, MEMBER_PASSWORD);
        openTab(activity, 0);
        waitForText(activity, "Wedding Dresses");
        return activity;
    }

    /** The server's id of the member's favourite of this item, or null. */
    private static String serverFavoriteId(String item) {
        JsonObject favourite = serverFavorite(MEMBER_ID, item);
        // A favourite without the item field is never returned, so items saved without it read as
        // not favourited.
        return favourite == null ? null : favourite.get("id").getAsString();
    }

    /** The image addresses of the member's favourites on the server. */
    private static List<String> memberFavoriteImages() {
        List<String> images = new ArrayList<>();
        for (JsonElement e : LocalServer.favorites()) {
            JsonObject f = e.getAsJsonObject();
            // Every member's favourites are on the server, so they are filtered by this member's
            // id before the images are collected.
            if (f.get("member_uuid").getAsString().equals(MEMBER_ID)) {
                images.add(f.get("image_url").getAsString());
            }
        }
        return images;
    }

    /** The member's rows in the app's SQLite cache: favourite id to the type of the item kept with it. */
    private static Map<String, String> cachedFavorites() {
        Map<String, String> rows = new HashMap<>();
        // The app's own database file is opened by name, so the rows read are the ones the app
        // wrote, not a copy.
        SQLiteDatabase db = app().openOrCreateDatabase("LookBookDB", 0, null);
        Cursor cursor = db.rawQuery("SELECT favorite_id, entity_type FROM user_favorites WHERE user_id = ?", new String[]{MEMBER_ID});
        while (cursor.moveToNext()) {
            rows.put(cursor.getString(0), cursor.getString(1));
        }
        cursor.close();
        return rows;
    }

    /** The Find Shops tab, then the shop's row in its list. */
    private static void openShop(MainActivity activity, String name) {
        openTab(activity, 2);
        waitForText(activity, name);
        // The salon list is a ListView, so tapRow walks up to its row and uses the row's click
        // listener or the list's item click, whichever the row has.
        tapRow((ListView) current(activity).getView().findViewById(R.id.list_salons), name);
    }

    /** Waits until the current screen is of this kind and shows this text. */
    private static void waitForScreen(final MainActivity activity, final Class<?> screen, final String text) {
        waitUntil(screen.getSimpleName() + " showing \"" + text + "\"", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both conditions are checked in one poll, because a new screen may be on top
                // before its content has loaded.
                return screen.isInstance(current(activity)) && visibleTexts(current(activity).getView()).contains(text);
            }
        });
    }

    /**
     * The decor view holds every screen in the view tree, the ones under the screen on top
     * included.
     */
    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }
}
