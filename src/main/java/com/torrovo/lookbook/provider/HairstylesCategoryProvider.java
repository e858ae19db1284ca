/*
 * Supplies the hairstyle filter categories to a listener, either from a local storage file or,
 * failing that, from a web service. loadOtherFilterCategories first tries the file. If neither
 * memory nor the file holds data, it sends a GET request, and the callback parses each entry of
 * the response's "taxonomies" array through loadHairstyleFilterCategoryJSONData. The inherited
 * mOtherFilterCategories field is the shared state: it serves as the in-memory cache, the target
 * of the file read and write, and the value handed to the listener, so every step reads or
 * replaces it.
 */
package com.torrovo.lookbook.provider;

import android.content.Context;

import com.torrovo.lbapp.model.FilterCategory;
import com.torrovo.lookbook.LookBookConfiguration;
import com.torrovo.lookbook.model.ProductType;
import com.torrovo.lookbook.net.GenericWebServiceProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances come only from the static factory, because the constructor is private.
 */
public class HairstylesCategoryProvider extends ProductFilterCategoryProvider {

    /**
     * Id matched against the entries nested under the "Beauty" term of the "Wedding Categories"
     * taxonomy; the matching entry's narrower terms become that category's options.
     */
    private static final String FILTER_CATEGORY_ID = "94fed236-de7d-475b-b6c3-7f897c0e6497";
    /**
     * The first %s takes the configured host and the second takes the API key.
     */
    private static final String URL_HAIRSTYLE_FILTER_CATEGORIES = "https://%s/apps/93c94029-4365-4c1c-8141-674aa19ebee8.json?apikey=%s";

    /**
     * Both storage file names come from the ProductType, so each product type keeps its own cached
     * filter and designer files.
     */
    public static HairstylesCategoryProvider getHairstylesCategoryProvider(Context context, ProductType productType) {
        return new HairstylesCategoryProvider(context, productType.getProductFilterLocalFileName(), productType.getProductDesignerProfilesFileName(),
                productType);
    }

    private HairstylesCategoryProvider(Context context, String otherFilterCategoriesFilename, String designerProfilesFilename, ProductType productType) {
        super(context, otherFilterCategoriesFilename, designerProfilesFilename, productType);
    }

    @Override
    public void loadOtherFilterCategories() {
        // The field is checked again right after the file read, so a file that fills it stops the
        // network request.
        if (mOtherFilterCategories == null) {
            readFromFile(getOtherFilterCategoryStorageFilename());
        }

        final OnProductFilterCategoryLoadListener listener = getOnProductFilterCategoryLoadListener();
        // With data cached but no listener set, nothing is delivered and no request is sent
        // either.
        if (mOtherFilterCategories != null && listener != null) {
            listener.onOtherFilterCategoriesDataReady(mOtherFilterCategories);
        } else if (mOtherFilterCategories == null) {
            // The request is sent only when the field is still null after the file read.
            String url = String.format(URL_HAIRSTYLE_FILTER_CATEGORIES, LookBookConfiguration.getInstance().getHairstyleFilterCategoriesUrlHost(), getApiKey());
            sendGetRequest(url, new OnWebServiceRespondListener() {
                @Override
                public void onSuccess(Map<String, List<String>> headers, JSONObject responseJSON) {
                    try {
                        // The field is set to a new list before parsing starts. Any categories
                        // parsed before a JSONException are discarded, so the next call requests
                        // them again.
                        mOtherFilterCategories = new ArrayList<>();
                        // If "taxonomies" is missing, this throws, and the catch below resets the
                        // field to null.
                        JSONArray jsonOtherCategories = responseJSON.getJSONArray("taxonomies");
                        for (int index = 0; index < jsonOtherCategories.length(); index++) {
                            FilterCategory category = loadHairstyleFilterCategoryJSONData(jsonOtherCategories.getJSONObject(index));
                            if (category != null) {
                                mOtherFilterCategories.add(category);
                            }
                        }
                        // When no category was kept, nothing is written and the listener is not
                        // called. The empty list stays in the field, so a later call delivers it
                        // without a request.
                        if (mOtherFilterCategories.size() > 0) {
                            writeToFile(getOtherFilterCategoryStorageFilename());
                            if (listener != null) {
                                listener.onOtherFilterCategoriesDataReady(mOtherFilterCategories);
                            }
                        }
                    } catch (JSONException e) {
                        // Resetting to null makes the next call try the file and then the network
                        // again.
                        mOtherFilterCategories = null;
                    }
                }
            });
        }
    }

