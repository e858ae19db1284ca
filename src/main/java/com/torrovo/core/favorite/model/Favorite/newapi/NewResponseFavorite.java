/*
 * Holds one parsed response item and the JSON object it came from in two private fields,
 * overriding the inherited accessors so that reads and writes go to these fields.
 */
package com.torrovo.core.favorite.model.Favorite.newapi;

import com.torrovo.core.favorite.model.Favorite.ResponseFavorite;

import org.json.JSONObject;

public class NewResponseFavorite extends ResponseFavorite {

    /**
     * Typed as Object, so callers must cast the stored item themselves.
     */
    private Object                      mItem;
    private JSONObject                  mResponseJsonObject;

    @Override
    public Object getItem() {
        return mItem;
    }

    @Override
    public void setItem(Object item) {
        mItem = item;
    }

    @Override
    public JSONObject getResponseJsonObject() {
        return mResponseJsonObject;
    }

    @Override
    public void setResponseJsonObject(JSONObject responseJsonObject) {
        mResponseJsonObject = responseJsonObject;
    }
}
