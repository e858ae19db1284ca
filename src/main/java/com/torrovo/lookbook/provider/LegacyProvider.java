/*
 * Sends a list of favorite ids to the favorite-lists endpoint and, on success, gives the listener
 * the JSON body that was sent. importLegacy wraps the array under "sourceIds" and posts it. The
 * callback calls mListener directly, so setLegacyImportListener must be called before the response
 * arrives.
 */
package com.torrovo.lookbook.provider;

import android.content.Context;

import com.torrovo.lookbook.LookBookException;
import com.torrovo.lookbook.model.UserProfile;
import com.torrovo.lookbook.net.GenericWebServiceProvider;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LegacyProvider extends GenericWebServiceProvider {

    /**
     * The first %s takes the host and the second takes the API key.
     */
    private static final String URL_LEGACY_TEMPLATE = "https://%s/lookbook/favorite_lists?apikey=%s";

    private onLegacyImportListener mListener;
    @Override
    protected Class<? extends GenericWebServiceProvider> getLoggerClass() {
        return LegacyProvider.class;
    }

    public LegacyProvider(Context context, UserProfile loginUser) {
        super(context, loginUser);
    }

    public void setLegacyImportListener(onLegacyImportListener listener) {
        mListener = listener;
    }

    public interface onLegacyImportListener {
        void onLegacyImportSuccess(String responseString);
    }

    public void importLegacy(JSONArray favoriteList) {
        JSONObject postJSONObject = new JSONObject();
        try {
            postJSONObject.put("sourceIds", favoriteList);
            // The listener receives this request body, not the response, which is ignored.
            final String importedFavorites = postJSONObject.toString();
            sendPostRequest(String.format(URL_LEGACY_TEMPLATE, getHost(), getApiKey()), postJSONObject.toString(),
                    new OnWebServiceRespondListener(){
                        @Override
                        public void onSuccess(Map<String, List<String>> headers, JSONObject responseJSON) throws LookBookException {
                            mListener.onLegacyImportSuccess(importedFavorites);
                        }
                });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