    /**
     * Returns null when the taxonomy name is not among the exclusive filter options or when no
     * option array was built; the caller skips null results. A missing "name", "terms" or "id" key
     * throws JSONException up to the caller's catch.
     */
    private FilterCategory loadHairstyleFilterCategoryJSONData(JSONObject jsonObject) throws JSONException {
        FilterCategory filterCategory = null;
        if (getExclusiveFiltersOptions().contains(jsonObject.getString("name"))) {
            filterCategory = new FilterCategory();
            String label = jsonObject.getString("name");
            // Three taxonomy names map to singular labels and any other name leaves the label
            // unset, while the key below keeps the raw name.
            if ("Wedding Categories".equalsIgnoreCase(label)) {
                filterCategory.setLabel("Category");
            } else if ("Colors".equalsIgnoreCase(label)) {
                filterCategory.setLabel("Color");
            } else if ("Themes".equalsIgnoreCase(label)) {
                filterCategory.setLabel("Theme");
            }
            filterCategory.setKey(jsonObject.getString("name"));
            JSONArray jsonArr = jsonObject.getJSONArray("terms");
            FilterCategory.FilterOption[] options = null;
            // Slot 0 is reserved for OptionAll, so each term shifts up by one: 3 terms give an
            // array of length 4 with the terms at 1 to 3, and each option uses the term name as
            // both its values.
            if (!"Wedding Categories".equalsIgnoreCase(label)) {
                options = new FilterCategory.FilterOption[jsonArr.length() + 1];
                for (int index = 0; index < jsonArr.length(); index++) {
                    JSONObject jsonObj = jsonArr.getJSONObject(index);
                    options[index + 1] = new FilterCategory.FilterOption(jsonObj.getString("name"), jsonObj.getString("name"));
                    options[index + 1].setId(jsonObj.getString("id"));
                }
            } else {
                // For "Wedding Categories", the options come only from the narrower terms of the
                // "Beauty" child whose id equals FILTER_CATEGORY_ID. If several children match,
                // the last match replaces the earlier options.
                for (int index = 0; index < jsonArr.length(); index++) {
                    JSONObject jsonObj = jsonArr.getJSONObject(index);
                    if ("Beauty".equalsIgnoreCase(jsonObj.getString("name"))) {
                        JSONArray jsonBeautyArr = jsonObj.getJSONArray("narrower_terms");
                        int length = jsonBeautyArr.length();
                        for (int i = 0; i < length; i++) {
                            jsonObj = jsonBeautyArr.getJSONObject(i);
                            if (FILTER_CATEGORY_ID.equals(jsonObj.getString("id"))) {
                                JSONArray jsonLabelArr = jsonObj.getJSONArray("narrower_terms");
                                options = new FilterCategory.FilterOption[jsonLabelArr.length() + 1];
                                int len = jsonLabelArr.length();
                                for (int j = 0; j < len; j++) {
                                    jsonObj = jsonLabelArr.getJSONObject(j);
                                    options[j + 1] = new FilterCategory.FilterOption(jsonObj.getString("name"),
                                            jsonObj.getString("name"));
                                    options[j + 1].setId(jsonObj.getString("id"));
                                }
                            }
                        }
                    }
                }
            }
            // No matching entry under "Beauty" leaves options null, and the whole category is
            // dropped.
            if (options == null) {
                return null;
            }
            options[0] = FilterCategory.FilterOption.OptionAll;
            filterCategory.setFilterOptions(options);
        }
        return filterCategory;
    }
}
