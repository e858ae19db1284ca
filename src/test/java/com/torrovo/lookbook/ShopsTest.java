/*
 * Robolectric tests that drive MainActivity through the Find Shops tab, a shop's profile and its
 * sub-screens, and the message form, then check what the screens show and what LocalServer
 * recorded. Each test reaches its start point through a step helper such as findShops or
 * launchLoggedInOnFindShops, then moves between screens by tapping. Every read goes through
 * screen(activity), which returns the view of whichever fragment is current at that moment, so a
 * test waits for the expected fragment or text before it reads. Loading happens in the background,
 * so conditions on the list, the maps or the server are checked through waitUntil instead of being
 * asserted at once.
 */
package com.torrovo.lookbook;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrovo.lookbook.activity.MainActivity;
import com.torrovo.lookbook.findshop.FindBridalShopsFragment;
import com.torrovo.lookbook.fragment.AbstractProductFragment;
import com.torrovo.lookbook.fragment.ChangeLocationFragment;
import com.torrovo.lookbook.fragment.GoogleMapFragment;
import com.torrovo.lookbook.fragment.OtherSalonsFragment;
import com.torrovo.lookbook.fragment.ProductCollectionFragment;
import com.torrovo.lookbook.fragment.ProductCollectionListFragment;
import com.torrovo.lookbook.fragment.SendMessageFragment;
import com.torrovo.lookbook.fragment.ShopFragment;
import com.torrovo.lookbook.fragment.ShopPortfolioFragment;
import com.torrovo.lookbook.fragment.ShopReviewFragment;
import com.torrovo.lookbook.fragment.ShopWebsiteFragment;
import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.model.ShopProfile;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finding shops, a shop's pages and messages to a shop. */
public class ShopsTest extends AppTestCase {
    /**
     * Expected order of the shops near New York. The same order is checked for the list rows and
     * for the marker titles, so a name's index here is also the index of its marker on the Find
     * Shops map.
     */
    private static final List<String> NEAR_NEW_YORK = Arrays.asList("Brooklyn Bride Studio", "Maison Blanche Bridal",
            "Hudson Gown Gallery", "Lumen Fine Jewelry Salon", "Garden State Bridal", "Queens Bridal Atelier");

    // ---- find shops ----

