package com.torrovo.lookbook;

import android.widget.ListView;

import com.torrovo.lookbook.activity.MainActivity;
import com.torrovo.lookbook.fragment.AbstractProductFragment;
import com.torrovo.lookbook.fragment.LookBookFragment;
import com.torrovo.lookbook.model.Carousel;
import com.torrovo.lookbook.model.DfpProduct;
import com.torrovo.lookbook.model.Product;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 9: galleries, filters, product detail, zoom, search and the web views. */
public class GalleryTest extends AppTestCase {

    private static LookBookFragment current(MainActivity activity) {
        return activity.getBaseFragmentManager().getCurrentFragment();
    }

    private MainActivity home() {
        skipGate();
        MainActivity activity = launch();
        waitForText(activity, "Wedding Dresses");
        return activity;
    }

    @Test
    public void job12WeddingGalleryPagesInProductsAdsAndCarousels() {
        final MainActivity activity = home();
        tap(activity.findViewById(R.id.categories_weddingdress));
        waitUntil("a gallery with products", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return current(activity) instanceof AbstractProductFragment
                        && ((AbstractProductFragment) current(activity)).getListAdapter().getCount() > 0;
            }
        });
        final AbstractProductFragment gallery = (AbstractProductFragment) current(activity);
        System.out.println("GALLERY " + gallery + " count " + gallery.getListAdapter().getCount());
        System.out.println("SCREEN " + visibleTexts(activity.getWindow().getDecorView()));
        final ListView list = (ListView) gallery.getView().findViewById(R.id.list);
        list.setSelection(list.getCount() - 1);
        idle();
        waitUntil("the second page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list.setSelection(list.getCount() - 1);
                return products(gallery) == 18;
            }
        });
        int ads = 0, carousels = 0;
        for (int i = 0; i < gallery.getListAdapter().getCount(); i++) {
            Object item = gallery.getListAdapter().getItem(i);
            if (item instanceof DfpProduct) ads++;
            if (item instanceof Carousel) carousels++;
        }
        System.out.println("ads " + ads + " carousels " + carousels);
    }

    private static int products(AbstractProductFragment gallery) {
        int n = 0;
        for (int i = 0; i < gallery.getListAdapter().getCount(); i++) {
            Object item = gallery.getListAdapter().getItem(i);
            if (item instanceof Product && !(item instanceof DfpProduct) && !(item instanceof Carousel)) n++;
        }
        return n;
    }
}
