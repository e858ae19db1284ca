/*
 * Loads two kinds of product filter data for one ProductType, caches each in a private app file,
 * and hands the results to a registered listener. Each load method first tries its cache file
 * through readFromFile. If the field is still null after that, it sends a GET request whose
 * success handler parses the JSON, writes the cache through writeToFile and then notifies the
 * listener. The two kinds are the other filter categories, restricted to the keys allowed by the
 * product type's exclusive filter list, and designer profiles, which are interleaved with letter
 * header entries. The two loading flags tell a provider built later for the same product type
 * whether this one still has a request in flight.
 */
package com.torrovo.lookbook.provider;

import android.content.Context;
import android.text.TextUtils;

import com.torrovo.lbapp.model.FilterCategory;
import com.torrovo.lookbook.model.ProductType;
import com.torrovo.lookbook.net.GenericWebServiceProvider;
import com.torrovo.lookbook.widget.ExclusiveFiltersOptionManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductFilterCategoryProvider extends GenericWebServiceProvider {

    /**
     * Category keys, matched case-insensitively, whose options get a price from the product type's
     * price array appended to their labels, both after a network load and after a cache read.
     */
    private static final String STRING_PRICE_RANGE = "priceRange";

    private static final String STRING_PRICE_RANGE_RING = "priceSymbol";

    public static String URL_TEMPLATE_DRESS_OTHER_FILTER_CATEGORIES = "https://%s/lookbook/dresses/facets/%s?apikey=%s";
    public static String URL_TEMPLATE_RING_OTHER_FILTER_CATEGORIES = "https://%s/lookbook/rings/facets/%s?apikey=%s";
    public static String URL_TEMPLATE_TUXEDOS_OTHER_FILTER_CATEGORIES = "https://%s/lookbook/tuxedos/facets/%s?apikey=%s";
    public static String URL_TEMPLATE_ACCESSORIES_OTHER_FILTER_CATEGORIES = "https://%s/lookbook/accessories/facets/%s?apikey=%s";
    public static String URL_TEMPLATE_DESIGNERS = "https://%s/lookbook/designers?apikey=%s&scopes=%s";

    /**
     * Key under which readResponseBody wraps the raw facets array so that onSuccess receives a
     * JSONObject it can look the array up in.
     */
    private static String JSON_ARRAY_NAME_OTHER_FILTER_CATEGORIES = "other_filter_categories";

    private static String JSON_ARRAY_NAME_DESIGNER_PROFILES = "designer_profiles";

    /**
     * Null until a load succeeds from the cache or the network; a null value is what makes
     * loadDesignerProfile fall through to a request.
     */
    protected FilterCategory.FilterOption[] mDesignerFilterOptions;

    /**
     * Null means not loaded yet; a cache read always replaces it with a list, even an empty one,
     * which then counts as loaded.
     */
    protected List<FilterCategory> mOtherFilterCategories;

    private ProductType mProductType;

    private OnProductFilterCategoryLoadListener onProductFilterCategoryLoadListener;

    /**
     * Set just before a request is sent and cleared in each of its handlers; initFilterCategory of
     * a newer provider reads them to decide which cache files to delete.
     */
    private boolean mIsDesignerProfileLoading;
    private boolean mIsOtherFilterCategoriesLoading;

    private String mDesignerProfilesFilename;
    private String mOtherFilterCategoriesFilename;
    /**
     * Keys of the categories the server may return that this provider keeps;
     * loadOtherFilterCategoryJSONData drops every other category.
     */
    private List<String> mExclusiveFiltersOptions = new ArrayList<String>();

    protected ProductFilterCategoryProvider(Context context, String otherFilterCategoriesFilename, String designerProfilesFilename, ProductType productType) {
        super(context, false);

        setProductType(productType);
        // Runs before the filename fields are set, so it works from the product type's own
        // filenames and from the provider the product type already holds.
        initFilterCategory(context, productType);

        mOtherFilterCategoriesFilename = otherFilterCategoriesFilename;
        mDesignerProfilesFilename = designerProfilesFilename;
        mExclusiveFiltersOptions = ExclusiveFiltersOptionManager.getInstance(context).getFilterListByType(productType.getRequestType());
    }

    public static ProductFilterCategoryProvider getProductFilterCategoryProvider(Context context, ProductType productType) {
        return new ProductFilterCategoryProvider(context, productType.getProductFilterLocalFileName(), productType.getProductDesignerProfilesFileName(), productType);
    }

    /**
     * If the provider already held by the product type still has a load running, deletes the cache
     * file for each running load and then cancels that provider's current task. One cancel covers
     * both flags, so it is called at most once.
     */
    private void initFilterCategory(Context context, ProductType productType) {
        ProductFilterCategoryProvider categoryProvider = productType.getProductFilterCategoryProvider();
        if (categoryProvider != null) {
            if (categoryProvider.isDesignerProfileLoading()) {
                context.deleteFile(productType.getProductDesignerProfilesFileName());
            }

            if (categoryProvider.isOtherFilterCategoriesLoading()) {
                context.deleteFile(productType.getProductFilterLocalFileName());
            }

            if (categoryProvider.isDesignerProfileLoading() || categoryProvider.isOtherFilterCategoriesLoading()) {
                categoryProvider.cancelCurrentTask();
            }
        }
    }

    public String getOtherFilterCategoryStorageFilename() {
        return mOtherFilterCategoriesFilename;
    }

    public String getDesignerProfileStorageFilename() {
        return mDesignerProfilesFilename;
    }

    private void setProductType(ProductType productType) {
        mProductType = productType;
    }

    public ProductType getProductType() {
        return mProductType;
    }

    /**
     * Cache first, then network. When data is found and a listener is set, the callback runs
     * synchronously inside this call; when data is found but no listener is set, nothing happens
     * and no request is sent.
     */
    public void loadOtherFilterCategories() {
        if (mOtherFilterCategories == null) {
            readFromFile(mOtherFilterCategoriesFilename);
        }

        if (mOtherFilterCategories != null && onProductFilterCategoryLoadListener != null) {
            onProductFilterCategoryLoadListener.onOtherFilterCategoriesDataReady(mOtherFilterCategories);
        }
        else if (mOtherFilterCategories == null) {
            // The product type's URL template takes host, filter type and API key in that order,
            // which matches the facets templates declared above.
            String url = String.format(mProductType.getCategoriesFilterUrl(), getHost(), mProductType.getProductFilterType(), getApiKey());
            mIsOtherFilterCategoriesLoading = true;
            sendGetRequest(url, new OnWebServiceRespondListener() {
                @Override
                public String readResponseBody(InputStream inStream) throws IOException, JSONException {
                    // The response body is an array, so it is wrapped into an object first. For
                    // example, [ {...} ] becomes { "other_filter_categories": [ {...} ] }.
                    return String.format("{ \"%s\": %s }", JSON_ARRAY_NAME_OTHER_FILTER_CATEGORIES, super.readResponseBody(inStream));
                }

                @Override
                public void onError(Map<String, List<String>> headers, JSONObject errors, int statusCode) {
                    mIsOtherFilterCategoriesLoading = false;
                    super.onError(headers, errors, statusCode);
                }

                @Override
                public void onFailed(String responseBody, String failedMessage, Exception exp) {
                    mIsOtherFilterCategoriesLoading = false;
                    super.onFailed(responseBody, failedMessage, exp);
                }

                @Override
                public void onSuccess(Map<String, List<String>> headers, JSONObject jsonData) {
                    mIsOtherFilterCategoriesLoading = false;
                    try {
                        // The list is replaced before parsing. If a JSONException stops the parse
                        // partway, the list already holds the categories parsed so far, but no
                        // cache write or callback happens.
                        mOtherFilterCategories = new ArrayList<FilterCategory>();
                        JSONArray jsonOtherCategories = jsonData.getJSONArray(JSON_ARRAY_NAME_OTHER_FILTER_CATEGORIES);
                        int index = 0;
                        while (index < jsonOtherCategories.length()) {
                            FilterCategory filterCategory = loadOtherFilterCategoryJSONData(jsonOtherCategories.getJSONObject(index));
                            if (filterCategory != null)
                                mOtherFilterCategories.add(filterCategory);
                            index++;
                        }
                        if (mOtherFilterCategories.size() > 0) {
                            // The cache is written before price labels are appended, so the file
                            // keeps the plain labels. readOtherFilterCategoriesFromStorage adds
                            // the prices again when it reads them back.
                            writeToFile(mOtherFilterCategoriesFilename);

                            FilterCategory.FilterOption mFilterOption;
                            FilterCategory filterCategory;
                            for (int i = 0; i < mOtherFilterCategories.size(); i++) {
                                filterCategory = mOtherFilterCategories.get(i);
                                if (STRING_PRICE_RANGE.equalsIgnoreCase(filterCategory.getKey()) || STRING_PRICE_RANGE_RING.equalsIgnoreCase(filterCategory.getKey())) {
                                    FilterCategory.FilterOption[] filterOptions = filterCategory.getFilterOptions();
                                    String[] prices = mProductType.getPriceArray();
                                    // Starts at 1 because index 0 is always OptionAll. Only the
                                    // first category whose key matches is labelled; the break
                                    // stops the search after it.
                                    for (int j = 1; j < filterOptions.length; j++) {
                                        mFilterOption = filterOptions[j];
                                        // Option j uses price j-1 until j reaches the price count,
                                        // then the last price. With 3 prices and 5 options,
                                        // j=1,2,3,4 pick prices 0,1,2,2.
                                        String price = prices[j >= prices.length ? prices.length - 1 : j - 1];
                                        // Skips an option whose label already holds its price, so
                                        // that price is not appended twice.
                                        if (!mFilterOption.getLabel().contains(price)) {
                                            StringBuilder sb = new StringBuilder();
                                            sb.append(mFilterOption.getLabel()).append(" (").append(price).append(")");
                                            mFilterOption.setLabel(sb.toString());
                                        }
                                    }
                                    break;
                                }
                            }

                            // Sits inside the size check, so a response that keeps no category
                            // never reaches the listener.
                            if (onProductFilterCategoryLoadListener != null) {
                                onProductFilterCategoryLoadListener.onOtherFilterCategoriesDataReady(mOtherFilterCategories);
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }


    }

    /**
     * Returns null for any category whose key is not in the exclusive list. Otherwise it returns a
     * category whose options array is one longer than the server values: slot 0 holds the shared
     * OptionAll, and values 0..n-1 go to slots 1..n. A missing icon_url becomes a null icon.
     */
    private FilterCategory loadOtherFilterCategoryJSONData(JSONObject jsonData) throws JSONException {
        FilterCategory filterCategory = null;
        if (mExclusiveFiltersOptions.contains(jsonData.getString("key"))) {
            filterCategory = new FilterCategory();
            filterCategory.setLabel(jsonData.getString("label"));
            filterCategory.setKey(jsonData.getString("key"));
            JSONArray jsonValues = jsonData.getJSONArray("values");
            FilterCategory.FilterOption[] filterOptions = new FilterCategory.FilterOption[jsonValues.length() + 1];
            JSONObject jsonValue;
            int index = 0;
            while (index < jsonValues.length()) {
                jsonValue = jsonValues.getJSONObject(index);
                filterOptions[index + 1] = new FilterCategory.FilterOption(jsonValue.getString("label"), jsonValue.getString("key"), jsonValue.has("icon_url") ? jsonValue.getString("icon_url") : null);
                index++;
            }
            filterOptions[0] = FilterCategory.FilterOption.OptionAll;
            filterCategory.setFilterOptions(filterOptions);
            return filterCategory;
        }
        return filterCategory;
    }


    /**
     * Same cache-then-network order as loadOtherFilterCategories, with the same synchronous
     * callback when the data is found.
     */
    public void loadDesignerProfile() {
        if (mDesignerFilterOptions == null) {
            readFromFile(mDesignerProfilesFilename);
        }

        if (mDesignerFilterOptions != null && onProductFilterCategoryLoadListener != null) {
            onProductFilterCategoryLoadListener.onDesignerProfileDataReady(mDesignerFilterOptions);

        }
        else if (mDesignerFilterOptions == null) {
            // Argument order is host, API key, then scope type, which matches the placeholders in
            // URL_TEMPLATE_DESIGNERS.
            String url = String.format(mProductType.getFilterDesignerUrl(), getHost(), getApiKey(), mProductType.getFilterDesignerType());
            mIsDesignerProfileLoading = true;
            sendGetRequest(url, new OnWebServiceRespondListener() {
                @Override
                public String readResponseBody(InputStream inStream) throws IOException, JSONException {
                    return String.format("{ \"%s\": %s }", JSON_ARRAY_NAME_DESIGNER_PROFILES, super.readResponseBody(inStream));
                }

                @Override
                public void onError(Map<String, List<String>> headers, JSONObject errors, int statusCode) {
                    mIsDesignerProfileLoading = false;
                }

                @Override
                public void onFailed(String responseBody, String failedMessage, Exception exp) {
                    mIsDesignerProfileLoading = false;
                }

                @Override
                public void onSuccess(Map<String, List<String>> headers, JSONObject jsonData) {
                    mIsDesignerProfileLoading = false;
                    try {
                        JSONArray jsonDesignerProfiles = jsonData.getJSONArray(JSON_ARRAY_NAME_DESIGNER_PROFILES);
                        // The parsed array already contains OptionAll and the letter headers,
                        // sorted, so both the cache file and the listener receive that same
                        // layout.
                        mDesignerFilterOptions = loadDesignerProfileJSONData(jsonDesignerProfiles);
                        writeToFile(mDesignerProfilesFilename);
                        if (onProductFilterCategoryLoadListener != null) {
                            onProductFilterCategoryLoadListener.onDesignerProfileDataReady(mDesignerFilterOptions);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }


    }

    public void setOnProductFilterCategoryLoadListener(OnProductFilterCategoryLoadListener onDesignerProfileLoadListener) {
        this.onProductFilterCategoryLoadListener = onDesignerProfileLoadListener;
    }

    public OnProductFilterCategoryLoadListener getOnProductFilterCategoryLoadListener() {
        return onProductFilterCategoryLoadListener;
    }

    /**
     * Writes one line per category as label;key;options, where each option is label,key,iconUrl,id
     * followed by a |. A null icon or id is written as the text null, which storedText turns back
     * into null on read.
     */
    private void writeOtherFilterCategoriesToStorage(BufferedWriter bufferedWriter) throws IOException {
        for (FilterCategory filterCategory : mOtherFilterCategories) {
            StringBuilder stringBuilder = new StringBuilder();
            for (FilterCategory.FilterOption filterOption : filterCategory.getFilterOptions()) {
                stringBuilder.append(String.format("%s,%s,%s,%s|", filterOption.getLabel(), filterOption.getKey(), filterOption.getIconUrl(), filterOption.getId()));
            }
            bufferedWriter.write(String.format("%s;%s;%s\n", filterCategory.getLabel(), filterCategory.getKey(), stringBuilder.toString()));
        }
    }

    private void readOtherFilterCategoriesFromStorage(BufferedReader bufferedReader) throws IOException {
        // Always starts a new list, so even an empty or fully skipped file leaves the field
        // non-null, and the network is not asked.
        mOtherFilterCategories = new ArrayList<FilterCategory>();
        String line;
        FilterCategory filterCategory;
        while (((line = bufferedReader.readLine()) != null)) {
            // Needs exactly three sections. A label holding a semicolon, or an empty options
            // section, which split drops as a trailing empty string, skips the whole line.
            String[] sections = line.split(";");
            if (sections.length == 3) {
                filterCategory = new FilterCategory();
                filterCategory.setLabel(sections[0]);
                filterCategory.setKey(sections[1]);
                // The trailing | after the last option yields no empty element, because split
                // discards trailing empty strings.
                String[] filterOptionsLine = sections[2].split("\\|");
                FilterCategory.FilterOption filterOptions[] = new FilterCategory.FilterOption[filterOptionsLine.length];
                boolean skipError = false;
                String[] priceArray = null;
                if (STRING_PRICE_RANGE.equalsIgnoreCase(filterCategory.getKey()) || STRING_PRICE_RANGE_RING.equalsIgnoreCase(filterCategory.getKey())) {
                    priceArray = mProductType.getPriceArray();
                }
                // i walks the stored options while j counts only the options that receive a price.
                // Each time the else branch adds an option without a price, j is stepped back
                // before continue advances it again.
                for (int i = 0, j = 0; j < filterOptionsLine.length && i < filterOptionsLine.length; i++, j++) {
                    String[] valuesInOption = filterOptionsLine[i].split(",");
                    if (valuesInOption.length == 4) {
                        if (priceArray != null) {
                            // Unlike the network path, there is no -1 here, because the j-- on
                            // OptionAll keeps j at 0 for the first priced option. With 3 prices,
                            // stored options All,a,b,c,d give j=0,1,2,2 for a..d.
                            String price = priceArray[j >= priceArray.length ? priceArray.length - 1 : j];
                            if (!valuesInOption[0].contains(price) && !valuesInOption[1].equalsIgnoreCase(FilterCategory.FilterOption.OptionAll.getKey())) {
                                StringBuilder sb_label = new StringBuilder();
                                sb_label.append(valuesInOption[0]).append(" (").append(price).append(")");
                                filterOptions[i] = new FilterCategory.FilterOption(sb_label.toString(), valuesInOption[1], storedText(valuesInOption[2]));
                            } else {
                                filterOptions[i] = new FilterCategory.FilterOption(valuesInOption[0], valuesInOption[1], storedText(valuesInOption[2]));
                                j--;
                                continue;
                            }
                        } else {
                            filterOptions[i] = new FilterCategory.FilterOption(valuesInOption[0], valuesInOption[1], storedText(valuesInOption[2]));
                            filterOptions[i].setId(valuesInOption[3]);
                        }
                    } else if (valuesInOption.length > 4) {
                        StringBuffer label = new StringBuffer();
                        for (int k = 0; k < valuesInOption.length - 3; k++) {
                            label.append(valuesInOption[k]).append(",");
                        }
                        label.deleteCharAt(label.length() - 1);
                        filterOptions[i] = new FilterCategory.FilterOption(label.toString(), valuesInOption[valuesInOption.length - 3], storedText(valuesInOption[valuesInOption.length - 2]));
                    } else {
                        // An option with fewer than four fields drops the whole category, not only
                        // that option.
                        skipError = true;
                        break;
                    }

                }
                if (!skipError) {
                    filterCategory.setFilterOptions(filterOptions);
                    mOtherFilterCategories.add(filterCategory);
                }
            }
        }
    }

    private void writeDesignerProfileToStorage(BufferedWriter bufferedWriter) throws IOException {
        for (FilterCategory.FilterOption filterOption : mDesignerFilterOptions) {
            // Newlines are stripped because each profile must fit on one line for readLine. An
            // empty description is written as the text "null" and reads back as an empty description.
            String designerProfileDescription = !TextUtils.isEmpty(filterOption.getDescription()) ? filterOption.getDescription().replaceAll("\n", "") : null;
            // Five fields are joined by the literal text u007C, which
            // readDesignerProfileFromStorage splits on. clickable is written as true or false, for
            // Boolean.valueOf to read back.
            bufferedWriter.write(String.format("%su007C%su007C%su007C%su007C%s\n", filterOption.getLabel(), filterOption.getKey(), filterOption.isClickable(), designerProfileDescription, filterOption.getUrl()));
        }
    }

    private void readDesignerProfileFromStorage(BufferedReader bufferedReader) throws IOException {
        List<FilterCategory.FilterOption> filterOptions = new ArrayList<FilterCategory.FilterOption>();
        String line;
        boolean containA = false;
        while (((line = bufferedReader.readLine()) != null)) {
            // Lines that do not split into exactly five fields are ignored.
            String[] values = line.split("u007C");
            if (values.length == 5) {
                if ("All".equalsIgnoreCase(values[0])) {
                    // The stored All row is mapped back to the shared OptionAll instance instead
                    // of a new option.
                    filterOptions.add(FilterCategory.FilterOption.OptionAll);
                } else {
                    if ("A".equalsIgnoreCase(values[0])) {
                        containA = true;
                    }
                    filterOptions.add(new FilterCategory.FilterOption(values[0], values[1], Boolean.valueOf(values[2]), "null".equals(values[3]) ? "" : values[3], values[4]));
                }
            }
        }
        // If no A entry was read and the list has more than three entries, a non-clickable A entry
        // is added when the third entry's label starts with a. It is built like the letter entries
        // in loadDesignerProfileJSONData, and the sort below puts it in place.
        if (!containA && filterOptions.size() > 3) {
            if (filterOptions.get(2).getLabel().toLowerCase().startsWith("a"))
                filterOptions.add(new FilterCategory.FilterOption("A", "A", false));
        }
        Collections.sort(filterOptions, new FilterCategory.FilterOptionComparator());
        mDesignerFilterOptions = filterOptions.toArray(new FilterCategory.FilterOption[filterOptions.size()]);
    }

    /**
     * Chooses the parser by comparing the name with this provider's two filenames; any other name
     * is opened and ignored. A missing file raises an IOException that is swallowed, leaving the
     * target field as it was so the caller falls through to the network.
     */
    protected void readFromFile(String filename) {
        if (filename != null && filename.length() > 0) {
            FileInputStream inStream = null;
            BufferedReader bufferedReader = null;
            try {
                inStream = getContext().openFileInput(filename);
                bufferedReader = new BufferedReader(new InputStreamReader(inStream));
                if (filename.equals(mOtherFilterCategoriesFilename)) {
                    readOtherFilterCategoriesFromStorage(bufferedReader);
                } else if (filename.equals(mDesignerProfilesFilename)) {
                    readDesignerProfileFromStorage(bufferedReader);
                }
            } catch (IOException e) {

            } finally {
                // Closing the reader also closes the wrapped stream; the second close covers the
                // case where the reader was never built.
                if (bufferedReader != null) {

                    try {
                        bufferedReader.close();
                    } catch (IOException ignored) {
                    }
                }

                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    /**
     * MODE_PRIVATE replaces any existing file. Every exception, including a NullPointerException
     * from a field that was never loaded, is swallowed and may leave a partly written file.
     */
    protected void writeToFile(String filename) {
        if (filename != null && filename.length() > 0) {
            FileOutputStream outStream = null;
            OutputStreamWriter outStreamWriter = null;
            BufferedWriter bufferedWriter = null;

            try {
                outStream = getContext().openFileOutput(filename, Context.MODE_PRIVATE);
                outStreamWriter = new OutputStreamWriter(outStream);
                bufferedWriter = new BufferedWriter(outStreamWriter);

                if (filename.equals(mOtherFilterCategoriesFilename)) {
                    writeOtherFilterCategoriesToStorage(bufferedWriter);
                } else if (filename.equals(mDesignerProfilesFilename)) {
                    writeDesignerProfileToStorage(bufferedWriter);
                }
            } catch (Exception e) {

            } finally {
                // The BufferedWriter is closed first so its buffered text is flushed into the
                // underlying stream before that stream is closed.
                if (bufferedWriter != null) {

                    try {
                        bufferedWriter.close();
                    } catch (IOException ignored) {
                    }
                }

                if (outStreamWriter != null) {
                    try {
                        outStreamWriter.close();
                    } catch (IOException ignored) {
                    }
                }

                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    /**
     * Builds the designer list. OptionAll comes first, then each profile, and then a non-clickable
     * header the first time a first character is seen. That header is the uppercased letter, or #
     * for a digit. For example, Aria, Alba and 3 Row add headers A and #, each once. The
     * comparator then orders headers and profiles together.
     */
    private static FilterCategory.FilterOption[] loadDesignerProfileJSONData(JSONArray jsonDesignerProfiles) throws JSONException {
        List<FilterCategory.FilterOption> filterOptions = new ArrayList<FilterCategory.FilterOption>();
        filterOptions.add(FilterCategory.FilterOption.OptionAll);

        List<String> headers = new ArrayList<String>();
        int index = 0;
        while (index < jsonDesignerProfiles.length()) {
            JSONObject jsonDesignerProfile = jsonDesignerProfiles.getJSONObject(index);
            FilterCategory.FilterOption filterOption = new FilterCategory.FilterOption(jsonDesignerProfile.getString("name"),
                    jsonDesignerProfile.getString("id"));
            filterOption.setDescription(jsonDesignerProfile.getString("introText"));
            filterOption.setUrl(jsonDesignerProfile.getString("url"));
            filterOptions.add(filterOption);
            char firstChar = filterOption.getLabel().charAt(0);
            String header;
            if (Character.isDigit(firstChar)) {
                header = "#";
            } else {
                header = String.valueOf(firstChar).toUpperCase();
            }

            if (!headers.contains(header)) {
                headers.add(header);
                filterOptions.add(new FilterCategory.FilterOption(header, header, false));
            }

            index++;
        }
        Collections.sort(filterOptions, new FilterCategory.FilterOptionComparator());
        return filterOptions.toArray(new FilterCategory.FilterOption[filterOptions.size()]);
    }

    public boolean isDesignerProfileLoading() {
        return mIsDesignerProfileLoading;
    }

    public boolean isOtherFilterCategoriesLoading() {
        return mIsOtherFilterCategoriesLoading;
    }

    /**
     * Undoes String.format's rendering of a null icon URL as the text null.
     */
    private static String storedText(String value) {
        return "null".equals(value) ? null : value;
    }

    @Override
    protected Class<ProductFilterCategoryProvider> getLoggerClass() {
        return ProductFilterCategoryProvider.class;
    }

    protected List<String> getExclusiveFiltersOptions() {
        return mExclusiveFiltersOptions;
    }

    /**
     * Both callbacks run either synchronously from the load methods on a cache hit or from the
     * request's onSuccess; there is no callback for errors.
     */
    public interface OnProductFilterCategoryLoadListener {
        void onDesignerProfileDataReady(FilterCategory.FilterOption[] designerFilters);

        void onOtherFilterCategoriesDataReady(List<FilterCategory> otherFilterCategories);
    }
}
