/*
 * Lets a Google Mobile Ads PublisherAdView sit among products as a Product entry, holding the ad
 * view for whoever renders it.
 */
package com.torrovo.lookbook.model;

import android.view.View;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

public class DfpProduct extends Product {
    private static final long serialVersionUID = 3104472452019639799L;

    private PublisherAdView mPublisherAdView;

    public void setPublisherAdView(PublisherAdView publisherAdView) {
        mPublisherAdView = publisherAdView;
        // Returning true consumes every long press, so it never reaches other handlers; the ad
        // view must be non-null because the listener is attached at once.
        mPublisherAdView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    public PublisherAdView getPublisherAdView() {
        return mPublisherAdView;
    }

}
