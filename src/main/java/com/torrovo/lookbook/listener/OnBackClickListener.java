/*
 * Callbacks for a back press from a given fragment and for an item's favorite flag changing.
 */
package com.torrovo.lookbook.listener;

import com.torrovo.lookbook.fragment.LookBookFragment;
import com.torrovo.lookbook.model.SearchableItem;

public interface OnBackClickListener {

    public void onBackPressed(LookBookFragment backFragment);

    public void onFavoriteChanged(SearchableItem mItem, boolean isFavorite);

}
