/*
 * Search callbacks: onPreLoad before work, onLoadDone with the model, or null when location fails.
 */
package com.torrovo.lookbook.findshop;

import com.torrovo.lookbook.model.FindShopsModel;

import java.io.Serializable;

public abstract class OnResponseFindShopsListener implements Serializable {

    public abstract void onPreLoad();

    public abstract void onLoadDone(FindShopsModel findShopsModel);
}
