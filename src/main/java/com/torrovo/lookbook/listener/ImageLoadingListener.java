/*
 * Callbacks for one image load, each given the URI and target view; failure adds a reason and
 * completion adds the bitmap.
 */
package com.torrovo.lookbook.listener;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoadingListener {

    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, String failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);
}
