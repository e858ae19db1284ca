/*
 * Product list provider that pages through one designer's products, choosing the endpoint from the
 * collection type. Paging and fetching come from ProductProvider, and this class only supplies
 * getProductUrl for each offset/limit window.
 */
package com.torrovo.lookbook.provider;

import android.content.Context;

import com.torrovo.lookbook.model.UserProfile;
import com.torrovo.lookbook.net.AbstractHttpRequestTask;
import com.torrovo.lookbook.widget.ProductListAdapter;

public class ProductByDesignerProvider extends ProductProvider {

    /**
     * Placeholders in order: host, collection type as a path segment, designer id, API key,
     * offset, limit.
     */
    private static final String COLLECTION_URL_TEMPLATE = "https://%s/lookbook/dresses/%s?designer_id=%s&apikey=%s&offset=%d&limit=%d&userGenerated=0";

    /**
     * Ring form has no collection-type path segment, so it takes one fewer argument.
     */
    private static final String COLLECTION_URL_TEMPLATE_RING = "https://%s/lookbook/products?designer_id=%s&apikey=%s&offset=%d&limit=%d&userGenerated=0";

    private String mDesignerId;
    private String mProductCollectionType;

    public static ProductByDesignerProvider getCollectionDressProvider(
            Context ctx,
            UserProfile userProfile,
            ProductListAdapter dressListAdapter,
            AbstractHttpRequestTask.OnHttpRequestTaskListener onHttpRequestTaskListener,
            String designerId, String dressCollectionType) {
        return new ProductByDesignerProvider(ctx, userProfile, dressListAdapter, onHttpRequestTaskListener, designerId, dressCollectionType);
    }

    public ProductByDesignerProvider(Context ctx, UserProfile userProfile, ProductListAdapter dressListAdapter, AbstractHttpRequestTask.OnHttpRequestTaskListener onHttpRequestTaskListener, String designerId, String dressCollectionType) {
        // The designer id and type are kept here and used only when URLs are built.
        super(ctx, userProfile, dressListAdapter, onHttpRequestTaskListener, null);

        mDesignerId = designerId;
        mProductCollectionType = dressCollectionType;
    }

    @Override
    protected String getProductUrl(int offset, int limit) {
        // Any type containing "ring" (case-sensitive) uses the ring endpoint; e.g. offset 20,
        // limit 10 ends the URL with "&offset=20&limit=10&userGenerated=0".
        if(mProductCollectionType != null && mProductCollectionType.contains("ring")){
            return String.format(
                    COLLECTION_URL_TEMPLATE_RING,
                    this.getHost(),
                    mDesignerId,
                    this.getApiKey(),
                    offset,
                    limit);
        }else {
            // A null type also lands here, and String.format renders it as "null" in the path.
            return String.format(
                    COLLECTION_URL_TEMPLATE,
                    this.getHost(),
                    mProductCollectionType,
                    mDesignerId,
                    this.getApiKey(),
                    offset,
                    limit);
        }
    }
}
