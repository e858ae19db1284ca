/*
 * Loads the designer collections under a path, parses each entry into a ProductCollection and
 * sorts them by type into six lists, four dress kinds and two ring kinds. The server sends a bare
 * JSON array, so the response body is wrapped in an object before parsing. Once every entry is
 * parsed, each of the six lists goes to the registered listener.
 */
package com.torrovo.lookbook.provider;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torrovo.lookbook.model.DressProductType;
import com.torrovo.lookbook.model.ProductCollection;
import com.torrovo.lookbook.model.RingProductType;
import com.torrovo.lookbook.net.GenericWebServiceProvider;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductCollectionProvider extends GenericWebServiceProvider {

    /**
     * Placeholders: host, path segment, API key; items=1 requests item data, which is where images
     * and the type come from.
     */
    private static final String URL_TEMPLATE = "https://%s/lookbook/%s/designers?apikey=%s&items=1";

    private static final String JSON_ARRAY_NAME_PRODUCT_COLLECTIONS = "product_collections";

    private ProductCollectionProvider.OnProductCollectionLoadListener onProductCollectionLoadListener;

    /**
     * loadDressByDesigner calls only the six typed callbacks; onProductCollectionDataReady is
     * never called in this class.
     */
    public interface OnProductCollectionLoadListener {
        void onWGDressCollectionDataReady(List<ProductCollection> weddingproductCollections);
        void onBDDressCollectionDataReady(List<ProductCollection> bridesmaidproductCollections);
        void onMOBDressCollectionDataReady(List<ProductCollection> mobproductCollections);
        void onFGDressCollectionDataReady(List<ProductCollection> flowergirlproductCollections);
        void onERDressCollectionDataReady(List<ProductCollection> engagementRingCollections);
        void onWRDressCollectionDataReady(List<ProductCollection> weddingRingCollections);

        void onProductCollectionDataReady(List<ProductCollection> productCollections, View productCollectionHeader, TextView productCollectionHeaderText);
    }

    /**
     * id, name, dataSource and path are required: getString throws if any is missing, and that
     * aborts parsing of the whole response.
     */
    private static ProductCollection loadJSONData(JSONObject jsonData) throws JSONException {
        ProductCollection productCollection = new ProductCollection();
        productCollection.setId(jsonData.getString("id"));
        productCollection.setName(jsonData.getString("name"));
        productCollection.setDataSource(jsonData.getString("dataSource"));
        productCollection.setPath(jsonData.getString("path"));
        // imageUrls stays null when there is no "items" key; slots for items that are not objects
        // stay null.
        String[] imageUrls = null;
        String type = null;
        if (jsonData.has("items")) {
            JSONArray items = jsonData.getJSONArray("items");
            imageUrls = new String[items.length()];

            JSONObject jsonItem;
            for (int i = 0; i < items.length(); i++) {
                jsonItem = items.optJSONObject(i);
                if (jsonItem != null) {
                    imageUrls[i] = jsonItem.optString("image");
                    JSONObject meta = jsonItem.optJSONObject("meta");

                    // dressType wins over ringType, and each item overwrites type, so a collection
                    // takes the type of the last item that has one.
                    if (meta != null) {
                        if (meta.has("dressType"))
                            type = jsonItem.optJSONObject("meta").optString("dressType");
                        else if (meta.has("ringType"))
                            type = jsonItem.optJSONObject("meta").optString("ringType");
                    }
                }
            }
        }
        productCollection.setImageUrls(imageUrls);
        productCollection.setType(type);
        return productCollection;
    }

    @Override
    protected Class<ProductCollectionProvider> getLoggerClass() {
        return ProductCollectionProvider.class;
    }

    public ProductCollectionProvider(Context context, boolean isCancelable) {
        super(context, isCancelable);
    }

    public void setOnProductCollectionLoadListener(ProductCollectionProvider.OnProductCollectionLoadListener onproductCollectionLoadListener) {
        this.onProductCollectionLoadListener = onproductCollectionLoadListener;
    }

    /**
     * Fire-and-forget GET; results arrive only through the listener.
     */
    public void loadDressByDesigner(String path) {
        String url = String.format(URL_TEMPLATE, getHost(), path, getApiKey());
        this.sendGetRequest(url, new GenericWebServiceProvider.OnWebServiceRespondListener() {
            // The response is a bare array; wrap it in an object keyed by the collections name.
            @Override
            public String readResponseBody(InputStream inputStream) throws IOException, JSONException {
                // E.g. a body of [a,b] becomes {"product_collections": [a,b] }, matching the key
                // read in onSuccess.
                return String.format("{\"%s\": %s }", JSON_ARRAY_NAME_PRODUCT_COLLECTIONS, super.readResponseBody(inputStream));
            }

            public void onSuccess(Map<String, List<String>> headers, JSONObject jsonData) {
                try {
                    List<ProductCollection> wgproductCollections = new ArrayList();
                    List<ProductCollection> bdproductCollections = new ArrayList();
                    List<ProductCollection> mobproductCollections = new ArrayList();
                    List<ProductCollection> fgproductCollections = new ArrayList();
                    List<ProductCollection> wrproductCollections = new ArrayList();
                    List<ProductCollection> erproductCollections = new ArrayList();

                    JSONArray jsonProductCollections = jsonData.getJSONArray("product_collections");

                    for (int i = 0; i < jsonProductCollections.length(); ++i) {
                        ProductCollection mProductCollection = ProductCollectionProvider.loadJSONData(jsonProductCollections.getJSONObject(i));
                        // Collections with no type, or a type matching none of the six, are
                        // dropped silently.
                        if (mProductCollection != null && mProductCollection.getType()!= null ){
                            if(mProductCollection.getType().equals(DressProductType.WeddingDress.getCollectionType())){
                                wgproductCollections.add(mProductCollection);
                            }else if(mProductCollection.getType().equals(DressProductType.BridesmaidDresses.getCollectionType())){
                                bdproductCollections.add(mProductCollection);
                            }else if(mProductCollection.getType().equals(DressProductType.MotherOfBrideDress.getCollectionType())){
                                mobproductCollections.add(mProductCollection);
                            }else if(mProductCollection.getType().equals(DressProductType.FlowerGirlDress.getCollectionType())){
                                fgproductCollections.add(mProductCollection);
                            }else if(mProductCollection.getType().equals(RingProductType.WeddingRing.getCollectionType()))
                                wrproductCollections.add(mProductCollection);
                            else if(mProductCollection.getType().equals(RingProductType.EngagementRing.getCollectionType()))
                                erproductCollections.add(mProductCollection);
                        }
                    }

                    // All six callbacks fire even when their lists are empty, always in the order
                    // WG, BD, MOB, FG, ER, WR; with no listener the parsed data is discarded.
                    if (ProductCollectionProvider.this.onProductCollectionLoadListener != null) {
                        ProductCollectionProvider.this.onProductCollectionLoadListener.onWGDressCollectionDataReady(wgproductCollections);
                        ProductCollectionProvider.this.onProductCollectionLoadListener.onBDDressCollectionDataReady(bdproductCollections);
                        ProductCollectionProvider.this.onProductCollectionLoadListener.onMOBDressCollectionDataReady(mobproductCollections);
                        ProductCollectionProvider.this.onProductCollectionLoadListener.onFGDressCollectionDataReady(fgproductCollections);
                        ProductCollectionProvider.this.onProductCollectionLoadListener.onERDressCollectionDataReady(erproductCollections);
                        ProductCollectionProvider.this.onProductCollectionLoadListener.onWRDressCollectionDataReady(wrproductCollections);

                    }

                } catch (JSONException e) {
                }
            }
        });
    }
}
