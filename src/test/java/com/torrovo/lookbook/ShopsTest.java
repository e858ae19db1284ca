package com.torrovo.lookbook;

import android.widget.ListView;
import android.widget.TabWidget;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.torrovo.lookbook.activity.MainActivity;
import com.torrovo.lookbook.fragment.LookBookFragment;

import org.junit.Test;

import java.util.concurrent.Callable;

/** Issue 11: finding shops, a shop's pages and messages to a shop. */
public class ShopsTest extends AppTestCase {

    private static LookBookFragment current(MainActivity activity) {
        return activity.getBaseFragmentManager().getCurrentFragment();
    }

    private MainActivity findShopsTab() {
        skipGate();
        final MainActivity activity = launch();
        waitForText(activity, "Wedding Dresses");
        TabWidget tabs = (TabWidget) activity.findViewById(android.R.id.tabs);
        tap(tabs.getChildTabViewAt(2));
        return activity;
    }

    @Test
    public void job23ShopsNearTheCurrentPlace() {
        final MainActivity activity = findShopsTab();
        waitForText(activity, "Maison Blanche Bridal");
        System.out.println("SCREEN " + visibleTexts(activity.getWindow().getDecorView()));
        GoogleMap map = ((MapView) current(activity).getView().findViewById(R.id.mapView)).getMap();
        for (Marker m : map.getMarkers()) {
            System.out.println("MARKER " + m.getTitle() + " " + m.getSnippet());
        }
    }
}
