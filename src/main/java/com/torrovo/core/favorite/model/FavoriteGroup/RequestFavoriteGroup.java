/*
 * Builds the JSON body for creating a favorite group. Each favorite in the inherited list is
 * serialized into a "favoriteItems" array, and the group's name and description go into a
 * "favoritesGroup" object. Both are wrapped in one top-level object.
 */
package com.torrovo.core.favorite.model.FavoriteGroup;

import com.torrovo.core.favorite.model.Favorite.RequestFavorite;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestFavoriteGroup extends FavoriteGroup {

    public JSONObject getRequestFavoriteGroupJSONObject() {
        JSONObject jsonObject                 = new JSONObject();
        JSONObject favoriteGroupJSONObject    = new JSONObject();
        JSONArray favoriteItemsJSONArray = new JSONArray();

        // A null list counts as empty; the loop then never runs and an empty JSON object is
        // returned, with neither key set.
        int count = getFavoriteList() == null ? 0 : getFavoriteList().size();
        for (int i = 0; i < count; i++) {
            // Every list element must be a RequestFavorite, or the cast throws ClassCastException.
            RequestFavorite favorite = (RequestFavorite) getFavoriteList().get(i);
            try {
                favoriteItemsJSONArray.put(i, favorite.getRequestFavoriteJSONOject());

                // A null or empty name or description is left out of the group object rather than
                // sent as a blank value.
                if (!isEmpty(getName())) {
                    favoriteGroupJSONObject = favoriteGroupJSONObject.put("Name", getName());
                }

                if (!isEmpty(getDescription())) {
                    favoriteGroupJSONObject = favoriteGroupJSONObject.put("Description", getDescription());
                }

                jsonObject.put("favoritesGroup", favoriteGroupJSONObject);
                jsonObject.put("favoriteItems", favoriteItemsJSONArray);
            } catch (JSONException e) {
                // ignore the exception
            }
        }
        return jsonObject;
    }

    public boolean isEmpty(String str) {
        return (str == null || str.isEmpty());
    }
}
