/*
 * Drives MainActivity under Robolectric through its galleries, filter screen, product detail, zoom
 * pager, search and web page screens, and checks what each one shows. Each test starts from home()
 * and moves between screens by tapping views or calling onBackPressed. After each step it calls
 * idle() or waits on a Callable<Boolean> before asserting, because loaded content may not be there
 * yet. The anonymous Callables read final locals captured from the test. The private helpers at
 * the end send raw MotionEvent sequences for taps, double taps and swipes, and read back state
 * such as the shown pager page, the image matrix scale and a web view's last loaded address.
 */
package com.torrovo.lookbook;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrovo.lookbook.activity.MainActivity;
import com.torrovo.lookbook.findshop.FindBridalShopsFragment;
import com.torrovo.lookbook.fragment.AbstractProductFilterFragment;
import com.torrovo.lookbook.fragment.AbstractProductFragment;
import com.torrovo.lookbook.fragment.AccessoriesBuyItFragment;
import com.torrovo.lookbook.fragment.PrivacyPolicyFragment;
import com.torrovo.lookbook.fragment.ProductAnimationFragment;
import com.torrovo.lookbook.fragment.ProductZoomFragment;
import com.torrovo.lookbook.fragment.SearchFragment;
import com.torrovo.lookbook.fragment.ShopFragment;
import com.torrovo.lookbook.fragment.ShopWebsiteFragment;
import com.torrovo.lookbook.fragment.SupportFragment;
import com.torrovo.lookbook.fragment.TermsOfUseFragment;
import com.torrovo.lookbook.fragment.WebpageFragment;
import com.torrovo.lookbook.model.Carousel;
import com.torrovo.lookbook.model.DfpProduct;
import com.torrovo.lookbook.model.Product;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Galleries, filters, product detail, zoom, search and the web views. */
public class GalleryTest extends AppTestCase {

