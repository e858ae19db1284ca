// Stand-in for Google Mobile Ads (not served on Maven Central): an ad request with the extras added to its Builder.
package com.google.android.gms.ads.doubleclick;

import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.util.ArrayList;
import java.util.List;

public final class PublisherAdRequest {

    private final List<AdMobExtras> mNetworkExtras;

    private PublisherAdRequest(Builder builder) {
        mNetworkExtras = new ArrayList<AdMobExtras>(builder.mNetworkExtras);
    }

    public static final class Builder {

        private final List<AdMobExtras> mNetworkExtras = new ArrayList<AdMobExtras>();

        public Builder addNetworkExtras(AdMobExtras extras) {
            mNetworkExtras.add(extras);
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(this);
        }
    }
}
