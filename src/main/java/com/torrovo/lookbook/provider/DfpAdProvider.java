/*
 * Fetches a per-category ad configuration dictionary as JSON and publishes it on the application
 * singleton. loadDfpAdConfiguration fills URL_TEMPLATE with the base class's host and API key and
 * sends a GET request. On success, each name in keys is looked up through loadJSONData, and the
 * map of entries found replaces the application's configuration set. Hairstyles then reuse the
 * wedding dress entry. Failure and error callbacks do nothing, so the application keeps whatever
 * configuration it already had.
 */
package com.torrovo.lookbook.provider;

import android.content.Context;

import com.torrovo.lbapp.model.DfpAdConfiguration;
import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.net.GenericWebServiceProvider;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DfpAdProvider extends GenericWebServiceProvider {

    /**
     * The first %s takes the host and the second the API key, in that order.
     */
    private static final String URL_TEMPLATE = "https://%s/lookbook/ad_unit_dictionary.json?apikey=%s";

    public static final String KEY_WEDDING_PRODUCTS = "Wedding Dresses";
    public static final String KEY_BRIDESMAID_PRODUCTS = "Bridesmaid Dresses";
    public static final String KEY_MOTHER_OF_BRIDE_PRODUCTS = "Mother of the Bride Dresses";
    public static final String KEY_FLOWER_GIRL_PRODUCTS = "Flower Girl Dresses";
    public static final String KEY_HAIRSTYLE = "Hairstyles";
    public static final String KEY_TUXEDOS = "Tuxedos";
    public static final String KEY_ENGAGEMENT_RINGS = "Engagement Rings";
    public static final String KEY_WEDDING_RINGS = "Wedding Rings";
    public static final String KEY_ACCESSORIES = "Accessories";

    /**
     * Category names to look up in the dictionary. KEY_HAIRSTYLE is not listed because it is
     * copied from the wedding entry after the lookups. Order does not matter, since results go
     * into a map.
     */
    private String[] keys = new String[] {
            KEY_WEDDING_PRODUCTS,
            KEY_BRIDESMAID_PRODUCTS,
            KEY_MOTHER_OF_BRIDE_PRODUCTS,
            KEY_FLOWER_GIRL_PRODUCTS,
            KEY_ENGAGEMENT_RINGS,
            KEY_WEDDING_RINGS,
            KEY_TUXEDOS,
            KEY_ACCESSORIES
    };

    public DfpAdProvider(Context context) {
        super(context);
    }

    /**
     * Returns null when the key is missing or its value is not a JSON object. Missing fields fall
     * back to the opt* defaults of 0, "" and false. For example, {"adRepeats":5} gives adRepeats
     * 5, adStartsAfter 0 and advertisingOn false.
     */
    private DfpAdConfiguration loadJSONData(JSONObject jsonData, String key) throws JSONException {

        DfpAdConfiguration config = new DfpAdConfiguration();
        JSONObject configData = jsonData.optJSONObject(key);
        // the key may be absent from the dictionary
        if (configData == null) {
            return null;
        }

        config.setAdRepeats(configData.optInt("adRepeats"));
        config.setAdStartsAfter(configData.optInt("adStartsAfter"));

        config.setAdUnitIdNonRetina(configData.optString("adUnitIdNonRetina"));
        config.setAdUnitIdRetina(configData.optString("adUnitIdRetina"));

        config.setAdvertisingOn(configData.optBoolean("advertisingOn"));
        config.setNumberOfCards(configData.optInt("numberOfCards"));
        return config;
    }

    @Override
    protected Class<DfpAdProvider> getLoggerClass() {
        return DfpAdProvider.class;
    }

    public void loadDfpAdConfiguration() {
        String url = String.format(URL_TEMPLATE, getHost(), getApiKey());
        sendGetRequest(url, new OnWebServiceRespondListener() {
                    @Override
                    public String readResponseBody(InputStream inStream) throws IOException, JSONException {
                        return super.readResponseBody(inStream);
                    }

                    @Override
                    public void onSuccess(Map<String, List<String>> headers, JSONObject jsonData) {
                        try {
                            // A new map is built for each response, so a category missing from
                            // this response is dropped from the published set rather than kept
                            // from an earlier load.
                            HashMap<String, DfpAdConfiguration> dfpAdConfigs = new HashMap<>();
                            for (int i = 0; i < keys.length; i++) {
                                String key = keys[i];
                                DfpAdConfiguration config = loadJSONData(jsonData, key);
                                if (config != null) {
                                    dfpAdConfigs.put(key, config);
                                }
                            }
                            // hairstyles share the wedding dress ad configuration
                            if (dfpAdConfigs.get(KEY_WEDDING_PRODUCTS) != null) {
                                // The same DfpAdConfiguration instance is stored under both keys,
                                // so a change made through one key is seen through the other.
                                dfpAdConfigs.put(KEY_HAIRSTYLE, dfpAdConfigs.get(KEY_WEDDING_PRODUCTS));
                            }
                            LookBookApplication.getInstance().setDfpAdConfigurations(dfpAdConfigs);
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onFailed(String responseBody, String errorReason, Exception exception) {

                    }

                    @Override
                    public void onError(Map<String, List<String>> headers, JSONObject errors, int statusCode) {

                    }
                }
        );
    }
}
