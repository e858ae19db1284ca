/*
 * Receives one page of parsed shop profiles from ShopsProvider.
 */
package com.torrovo.lookbook.findshop;

import com.torrovo.lookbook.model.ShopProfile;

import java.util.List;

public abstract class OnResponseShopListener {
    public abstract void onLoadDone(List<ShopProfile> profiles);
}