    @Test
    public void eachCategoryTileOpensItsGalleryWhichPagesInAdsAndTopPicks() {
        MainActivity activity = home();
        // The tile ids and firstIds are paired by index, so both arrays must keep the same length
        // and order; for example, index 2 pairs the accessories tile with "ac-0001".
        int[] tiles = {R.id.categories_weddingdress, R.id.categories_engagementring, R.id.iv_categories_accessories,
                R.id.categories_bridesmaid, R.id.categories_motherofbride, R.id.categories_flowergirl,
                R.id.categories_weddingring};
        String[] firstIds = {"wg-0001", "er-0001", "ac-0001", "bm-0001", "mob-0001", "fg-0001", "wr-0001"};
        for (int i = 0; i < tiles.length; i++) {
            AbstractProductFragment gallery = openGallery(activity, tiles[i]);
            assertEquals(firstIds[i], products(gallery).get(0).getId());
            // Going back after each gallery returns to the screen that holds the tiles, so the
            // next tile can be found through activity.
            activity.onBackPressed();
            idle();
        }

        AbstractProductFragment gallery = openGallery(activity, R.id.categories_weddingdress);
        final ListView list = (ListView) gallery.getView().findViewById(R.id.list);
        // gallery is not final, so the Callable below captures this final copy of it.
        final AbstractProductFragment weddingGallery = gallery;
        waitUntil("the second page of wedding dresses", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll scrolls to the last row, which is what the test relies on to bring in
                // the next page; the check passes once the gallery holds 40 products.
                list.setSelection(list.getCount() - 1);
                return products(weddingGallery).size() == 40;
            }
        });
        int ads = 0;
        final List<Carousel> carousels = new ArrayList<>();
        // Walks every adapter row, not only products. It counts ad rows (DfpProduct) and collects
        // carousel rows, and skips every other row type.
        for (int i = 0; i < gallery.getListAdapter().getCount(); i++) {
            Object item = gallery.getListAdapter().getItem(i);
            if (item instanceof DfpProduct) {
                ads++;
            } else if (item instanceof Carousel) {
                carousels.add((Carousel) item);
            }
        }
        assertTrue("ad cards: " + ads, ads > 0);
        assertFalse(carousels.isEmpty());
        // Only the first carousel is checked. Its own adapter must reach four top picks, and it is
        // polled because it may fill after the gallery does.
        waitUntil("top picks in the carousel", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return carousels.get(0).getCarouselListAdapter().getCount() == 4;
            }
        });
    }

    /** A gallery whose server can't be reached says so instead of loading forever. */
    @Test
    public void galleryWhenTheServerCannotBeReachedSaysSo() throws Exception {
        MainActivity activity = home();
        // the web service's port is closed, as when its server is down
        java.net.ServerSocket socket = new java.net.ServerSocket(0);
        // Binding port 0 lets the system pick a free port, and closing it at once leaves a port
        // number that nothing listens on.
        socket.close();
        // lookbookWebServiceHost is reached through reflection and set on the configuration
        // singleton, so the gallery's requests go to the closed port.
        java.lang.reflect.Field host = LookBookConfiguration.class.getDeclaredField("lookbookWebServiceHost");
        host.setAccessible(true);
        host.set(LookBookConfiguration.getInstance(), "localhost:" + socket.getLocalPort());

        tap(activity.findViewById(R.id.categories_weddingdress));
        waitUntil("the error", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The latest dialog must be showing and must contain this exact message text.
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog.isShowing() && visibleTexts(dialog.getWindow().getDecorView())
                        .contains("No network connection. Please check your connection and try again.");
            }
        });
    }

    @Test
    public void filterByFacetAndDesignerShowsCountDesignerCardAndClears() {
        final MainActivity activity = home();
        final AbstractProductFragment gallery = openGallery(activity, R.id.categories_weddingdress);
        // Picking Ball Gown and then Aurelia Bridal narrows the count from 10 to 7; the right
        // action bar button then applies the choices.
        openFilter(activity, "Ball Gown");
        // The filter screen's view is read once and reused for every tap on that screen.
        final View filter = current(activity).getView();
        tapRow(filter, "Ball Gown");
        waitForText(activity, "Filtered to 10 Wedding Dresses");
        tapRow(filter, "Aurelia Bridal");
        waitForText(activity, "Filtered to 7 Wedding Dresses");
        tap(filter.findViewById(R.id.button_actionbar_right));

        // The identity comparison checks that applying the filter returns to the same gallery
        // instance that was opened earlier.
        assertTrue(current(activity) == gallery);
        waitUntil("the filtered gallery", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return products(gallery).size() == 7;
            }
        });
        // With the filter applied, both the message bar and the designer card must show, and every
        // loaded product must carry the chosen designer.
        View screen = gallery.getView();
        assertEquals("Filtered to 7 Wedding Dresses", text(screen, R.id.filted_message));
        assertTrue(screen.findViewById(R.id.filted_message).isShown());
        assertTrue(screen.findViewById(R.id.description_frame).isShown());
        assertEquals("Aurelia Bridal", text(screen, R.id.description_frame_title));
        assertEquals("Romantic gowns with hand-placed lace.", text(screen, R.id.description_frame_description));
        for (Product p : products(gallery)) {
            assertEquals("Aurelia Bridal", p.getDesignerName());
        }

        // Clear must bring back the unfiltered gallery, taken here as at least 15 products rather
        // than an exact count, and hide both the message and the card.
        tap(screen.findViewById(R.id.clear));
        waitUntil("the whole gallery again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return products(gallery).size() >= 15;
            }
        });
        assertFalse(screen.findViewById(R.id.filted_message).isShown());
        assertFalse(screen.findViewById(R.id.description_frame).isShown());
    }

    /** The filter screen's rules: "All" takes a facet back out, and Clear drops every choice before Done. */
    @Test
    public void filterAllOptionAndClearDropChoices() {
        final MainActivity activity = home();
        final AbstractProductFragment gallery = openGallery(activity, R.id.categories_weddingdress);
        openFilter(activity, "Ball Gown");
        View filter = current(activity).getView();
        // Climbs from the Ball Gown label to its enclosing ListView, so that the later tap on
        // "All" lands in the silhouette list and not on another "All" row elsewhere on the screen.
        View silhouettes = (View) viewWithText(filter, "Ball Gown").getParent();
        while (!(silhouettes instanceof ListView)) {
            silhouettes = (View) silhouettes.getParent();
        }
        tapRow(silhouettes, "Ball Gown");
        waitForText(activity, "Filtered to 10 Wedding Dresses");
        // Picking All in the same list takes Ball Gown back out, so the count returns from 10 to
        // 40; adding the designer then gives 27.
        tapRow(silhouettes, "All");
        waitForText(activity, "Filtered to 40 Wedding Dresses");
        tapRow(filter, "Aurelia Bridal");
        waitForText(activity, "Filtered to 27 Wedding Dresses");

        // The left action bar button clears every choice before Done. The gallery must then show
        // neither the filter message nor the designer card.
        tap(filter.findViewById(R.id.button_actionbar_left));
        waitForText(activity, "40 Wedding Dresses");
        tap(filter.findViewById(R.id.button_actionbar_right));
        assertTrue(current(activity) == gallery);
        assertFalse(gallery.getView().findViewById(R.id.filted_message).isShown());
        assertFalse(gallery.getView().findViewById(R.id.description_frame).isShown());
        assertTrue(products(gallery).size() >= 15);
    }

    @Test
    public void productDetailShowsImagesEstimateAndThreeNearbyShops() {
        final MainActivity activity = home();
        AbstractProductFragment gallery = openGallery(activity, R.id.categories_weddingdress);
        final ProductAnimationFragment detail = openDetail(activity, gallery);
        // Polls the pager's shown page until it holds a downloaded bitmap rather than the
        // placeholder.
        waitUntil("the first image", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return showsDownloadedImage((ImageView) shownPage(pagerOf(detail.getView())));
            }
        });
        // Waits for one shop name first, so that all the texts below are read after the nearby
        // shops have loaded.
        waitForText(activity, "Brooklyn Bride Studio");
        List<String> texts = visibleTexts(detail.getView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Aurelia Bridal", "Style 1100", "Price: $",
                "Maison Blanche Bridal", "Brooklyn Bride Studio", "Queens Bridal Atelier")));
        assertEquals(3, ((ListView) detail.getView().findViewById(R.id.list_salons)).getAdapter().getCount());

        tapText(activity, "Price estimate");
        // The estimate dialog is read straight after the tap with no wait, so the tap must show it
        // synchronously for this assertion to pass.
        Dialog estimate = ShadowDialog.getLatestDialog();
        assertTrue(estimate.isShowing());
        List<String> tags = visibleTexts(estimate.getWindow().getDecorView());
        assertTrue(tags.toString(), tags.contains("Under $1,000") && tags.contains("Over $5,000"));
        tap(estimate.findViewById(R.id.button_close));
        assertFalse(estimate.isShowing());

        tapText(activity, "See all shops");
        waitUntil("the shops list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return current(activity) instanceof FindBridalShopsFragment;
            }
        });
        final ListView shops = (ListView) current(activity).getView().findViewById(R.id.list_salons);
        waitUntil("the product's three shops in the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Header and footer rows are subtracted from the count, so only shop rows are
                // compared with 3.
                return shops.getCount() - shops.getHeaderViewsCount() - shops.getFooterViewsCount() == 3;
            }
        });
        waitUntil("the shops on the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return visibleTexts(shops).contains("Brooklyn Bride Studio");
            }
        });
    }

    @Test
    public void zoomPagerSwipesAndZooms() {
        final MainActivity activity = home();
        AbstractProductFragment gallery = openGallery(activity, R.id.categories_weddingdress);
        ProductAnimationFragment detail = openDetail(activity, gallery);
        tap(pagerOf(detail.getView()).getChildAt(0));
        waitUntil("the zoom screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return current(activity) instanceof ProductZoomFragment;
            }
        });
        final ViewPager pager = pagerOf(current(activity).getView());
        // The zoom pager holds two images, so one left swipe moves it from item 0 to item 1.
        assertEquals(2, pager.getAdapter().getCount());
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
        waitUntil("the second image", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return showsDownloadedImage((ImageView) shownPage(pager));
            }
        });
        ImageView photo = (ImageView) shownPage(pager);
        // The scale is read from the image matrix before and after the double tap. A ratio of 2
        // within 0.01 means the zoom doubled whatever the starting fit scale was; for example, 0.5
        // before and 1.0 after.
        float before = scaleOf(photo);
        doubleTap(photo);
        float after = scaleOf(photo);
        assertEquals(2f, after / before, 0.01f);

        // A single tap on the zoomed photo must leave the zoom screen and return to the product
        // detail.
        singleTap(photo);
        waitUntil("back on the detail", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return current(activity) instanceof ProductAnimationFragment;
            }
        });
    }

    @Test
    public void buyItAndDesignerAndShopWebsitesOpenInTheWebView() {
        final MainActivity activity = home();
        final AbstractProductFragment accessories = openGallery(activity, R.id.iv_categories_accessories);
        ListView list = (ListView) accessories.getView().findViewById(R.id.list);
        // Skipping the header rows makes the tap land on the first product row, whose buy button
        // must load the page for ac-0001.
        tap(list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.btn_buyit));
        assertEquals("https://localhost:18001/pages/buy/ac-0001", webPageOf(activity, AccessoriesBuyItFragment.class));

        activity.onBackPressed();
        idle();
        // Back leads to the accessories gallery, where the filter is then applied for the designer
        // Veil & Vine so that the designer card appears.
        openFilter(activity, "Veil & Vine");
        View filter = current(activity).getView();
        tapRow(filter, "Veil & Vine");
        tap(filter.findViewById(R.id.button_actionbar_right));
        waitUntil("the designer card", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return accessories.getView().findViewById(R.id.description_frame).isShown();
            }
        });
        tap(accessories.getView().findViewById(R.id.description_frame_webview));
        assertEquals("https://localhost:18001/pages/designers/des-veil", webPageOf(activity, ShopWebsiteFragment.class));

        // The two back presses leave the designer page and then the accessories gallery before the
        // wedding dress gallery is opened; idle() follows each press.
        activity.onBackPressed();
        idle();
        activity.onBackPressed();
        idle();
        ProductAnimationFragment detail = openDetail(activity, openGallery(activity, R.id.categories_weddingdress));
        waitForText(activity, "Brooklyn Bride Studio");
        tapRow(detail.getView(), "Brooklyn Bride Studio");
        waitUntil("the shop page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return current(activity) instanceof ShopFragment;
            }
        });
        tap(current(activity).getView().findViewById(R.id.panel_shop_website_url));
        assertEquals("https://localhost:18001/pages/shops/shop-ny-02", webPageOf(activity, ShopWebsiteFragment.class));
    }

    @Test
    public void searchFindsProductsAndShopsAndOpensThem() {
        final MainActivity activity = home();
        // Tab index 2 must show the find shops screen, whose right action bar button opens search.
        openTab(activity, 2);
        waitUntil("the find shops screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return current(activity) instanceof FindBridalShopsFragment;
            }
        });
        tap(current(activity).getView().findViewById(R.id.button_actionbar_right));
        waitUntil("the search screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return current(activity) instanceof SearchFragment;
            }
        });
        final View search = current(activity).getView();
        final GridView results = (GridView) search.findViewById(R.id.grid_searchable_item);
        searchFor(search, "lumen");
        // "lumen" must match five rings and one shop, so the grid adapter reaches 6 items.
        waitUntil("five rings and a shop", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.getAdapter().getCount() == 6;
            }
        });
        // getChildAt(0) is the first laid-out cell, a ring here, so tapping its image opens the
        // product detail.
        tap(results.getChildAt(0).findViewById(R.id.img_searchable_item));
        waitUntil("the ring's detail", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return current(activity) instanceof ProductAnimationFragment;
            }
        });
        waitForText(activity, "Lumen Jewelers");
        assertTrue(visibleTexts(current(activity).getView()).contains("Solstice"));
        activity.onBackPressed();
        idle();

        // Selecting position 5 scrolls the grid to the last result, so that its cell is laid out
        // and its text can be found.
        results.setSelection(5);
        waitForText(activity, "Lumen Fine Jewelry Salon");
        View shop = viewWithText(search, "Lumen Fine Jewelry Salon");
        // Climbs from the shop's label to the grid's direct child, so the tap hits the image of
        // that same cell.
        while (shop.getParent() != results) {
            shop = (View) shop.getParent();
        }
        tap(shop.findViewById(R.id.img_searchable_item));
        waitUntil("the shop page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return current(activity) instanceof ShopFragment;
            }
        });
        assertTrue(visibleTexts(current(activity).getView()).contains("580 5th Ave, Suite 12\nNew York, NY 10036"));
        activity.onBackPressed();
        idle();

        // A keyword with no matches must show the empty view, echo the keyword in search_msg and
        // hide the grid.
        searchFor(search, "zzzz");
        waitUntil("the empty result", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return search.findViewById(R.id.no_search_view).isShown();
            }
        });
        assertEquals("zzzz", text(search, R.id.search_msg));
        assertFalse(results.isShown());
    }

    @Test
    public void supportTermsAndPrivacyPagesOpenInTheWebView() {
        final MainActivity activity = home();
        // Tab 4 must offer Support and, after going back and reopening the tab, Account.
        openTab(activity, 4);
        tapText(activity, "Support");
        assertEquals("https://localhost:18001/pages/support", webPageOf(activity, SupportFragment.class));
        activity.onBackPressed();
        idle();

        openTab(activity, 4);
        tapText(activity, "Account");
        waitUntil("the join or log in prompt", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // findViewById returns null until the login button is in the hierarchy, so the
                // null check keeps the poll from failing early.
                return activity.findViewById(R.id.btn_login) != null && activity.findViewById(R.id.btn_login).isShown();
            }
        });
        tap(activity.findViewById(R.id.btn_login));
        waitForText(activity, "Terms of Use");
        tapText(activity, "Terms of Use");
        assertEquals("https://localhost:18001/pages/terms", webPageOf(activity, TermsOfUseFragment.class));
        activity.onBackPressed();
        idle();
        // After going back from the terms page, the same screen must still offer Privacy Policy.
        tapText(activity, "Privacy Policy");
        assertEquals("https://localhost:18001/pages/privacy", webPageOf(activity, PrivacyPolicyFragment.class));
    }

    // ---- helpers ----

    /** Taps Filter on the gallery and waits for the filter screen to list this option. */
    private static void openFilter(final MainActivity activity, final String option) {
        tapText(activity, "Filter");
        waitUntil("the filter screen with " + option, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both parts must hold: the filter fragment is on top and the option's text can be
                // found, since the options may appear after the screen itself.
                return current(activity) instanceof AbstractProductFilterFragment
                        && viewWithText(current(activity).getView(), option) != null;
            }
        });
    }

    /** Waits for a web page screen of this type and gives the address its web view loaded. */
    private static String webPageOf(final MainActivity activity, final Class<? extends WebpageFragment> type) {
        waitUntil(type.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the base fragment manager's current fragment is of the requested
                // type before the web view is looked up.
                return type.isInstance(activity.getBaseFragmentManager().getCurrentFragment());
            }
        });
        WebView web = (WebView) current(activity).getView().findViewById(R.id.webpage_content);
        assertTrue(web.isShown());
        // Robolectric's WebView shadow records the last address passed to it, so the address, not
        // a rendered page, is what callers compare.
        return shadowOf(web).getLastLoadedUrl();
    }

    /** Types a keyword in the search box and presses the keyboard's search key. */
    private static void searchFor(View search, String keyword) {
        EditText box = (EditText) search.findViewById(R.id.search_edit);
        box.setText(keyword);
        // onEditorAction runs the box's editor action listener as the keyboard's search key would;
        // idle() then lets the resulting work run.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    private static void singleTap(View view) {
        // The down and up share downTime t and hit the view's centre, 50 ms apart so they read as
        // one tap. The five idle() calls give work posted by the touch handling, and any work that
        // posts in turn, a chance to run.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        for (int i = 0; i < 5; i++) {
            idle();
        }
    }

    /** The page at the pager's current item. */
    private static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // With no page margin, the ViewPager places page n at left n * width, so the child
            // whose left equals currentItem * width is the page on screen; for example, item 1
            // with width 480 matches the child at left 480. The method returns null if no child
            // matches, as before layout.
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /** A picture from the image host, not the placeholder. */
    private static boolean showsDownloadedImage(ImageView image) {
        // A null page counts as not downloaded. The identity check excludes the app's default
        // drawable, which could also be a BitmapDrawable.
        return image != null && image.getDrawable() instanceof BitmapDrawable
                && image.getDrawable() != LookBookApplication.getDefaultDrawable();
    }

    private static float scaleOf(ImageView image) {
        // getValues fills the 3x3 matrix in nine entries, row by row; MSCALE_X is the horizontal
        // scale, used here as the zoom level.
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values[android.graphics.Matrix.MSCALE_X];
    }

    /** Two quick taps in the middle of the view, then time for the zoom to run. */
    private static void doubleTap(View view) {
        // The second down starts 150 ms after the first at the same point, inside the platform's
        // default 300 ms double tap timeout, so the two taps count as one double tap.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, x, y, 0));
        for (int i = 0; i < 5; i++) {
            idle();
        }
    }

    /** A finger drag from the right edge to the left edge of the view. */
    private static void swipeLeft(View view) {
        // The drag goes from 90% to 10% of the width in ten moves spaced 10 ms apart. For width
        // 480 it runs from 432 to 48, with move i at 432 - 38.4 * i, and the up at t + 110 lands
        // on the last move's point.
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        float from = view.getWidth() * 0.9f;
        float to = view.getWidth() * 0.1f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, to, y, 0));
        idle();
    }

    private static String text(View root, int id) {
        // The id must name a TextView under root; its text is returned as a plain String.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
