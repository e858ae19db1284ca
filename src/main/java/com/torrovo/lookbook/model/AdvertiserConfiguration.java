/*
 * Holds one advertiser placement's settings (a category name, a JSON array of parent company ids,
 * a repeat count and a start offset) as plain getters and setters. getParentCompanyId hands out
 * those ids in round-robin order using a cursor that persists across calls. getCarouselListAdapter
 * builds a CarouselListAdapter whose data cursor is fetched from CarouselProvider with the
 * arguments captured at creation.
 */
package com.torrovo.lookbook.model;

import android.content.Context;

import com.torrovo.lookbook.net.AbstractHttpRequestTask;
import com.torrovo.lookbook.provider.CarouselProvider;
import com.torrovo.lookbook.widget.CarouselListAdapter;

import org.json.JSONArray;

public class AdvertiserConfiguration {
    public static final int DEFAULT_START_AFTER = 6;

    private String categoriesName = null;
    private JSONArray parentCompanyIds;
    /**
     * Counts the ids handed out so far; it only grows, and the modulo is taken at read time, so
     * replacing the id array keeps the rotation going.
     */
    private int parentCompanyIdsCursor = 0;
    private int repeats;
    private int startAfter;

    public String getCategoriesName() {
        return categoriesName;
    }

    public void setCategoriesName(String categoriesName) {
        this.categoriesName = categoriesName;
    }

    public JSONArray getParentCompanyIds() {
        return parentCompanyIds;
    }

    public void setParentCompanyIds(JSONArray parentCompanyIds) {
        this.parentCompanyIds = parentCompanyIds;
    }

    public int getRepeats() {
        return repeats;
    }

    public void setRepeats(int repeats) {
        this.repeats = repeats;
    }

    public int getStartAfter() {
        return startAfter;
    }

    public void setStartAfter(int startAfter) {
        this.startAfter = startAfter;
    }

    public CarouselListAdapter getCarouselListAdapter(final Context context, final Carousel carousel,
                                                            final AbstractHttpRequestTask.OnHttpRequestTaskListener mOnHttpRequestTaskListener,
                                                            final String carouselCategoiesName, final String filterCategoiesName,
                                                            final ProductType productType) {

        // Anonymous subclass: the final parameters are captured, and each getProductCursor call
        // asks CarouselProvider with those same six arguments.
        return new CarouselListAdapter(context) {
            @Override
            public CarouselProvider getProductCursor() {
                return CarouselProvider.getCarouselListProvider(context, carousel, mOnHttpRequestTaskListener,
                        carouselCategoiesName, filterCategoiesName, productType);
            }
        };
    }

    public String getParentCompanyId() {
        String parentCompanyId = null;
        // A null or empty array yields null and leaves the cursor unchanged, so no rotation step
        // is used up.
        if (parentCompanyIds != null && parentCompanyIds.length() >= 1) {
            int parentCompanyIdsLength = parentCompanyIds.length();
            // Example with three ids and cursor 4: 4 % 3 picks index 1, and the cursor then
            // becomes 5, so the next call picks index 2.
            int parentCompanyIdCursor = parentCompanyIdsCursor % parentCompanyIdsLength;
            parentCompanyId = parentCompanyIds.optString(parentCompanyIdCursor);
            parentCompanyIdsCursor++;
        }

        return parentCompanyId;
    }
}
