/*
 * Sharing callbacks that take either a FavoriteObject or a URL, plus a target type.
 */
package com.torrovo.lookbook.listener;

import com.torrovo.lbapp.model.FavoriteObject;

public interface OnSharedListener {

    void onSharedListen(FavoriteObject object, int targeType);

    void onSharedListen(String url, int targeType);
}
