/*
 * Maps product request types to the filter option labels stored as string-array resources, with a
 * fallback list for any other type. getInstance lazily builds one shared instance from the first
 * Context it is given and returns that same instance on every later call. The Context constructor
 * fills the map once. After that, getFilterListByType only reads it.
 */
package com.torrovo.lookbook.widget;

import android.content.Context;

import com.torrovo.lookbook.R;
import com.torrovo.lookbook.model.AccessoriesProductType;
import com.torrovo.lookbook.model.DressProductType;
import com.torrovo.lookbook.model.HairstylesProductType;
import com.torrovo.lookbook.model.RingProductType;
import com.torrovo.lookbook.model.TuxedosProductType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExclusiveFiltersOptionManager {
    /**
     * Keys are the request-type strings of six product enums plus OTHER_PRODUCT. Values are the
     * arrays read from resources. Only the Context constructor fills the map.
     */
    Map<String, String[]> mExclusiveFiltersOptionsList = new HashMap<>();
    private String OTHER_PRODUCT = "other_dress";
    private static ExclusiveFiltersOptionManager sExclusiveFiltersOptionManager;


    /**
     * Leaves the map empty, so no type has options on an instance built this way.
     */
    public ExclusiveFiltersOptionManager() {
    }

    public ExclusiveFiltersOptionManager(Context context) {
        mExclusiveFiltersOptionsList.put(DressProductType.WeddingDress.getRequestType(),
                context.getResources().getStringArray(R.array.wedding_gowns));
        mExclusiveFiltersOptionsList.put(RingProductType.EngagementRing.getRequestType(),
                context.getResources().getStringArray(R.array.engagement_ring));
        mExclusiveFiltersOptionsList.put(RingProductType.WeddingRing.getRequestType(),
                context.getResources().getStringArray(R.array.wedding_ring));
        mExclusiveFiltersOptionsList.put(AccessoriesProductType.Accessories.getRequestType(),
                context.getResources().getStringArray(R.array.accessories));
        mExclusiveFiltersOptionsList.put(TuxedosProductType.Tuxedos.getRequestType(),
                context.getResources().getStringArray(R.array.tuxedos));
        mExclusiveFiltersOptionsList.put(HairstylesProductType.Hairstyles.getRequestType(),
                context.getResources().getStringArray(R.array.hairstyles));
        mExclusiveFiltersOptionsList.put(OTHER_PRODUCT,
                context.getResources().getStringArray(R.array.other_dress));
    }

    /**
     * Only the first call's context is used to read resources. Later contexts are ignored once the
     * instance exists.
     */
    public static ExclusiveFiltersOptionManager getInstance(Context context) {
        if (sExclusiveFiltersOptionManager == null) {
            sExclusiveFiltersOptionManager = new ExclusiveFiltersOptionManager(context);
        }
        return sExclusiveFiltersOptionManager;
    }

    /**
     * A type with no entry, for example an unrecognised category string, gets the "other_dress"
     * options. The returned list is a fixed-size view over the stored array, not a fresh copy.
     */
    public List<String> getFilterListByType(String productCategory) {

        return mExclusiveFiltersOptionsList.containsKey(productCategory)
                ? Arrays.asList(mExclusiveFiltersOptionsList.get(productCategory))
                : Arrays.asList(mExclusiveFiltersOptionsList.get(OTHER_PRODUCT));
    }
}
