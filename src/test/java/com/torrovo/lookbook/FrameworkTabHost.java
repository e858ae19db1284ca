package com.torrovo.lookbook;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the framework's own TabHost run under Robolectric (registered in robolectric.properties).
 * Robolectric's built-in TabHost and TabSpec shadows keep the tabs in a list of their own and add
 * each tab's indicator to the TabHost itself, so the TabWidget stays empty and MainActivity, which
 * hands each tab's controller to the TabWidget's children, would wire no tab at all. These shadows
 * implement nothing, so every TabHost and TabSpec method runs as it does on a device.
 */
@Implements(TabHost.class)
public class FrameworkTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class FrameworkTabSpec {
    }
}
