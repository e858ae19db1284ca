/*
 * Starts the app past the gate, checks that the first screen is the categories home, and waits for
 * the startup preloads: category counts, the country from the IP, and the filter and designer
 * files for three product types. It then taps two tabs to show that each opens its own screen.
 */
package com.torrovo.lookbook;

import android.widget.TabHost;

import com.torrovo.lookbook.activity.MainActivity;
import com.torrovo.lookbook.model.ProductType;

import org.junit.Test;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The start: the README's start command runs this test and prints what the first screen shows. */
public class StartTest extends AppTestCase {
    @Test
    public void startShowsTheCategoriesHome() {
        skipGate();
        final MainActivity activity = launch();
        waitForText(activity, "Wedding Dresses");
        List<String> texts = visibleTexts(activity.getWindow().getDecorView());
        // The visible texts are printed, so a run shows what the first screen holds.
        System.out.println("First screen: " + texts);
        assertTrue(texts.toString(), texts.contains("Bridesmaid Dresses"));

        // The bootstrap's preloads: each category's count, filters and designers, and the country by IP.
        waitUntil("counts of the eight preloaded categories and the country", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A map that is not yet set counts as not loaded. All eight counts and the country
                // must be present before the wait ends.
                Map<String, Integer> counts = app().getMapProductCount();
                return counts != null && counts.size() == 8 && app().getUsersCountry() != null;
            }
        });
        // Wedding dresses count 40 and engagement rings count 6, read under each type's count key.
        assertEquals(40, (int) app().getMapProductCount().get(ProductType.WeddingDress.getProductCountKey()));
        assertEquals(6, (int) app().getMapProductCount().get(ProductType.EngagementRing.getProductCountKey()));
        assertEquals("United States", app().getUsersCountry());
        assertFalse(app().isInCanada());
        waitUntil("filters and designers kept in files", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // All three types need both their filter file and their designer file. Any missing
                // file keeps the wait going.
                for (ProductType type : new ProductType[]{ProductType.WeddingDress, ProductType.Accessories, ProductType.WeddingRing}) {
                    String facets = app().getFilterCategoryProviderMap().get(type).getOtherFilterCategoryStorageFilename();
                    String designers = app().getFilterCategoryProviderMap().get(type).getDesignerProfileStorageFilename();
                    if (!app().getFileStreamPath(facets).exists() || !app().getFileStreamPath(designers).exists()) {
                        return false;
                    }
                }
                return true;
            }
        });

        // The tabs: each is wired to its controller, so a tap opens its screen.
        TabHost tabHost = (TabHost) activity.findViewById(android.R.id.tabhost);
        // There are five tabs. Index 1 opens Favorites, and index 0 returns to the categories
        // home, checked by the tab tags as given.
        assertEquals(5, tabHost.getTabWidget().getChildCount());
        tap(tabHost.getTabWidget().getChildAt(1));
        waitForText(activity, "Favorites");
        assertEquals("tab_id_favorites", tabHost.getCurrentTabTag());
        tap(tabHost.getTabWidget().getChildAt(0));
        waitForText(activity, "Wedding Dresses");
        assertEquals("tab_id_categoires", tabHost.getCurrentTabTag());
    }
}
