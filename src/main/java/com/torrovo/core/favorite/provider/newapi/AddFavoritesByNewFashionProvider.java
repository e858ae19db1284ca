/*
 * Sends add-favorite requests to the newer favorites endpoint and reads back the created favorite.
 * The constructor stores a JWT in the default headers, addFavorites builds a nested JSON body from
 * the RequestFavorite and posts it, and getResponse turns the reply into a list holding at most
 * one ResponseFavorite. getRequestUrl fills the template with the host and api key, while getURL
 * returns the raw template.
 */
package com.torrovo.core.favorite.provider.newapi;

import com.torrovo.core.favorite.model.Favorite.RequestFavorite;
import com.torrovo.core.favorite.model.Favorite.ResponseFavorite;
import com.torrovo.core.favorite.provider.AddFavoritesProvider;
import com.torrovo.core.network.OnHttpRequestListener;
import com.torrovo.core.network.OnHttpResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Add favorites by new fashion provider.
 */
public class AddFavoritesByNewFashionProvider extends AddFavoritesProvider {

    /**
     * Format template with two placeholders, filled in order: host first, then the api key.
     */
    private String mUrl = "https://%s/favorites?apikey=%s";

    /**
     * Instantiates a new Add favorites by new fashion provider.
     *
     * @param onHttpRequestListener     the on http request listener
     * @param onAddFavoritesListener the on response listener
     * @param jwtToken                  the jwt token
     */
    public AddFavoritesByNewFashionProvider(final OnHttpRequestListener onHttpRequestListener, final OnHttpResponseListener onAddFavoritesListener, final String jwtToken) {
        super(onHttpRequestListener, onAddFavoritesListener);
        // Adds the JWT under the X-JWT key of the default header map returned by the base class,
        // once at construction for this instance.
        getDefaultHttpRequestHeader().put("X-JWT", jwtToken);
    }

    @Override
    protected String getRequestUrl() {
        return String.format(mUrl, getHost(),apiKey);
    }

    @Override
    protected String getURL() {
        return mUrl;
    }

    @Override
    protected boolean isNewAPI() {
        return true;
    }

    /**
     * Add favorites.
     *
     * @param requestFavorites the request favorites
     * @param type            the type
     */
    public void addFavorites(final RequestFavorite requestFavorites, final String type) {
        try {
            if (requestFavorites != null) {
                JSONObject jsonObject = new JSONObject();
                JSONObject favoriteJson = new JSONObject();
                // The body has the shape {"favorites": {...}}, and each field comes straight from
                // a RequestFavorite getter; org.json put with a null value drops that key instead
                // of failing.
                favoriteJson.put("member",requestFavorites.getUserId());
                favoriteJson.put("member_uuid",requestFavorites.getMemberUUID());
                favoriteJson.put("url",requestFavorites.getUrl());
                favoriteJson.put("name",requestFavorites.getName());
                favoriteJson.put("image_url",requestFavorites.getImageUrl());
                favoriteJson.put("image_id",requestFavorites.getImageId());
                favoriteJson.put("object",requestFavorites.getObjectId());
                favoriteJson.put("application","lookbook-android");
                favoriteJson.put("category",requestFavorites.getCategory());
                // Only the exact string vendor passes through unchanged; any other type, for
                // example look, is sent as fashion.
                favoriteJson.put("content_type",type.equals("vendor") ? type : "fashion");
                jsonObject.put("favorites",favoriteJson);
                System.out.println("addFavoritesaddFavoritesaddFavorites " + jsonObject.toString());
                sendPostRequest(jsonObject.toString());
            }
        }catch(JSONException e){
        }
    }

    @Override
    protected List<ResponseFavorite> getResponse(String result) {
        List<ResponseFavorite> responseFavorites = new ArrayList<>();
        ResponseFavorite responseFavorite = new ResponseFavorite();
        try {
            JSONObject jsonObject = new JSONObject(result);
            if(jsonObject.has("favorites")){
                // Only the first element of the favorites array is kept. A reply without
                // favorites, or with an empty array (which makes getJSONObject(0) throw a
                // JSONException that is caught below), leaves the returned list empty.
                responseFavorite.setResponseJsonObject(jsonObject.getJSONArray("favorites").getJSONObject(0));
                responseFavorites.add(responseFavorite);
            }
        } catch (JSONException e) {
        }
        return responseFavorites;
    }
}