    @Test
    public void shopsNearTheCurrentPlaceInTheListAndOnTheMapThenSearchThisArea() {
        MainActivity activity = findShops();
        assertTrue(visibleTexts(screen(activity)).contains("New York, NY"));
        // The list and the small map are compared with the same ordered names, so the markers must
        // be added in list order.
        assertEquals(NEAR_NEW_YORK, shopNames(activity));
        assertEquals(NEAR_NEW_YORK, markerTitles(map(activity, R.id.mapView)));

        // Clicking the small map opens the expanded map, which then takes the reads and the camera
        // move.
        map(activity, R.id.mapView).clickMap(new LatLng(40.72, -74.0));
        GoogleMap expanded = map(activity, R.id.expanded_map);
        assertTrue(screen(activity).findViewById(R.id.expanded_map).isShown());
        // Moving the camera near Newark at zoom 13 sets the area that "Search this area" then
        // searches.
        expanded.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(40.7357, -74.1724), 13));
        tapOnScreen(activity, "Search this area");
        // The new result counts as loaded only when there are six shops and Garden State Bridal
        // comes first, which tells it apart from the New York list of the same size.
        waitUntil("shops near Newark", () -> shopNames(activity).size() == 6
                && "Garden State Bridal".equals(shopNames(activity).get(0)));
        assertEquals("Garden State Bridal", markerTitles(expanded).get(0));

        // After Close, the expanded map is hidden and the header shows the searched place instead
        // of New York.
        tapOnScreen(activity, "Close");
        assertFalse(screen(activity).findViewById(R.id.expanded_map).isShown());
        assertTrue(visibleTexts(screen(activity)).contains("Newark, NJ"));
    }

    @Test
    public void anotherPlaceFromTheLocationSearchThenTheNextPage() {
        final MainActivity activity = findShops();
        changeLocation(activity, "Portland", "Portland, OR");
        // Portland's first page holds 50 shops.
        waitUntil("the first page in Portland", () -> shopNames(activity).size() == 50);
        assertTrue(visibleTexts(screen(activity)).contains("Portland, OR"));
        assertFalse(shopNames(activity).contains("Maison Blanche Bridal"));

        // Selecting the last row and then calling the scroll listener with SCROLL_STATE_IDLE at
        // that position is what asks for the next page. 50 rows plus the 3 remaining shops give
        // 53.
        ListView list = shopList(activity);
        list.setSelection(list.getCount() - 1);
        idle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil("the second page", () -> shopNames(activity).size() == 53);
        // The offline warning must stay hidden while pages load with a place chosen by hand.
        assertFalse("the offline warning", screen(activity).findViewById(R.id.lbs_off_warning).isShown());
        assertTrue(visibleTexts(screen(activity)).contains("Portland, OR"));
    }

    @Test
    public void aPlaceWithNoShopNearShowsItsTip() {
        final MainActivity activity = findShops();
        changeLocation(activity, "Bism", "Bismarck, ND");
        // An empty result shows the tip view instead of rows.
        waitUntil("the tip", () -> screen(activity).findViewById(R.id.no_shop_msg).isShown());
        assertTrue(visibleTexts(screen(activity)).contains("Bismarck, ND"));
        assertTrue(((TextView) screen(activity).findViewById(R.id.no_shop_msg)).getText().toString().startsWith("No shops near you"));
        assertTrue(shopNames(activity).isEmpty());
        // An empty result leaves both the list and the map empty.
        assertTrue(markerTitles(map(activity, R.id.mapView)).isEmpty());
    }

    // ---- a shop's profile ----

    @Test
    public void shopProfileFromTheListCallsSharesOpensItsWebsiteAndFromAMarker() {
        final MainActivity activity = findShops();
        tapShop(activity, "Maison Blanche Bridal");
        waitForScreen(activity, ShopFragment.class);
        // Waiting for the distance text ensures that the location answer has arrived before all
        // texts are read at once.
        waitForText(activity, "2.1 miles away"); // set when the location answer arrives
        List<String> texts = visibleTexts(screen(activity));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Maison Blanche Bridal", "2.1 miles away",
                "120 W 20th St, Floor 3\nNew York, NY 10011", "(212) 555-0101", "Call", "Send Message")));

        tap(screen(activity).findViewById(R.id.button_call));
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialled data is "tel:" followed by "001" and then the phone number exactly as shown
        // on the profile.
        assertEquals("tel:001(212) 555-0101", call.getDataString());

        // A mail app is installed before the share tap, so the Email row has an app to resolve to.
        installApp("com.example.mail", "com.example.mail.ComposeActivity", Intent.ACTION_SEND, "image/*");
        tap(screen(activity).findViewById(R.id.button_share));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // The share menu is the latest dialog and lists exactly these four rows in this order.
        assertEquals(Arrays.asList("Email", "Message", "Facebook", "Twitter"), visibleTexts(menu.getWindow().getDecorView()));
        tapRow(menu.getListView(), "Email");
        // The started activity carries the real email intent in EXTRA_INTENT, so the package and
        // text are read from that wrapped intent.
        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.mail", email.getPackage());
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("Maison Blanche Bridal"));

        tapOnScreen(activity, "View website");
        waitForScreen(activity, ShopWebsiteFragment.class);
        WebView page = firstWebView(screen(activity));
        // The website screen loads the shop's page from the local server, with the shop id at the
        // end of the path.
        assertEquals("https://localhost:18001/pages/shops/shop-ny-01", shadowOf(page).getLastLoadedUrl());

        // Two back presses return through the shop profile to the Find Shops list.
        activity.onBackPressed();
        waitForScreen(activity, ShopFragment.class);
        activity.onBackPressed();
        waitForScreen(activity, FindBridalShopsFragment.class);
        GoogleMap map = map(activity, R.id.mapView);
        // The marker is picked by the shop's index in NEAR_NEW_YORK, which relies on the markers
        // following the list order.
        map.clickInfoWindow(map.getMarkers().get(NEAR_NEW_YORK.indexOf("Lumen Fine Jewelry Salon")));
        waitForScreen(activity, ShopFragment.class);
        assertTrue(visibleTexts(screen(activity)).contains("Lumen Fine Jewelry Salon"));
        // a jeweller takes no messages through the app
        assertFalse(screen(activity).findViewById(R.id.btn_send_msg).isShown());
    }

    @Test
    public void favouriteAShopWhenLoggedIn() {
        MainActivity activity = launchLoggedInOnFindShops();
        tapShop(activity, "Maison Blanche Bridal");
        waitForScreen(activity, ShopFragment.class);
        tap(screen(activity).findViewById(R.id.button_favorite));
        // Both the server's record and the app's user profile must hold the favourite, because
        // they may update at different times.
        waitUntil("the shop favourited", () -> serverFavorite(MEMBER_ID, "shop-ny-01") != null
                && app().getUserProfile().getFavoriteReferenceIds().contains("shop-ny-01"));
        // The favourite is stored under the bridal-salons category.
        assertEquals("bridal-salons", serverFavorite(MEMBER_ID, "shop-ny-01").get("category").getAsString());
    }

    // ---- the shop's map, reviews, portfolio and collections ----

    @Test
    public void shopMapAndDirections() {
        MainActivity activity = findShops();
        tapShop(activity, "Hudson Gown Gallery");
        waitForScreen(activity, ShopFragment.class);
        tap(screen(activity).findViewById(R.id.ll_label_shop_address));
        waitForScreen(activity, GoogleMapFragment.class);
        GoogleMap map = map(activity, R.id.shop_map);
        Marker marker = map.getMarkers().get(0);
        assertEquals("Hudson Gown Gallery", marker.getTitle());
        // where the shop is, though the Find Shops map spread its pin a little
        assertEquals(40.739, marker.getPosition().latitude, 1e-9);
        assertEquals(-74.03, marker.getPosition().longitude, 1e-9);
        assertEquals(15, map.getCameraPosition().zoom, 0);

        map.clickMarker(marker);
        // the camera moves north of the pin so that its info window fits
        assertEquals(marker.getPosition().latitude + 0.0018, map.getCameraPosition().target.latitude, 1e-9);

        tapOnScreen(activity, "Directions");
        // With no app that accepts the navigation intent, tapping Directions starts nothing.
        assertNull("no maps app, no directions", shadowOf(activity).getNextStartedActivity());
        // A null type makes installApp register the google.navigation scheme, which is what the
        // Directions intent uses.
        installApp("com.google.android.apps.maps", "com.google.android.maps.MapsActivity", Intent.ACTION_VIEW, null);
        tapOnScreen(activity, "Directions");
        Intent directions = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.google.android.apps.maps", directions.getPackage());
        // %f formats with six decimals, for example "google.navigation:q=40.739000,-74.030000", so
        // both sides must use the same format.
        assertEquals(String.format("google.navigation:q=%f,%f", marker.getPosition().latitude, marker.getPosition().longitude),
                directions.getDataString());
    }

    @Test
    public void shopReviews() {
        MainActivity activity = findShops();
        tapShop(activity, "Maison Blanche Bridal");
        // With 5 reviews, the profile shows 3 of them, and the link counts the remaining 2.
        waitForText(activity, "See 2 more reviews");
        List<String> texts = visibleTexts(screen(activity));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("(5)", "Found my dress", "Lovely visit", "Worth the trip",
                "06/08/2024")));
        // The fourth review is not on the profile, only in the full list.
        assertFalse(texts.contains("Second visit"));

        tapOnScreen(activity, "See 2 more reviews");
        waitForScreen(activity, ShopReviewFragment.class);
        ListView reviews = (ListView) screen(activity).findViewById(R.id.shop_review_content);
        assertTrue(visibleTexts(screen(activity)).contains("Reviews (5)"));
        // rows leaves out header and footer views, so the 5 matches "(5)".
        assertEquals(5, rows(reviews));
        // Selecting the second-to-last row scrolls so that a later review is laid out and can be
        // read.
        reviews.setSelection(reviews.getCount() - 2);
        idle();
        assertTrue(visibleTexts(reviews).toString(), visibleTexts(reviews).containsAll(Arrays.asList("Second visit", "Kim", "05/17/2025")));
    }

    @Test
    public void shopPortfolioPhotos() {
        MainActivity activity = findShops();
        tapShop(activity, "Maison Blanche Bridal");
        waitForScreen(activity, ShopFragment.class);
        assertTrue(visibleTexts(screen(activity)).contains("Portfolio (3)"));
        ViewGroup pager = (ViewGroup) screen(activity).findViewById(R.id.img_shop_portfolio);
        // The pager adds its pages asynchronously, so the wait must end before the first page is
        // tapped.
        waitUntil("the portfolio pages", () -> pager.getChildCount() > 0);
        tap(pager.getChildAt(0));
        waitForScreen(activity, ShopPortfolioFragment.class);
        assertTrue(visibleTexts(screen(activity)).contains("Portfolio (3)"));
        // The portfolio list has one row per photo, matching the count of 3 in the title.
        assertEquals(3, rows((ListView) screen(activity).findViewById(R.id.bridal_shop_portfoloi_content)));
    }

    @Test
    public void designerCollectionsAtAShopAndACollectionsGallery() {
        final MainActivity activity = findShops();
        tapShop(activity, "Maison Blanche Bridal");
        waitForText(activity, "Wedding Dresses");
        tapOnScreen(activity, "Wedding Dresses");
        waitForScreen(activity, ProductCollectionListFragment.class);
        List<String> texts = visibleTexts(screen(activity));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Wedding Dresses (2)", "Aurelia Bridal", "Marisol Couture")));

        tapOnScreen(activity, "Marisol Couture");
        waitForScreen(activity, ProductCollectionFragment.class);
        final AbstractProductFragment gallery = (AbstractProductFragment) current(activity);
        // The gallery's products arrive after the screen opens, so the designer check waits until
        // there are some.
        waitUntil("the collection's gowns", () -> !products(gallery).isEmpty());
        assertTrue(visibleTexts(screen(activity)).contains("Marisol Couture"));
        // Every loaded gown must belong to the tapped designer. An empty result is already
        // excluded by the wait above.
        for (Product product : products(gallery)) {
            assertEquals("Marisol Couture", product.getDesignerName());
        }
    }

    // ---- messages to a shop ----

    @Test
    public void messageAsAGuestAfterAnEmptyFieldIsRefused() {
        final MainActivity activity = findShops();
        tapShop(activity, "Maison Blanche Bridal");
        waitForScreen(activity, ShopFragment.class);
        tapOnScreen(activity, "Send Message");
        waitForScreen(activity, SendMessageFragment.class);
        type(activity, R.id.et_first_name, "Zoe");
        type(activity, R.id.et_email_adress, "zoe@example.com");
        // DatePickerDialog months start at zero, so 8 is September, giving 18 September 2027.
        pickWeddingDate(activity, 2027, 8, 18);

        // The last name is still empty, so this first Send is refused with a tip, and nothing
        // reaches the server.
        tapOnScreen(activity, "Send");
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertTrue(visibleTexts(tip.getWindow().getDecorView()).contains("Please fill in every field,"));
        tap(tip.findViewById(R.id.btn_ok));
        assertEquals(0, LocalServer.inquiries().size());

        type(activity, R.id.et_last_name, "Park");
        tapOnScreen(activity, "Send");
        waitForScreen(activity, ShopFragment.class);
        // A sent message returns to the shop profile and shows a toast.
        assertEquals("Your message was sent.", ShadowToast.getTextOfLatestToast());
        JsonObject inquiry = onlyInquiry("shop-ny-01");
        JsonObject sender = inquiry.getAsJsonObject("senderAnonymousInfo");
        assertEquals("Zoe", sender.getAsJsonObject("name").get("first").getAsString());
        assertEquals("Park", sender.getAsJsonObject("name").get("last").getAsString());
        assertEquals("zoe@example.com", sender.get("email").getAsString());
        assertEquals("Hello, I would like to make an appointment. Please contact me.", inquiry.get("body").getAsString());
        // The anonymous sender's name and email, the default appointment text and the category
        // code are all part of the stored inquiry.
        assertEquals("BWP", inquiry.getAsJsonObject("source").get("categoryCode").getAsString());
    }

    @Test
    public void messageWhenLoggedIn() {
        MainActivity activity = launchLoggedInOnFindShops();
        tapShop(activity, "Maison Blanche Bridal");
        waitForScreen(activity, ShopFragment.class);
        tapOnScreen(activity, "Send Message");
        waitForScreen(activity, SendMessageFragment.class);
        List<String> texts = visibleTexts(screen(activity));
        // The form is already filled from the logged-in member's profile, so Send needs no typing.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Ava", "Bennett", "bride@example.com", "06/10/2028")));

        tapOnScreen(activity, "Send");
        waitForScreen(activity, ShopFragment.class);
        JsonObject inquiry = onlyInquiry("shop-ny-01");
        assertEquals(MEMBER_ID, inquiry.getAsJsonObject("senderInfo").get("id").getAsString());
        // A member's inquiry names the member in senderInfo and has no anonymous sender block.
        assertFalse(inquiry.has("senderAnonymousInfo"));
    }

    @Test
    public void dressInquiryFromAProductsNearbyShopThenOtherShopsNearIt() {
        final MainActivity activity = home();
        // The wedding dress gallery is opened, then a product's detail screen, which lists nearby
        // salons under list_salons.
        openDetail(activity, openGallery(activity, R.id.categories_weddingdress));
        waitForText(activity, "Queens Bridal Atelier");
        tapRow((ListView) screen(activity).findViewById(R.id.list_salons), "Queens Bridal Atelier");
        waitForScreen(activity, ShopFragment.class);
        assertTrue(visibleTexts(screen(activity)).contains("Queens Bridal Atelier"));

        tapOnScreen(activity, "Send Message");
        waitForScreen(activity, SendMessageFragment.class);
        List<String> texts = visibleTexts(screen(activity));
        // Starting from a product, the form names the dress and uses the dress inquiry text
        // instead of the general one.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Aurelia Bridal", "Style 1100",
                "Hello, I am interested in this dress and would like to make an appointment. Please contact me.")));
        type(activity, R.id.et_first_name, "Zoe");
        type(activity, R.id.et_last_name, "Park");
        type(activity, R.id.et_email_adress, "zoe@example.com");
        pickWeddingDate(activity, 2027, 8, 18);
        tapOnScreen(activity, "Send");

        // The other-shops offer is a fragment found by its tag. Its view must also exist before
        // its texts can be read.
        waitUntil("the other shops", () -> otherShops(activity) != null && otherShops(activity).getView() != null);
        View others = otherShops(activity).getView();
        List<String> offered = visibleTexts(others);
        assertTrue(offered.toString(), offered.containsAll(Arrays.asList("Maison Blanche Bridal", "Brooklyn Bride Studio")));
        // The shop that was just messaged is not offered again.
        assertFalse(offered.contains("Queens Bridal Atelier"));
        // The first message has already reached the server as exactly one inquiry.
        onlyInquiry("shop-ny-05");

        // Sending with no shop checked shows a tip, and nothing else is sent.
        tap(others.findViewById(R.id.btn_send));
        Dialog whoops = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(whoops.getWindow().getDecorView()).contains("Please choose at least one shop."));
        tap(whoops.findViewById(R.id.btn_ok));

        // The tap goes to the row, not to the text, so the walk climbs from the name up to the
        // first ancestor that has a click listener.
        View brooklyn = viewWithText(others, "Brooklyn Bride Studio");
        while (!brooklyn.hasOnClickListeners()) {
            brooklyn = (View) brooklyn.getParent();
        }
        tap(brooklyn);
        // Tapping the row toggles the checkbox inside that row.
        assertTrue(((CheckBox) brooklyn.findViewById(R.id.cb)).isChecked());
        tap(others.findViewById(R.id.btn_send));
        // The wait ends when there are two inquiries in total and the offer fragment has gone.
        waitUntil("the message to the other shop", () -> LocalServer.inquiries().size() == 2 && otherShops(activity) == null);
        JsonObject second = onlyInquiry("shop-ny-02");
        // The extra inquiry reuses the first inquiry's body and anonymous sender unchanged.
        assertEquals(onlyInquiry("shop-ny-05").get("body"), second.get("body"));
        assertEquals(onlyInquiry("shop-ny-05").get("senderAnonymousInfo"), second.get("senderAnonymousInfo"));
        assertEquals("Your message was sent.", ShadowToast.getTextOfLatestToast());
    }

    // ---- steps on the screens ----

    /** The Find Shops tab of a returning user, with the shops near the IP's place (New York). */
    private MainActivity findShops() {
        MainActivity activity = home();
        // Tab index 2 is Find Shops. Waiting for one of the New York shop names shows that the
        // first list has loaded.
        openTab(activity, 2);
        waitForText(activity, "Maison Blanche Bridal");
        return activity;
    }

    /** The seeded member logged in through the More tab, then on the Find Shops tab. */
    private MainActivity launchLoggedInOnFindShops() {
        MainActivity activity = home();
        logIn(activity, MEMBER_EMAIL, MEMBER_PASSWORD);
        openTab(activity, 2);
        waitForText(activity, "Maison Blanche Bridal");
        return activity;
    }

    /** Taps the header's place and picks a place the location search finds. */
    private static void changeLocation(MainActivity activity, String typed, String place) {
        tap(clickable(screen(activity).findViewById(R.id.label_finding)));
        waitForScreen(activity, ChangeLocationFragment.class);
        type(activity, R.id.search_edit, typed);
        // The wanted place must appear in the search results before its row can be tapped.
        waitForText(activity, place);
        tapRow((ListView) screen(activity).findViewById(R.id.search_result_listview), place);
    }

    /** Scrolls the Find Shops list to this shop and taps its row. */
    private static void tapShop(MainActivity activity, String name) {
        // Rows are searched through the adapter items, so shops that are not laid out yet are
        // still found. Items that are not a ShopProfile are skipped.
        ListView list = shopList(activity);
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof ShopProfile && name.equals(((ShopProfile) item).getName())) {
                // setSelection followed by idle lays the row out, so tapRow can then find it by
                // its text.
                list.setSelection(i);
                idle();
                tapRow(list, name);
                return;
            }
        }
        // If the shop is missing, the test fails with the names the list does hold.
        throw new AssertionError("no shop " + name + " in " + shopNames(activity));
    }

    private static void pickWeddingDate(MainActivity activity, int year, int month, int day) {
        tap(screen(activity).findViewById(R.id.tv_wedding_date));
        // The date field opens a DatePickerDialog, which is read as the latest dialog. The date is
        // set on it, and then the positive button confirms it.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Another app on the phone that takes this action (a mail app, the maps app). */
    private static void installApp(String packageName, String activityName, String action, String type) {
        ComponentName component = new ComponentName(packageName, activityName);
        // The activity is registered first, so that the filter added below has a component to
        // attach to.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        // startActivity treats implicit intents as having CATEGORY_DEFAULT, so the filter needs
        // that category to match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            if (type != null) {
                // A MIME type suits the share case. With no type, the filter takes the
                // google.navigation scheme instead.
                filter.addDataType(type);
            } else {
                filter.addDataScheme("google.navigation");
            }
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // addDataType declares a checked exception for malformed types, so it is turned into a
            // test failure.
            throw new AssertionError(e);
        }
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    // ---- what the screens show ----

    private static View screen(MainActivity activity) {
        // This returns the view of whichever fragment is current when called. An earlier result
        // can belong to a screen that has since been replaced.
        return current(activity).getView();
    }

    private static ListView shopList(MainActivity activity) {
        return (ListView) screen(activity).findViewById(R.id.list_salons);
    }

    /**
     * Only ShopProfile items are collected, so an empty or not yet loaded list gives an empty
     * list.
     */
    private static List<String> shopNames(MainActivity activity) {
        ListView list = shopList(activity);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof ShopProfile) {
                names.add(((ShopProfile) item).getName());
            }
        }
        return names;
    }

    private static int rows(ListView list) {
        // A list with count 7, one header and one footer gives 5 data rows.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static GoogleMap map(MainActivity activity, int id) {
        return ((MapView) screen(activity).findViewById(id)).getMap();
    }

    private static List<String> markerTitles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    /**
     * The search is depth-first and follows child order, so it returns the first WebView in the
     * tree, or null if there is none.
     */
    private static WebView firstWebView(View root) {
        if (root instanceof WebView) {
            return (WebView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                WebView found = firstWebView(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static OtherSalonsFragment otherShops(MainActivity activity) {
        // findFragmentByTag returns null while the offer is not added, or after it has been
        // removed.
        return (OtherSalonsFragment) activity.getSupportFragmentManager().findFragmentByTag(OtherSalonsFragment.TAG);
    }

    // ---- the server's records ----

    /** The one inquiry the inbox kept for this shop. */
    private static JsonObject onlyInquiry(String shopId) {
        // found stays null until a match appears. A second match fails at once, so exactly one
        // inquiry to the shop passes.
        JsonObject found = null;
        JsonArray inquiries = LocalServer.inquiries();
        for (int i = 0; i < inquiries.size(); i++) {
            JsonObject inquiry = inquiries.get(i).getAsJsonObject();
            if (shopId.equals(inquiry.get("storefrontId").getAsString())) {
                assertNull("a second inquiry to " + shopId, found);
                found = inquiry;
            }
        }
        // A missing inquiry fails with the whole inquiry array in the message.
        assertTrue("no inquiry to " + shopId + " in " + inquiries, found != null);
        return found;
    }
}
