/*
 * Parses a JSON array reply into ResponseFavoriteGroup objects. Each element carries a
 * "favoritesGroup" object whose fields fill the group's metadata, and a "favoriteItems" array that
 * ResponseFavorite turns into the group's items. Group providers call the static method from their
 * getResponse.
 */
package com.torrovo.core.favorite.model.FavoriteGroup;

import com.torrovo.core.favorite.model.Favorite.ResponseFavorite;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseFavoriteGroup extends FavoriteGroup {

    public static List<ResponseFavoriteGroup> getResponseFavoriteGroupList(String resultString) {
        // Stays null when the reply is an empty array, or when resultString fails to parse before
        // the list is created, so callers must check for null.
        List<ResponseFavoriteGroup> responseFavoriteGroupsList = null;
        try {
            // Throws JSONException if resultString is not a JSON array; the catch below swallows
            // it.
            JSONArray inputJSONArray = new JSONArray(resultString);
            if (inputJSONArray.length() > 0) {
                responseFavoriteGroupsList = new ArrayList<>();
                for (int i = 0; i < inputJSONArray.length(); i++) {
                    JSONObject favoritesAndGroupObject = inputJSONArray.getJSONObject(i);
                    ResponseFavoriteGroup responseFavoriteGroup = new ResponseFavoriteGroup();

                    // read the favorite group object
                    JSONObject favoriteGroupObject = favoritesAndGroupObject
                            .getJSONObject("favoritesGroup");
                    // getString and getInt throw JSONException for a missing key, which ends the
                    // loop. The list is then returned holding only the groups parsed before the
                    // failing one, e.g. the first two of five if the third lacks "GroupId".
                    responseFavoriteGroup.setCreateDate(favoriteGroupObject
                            .getString("CreatedDate"));
                    responseFavoriteGroup.setCreateDateString(favoriteGroupObject
                            .getString("CreatedDateString"));
                    responseFavoriteGroup.setDescription(favoriteGroupObject
                            .getString("Description"));
                    responseFavoriteGroup.setFavoriteCount(favoriteGroupObject
                            .getInt("FavoriteCount"));
                    responseFavoriteGroup.setGroupId(favoriteGroupObject
                            .getString("GroupId"));
                    responseFavoriteGroup.setName(favoriteGroupObject
                            .getString("Name"));
                    responseFavoriteGroup.setSiteId(favoriteGroupObject
                            .getString("SiteId"));
                    responseFavoriteGroup.setUserId(favoriteGroupObject
                            .getString("UserId"));

                    // populate favorite items
                    JSONArray favoriteArray = favoritesAndGroupObject
                            .getJSONArray("favoriteItems");
                    // An empty items array, or a null result from the item parser, skips
                    // setFavoriteList and leaves the group's list as it was.
                    if (favoriteArray != null && favoriteArray.length() > 0) {
                        List<ResponseFavorite> responseFavoriteList = ResponseFavorite.getInstance().getResponseFavoriteList(favoriteArray);
                        if(responseFavoriteList != null){
                            responseFavoriteGroup.setFavoriteList(responseFavoriteList);
                        }
                    }

                    responseFavoriteGroupsList.add(responseFavoriteGroup);
                }

            }
        } catch (JSONException je) {
            // ignore the exception
        }
        return responseFavoriteGroupsList;
    }
}
