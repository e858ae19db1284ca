/*
 * Describes the hairstyles product category by overriding ProductType's hooks. On construction it
 * registers itself under the code "hairstyle". It points its filter and designer-profile data at
 * file names taken from LookBookConfiguration. It hands out the hairstyle fragments and presenter.
 * Many URL, key and price hooks return null, an empty string or an empty array, and getVisibility
 * returns View.GONE.
 */
package com.torrovo.lookbook.model;

import android.content.Context;
import android.view.View;

import com.torrovo.lookbook.LookBookConfiguration;
import com.torrovo.lookbook.fragment.AbstractProductFilterFragment;
import com.torrovo.lookbook.fragment.AbstractProductFragment;
import com.torrovo.lookbook.fragment.HairStylesFilterFragment;
import com.torrovo.lookbook.fragment.HairStylesFragment;
import com.torrovo.lookbook.fragment.HairstylesProductAnimationFragment;
import com.torrovo.lookbook.fragment.LookBookFragment;
import com.torrovo.lookbook.presenter.HairstyleProductPresenter;
import com.torrovo.lookbook.presenter.ProductPresenter;
import com.torrovo.lookbook.recommendation.listener.OnRecommendationChangeListener;
import com.torrovo.lookbook.widget.ProductViewBuilder;

public class HairstylesProductType extends ProductType {
	
	/**
	 * Returned by getRequestProductJSONKeyName as the key under which request results are read.
	 */
	private static final String REQUEST_JSON_KEY = "photos";
	
	protected HairstylesProductType() {
		super("hairstyles", "", "hairstyles", "hairstyles", "Hairstyles", "hairstyles",
				"", "hairstyles", "hairstyle");
		// getCode is called from the constructor, and the override returns a constant, so the
		// registration key does not depend on any field set later.
		addProductTypeMapping(getCode(), this);
	}

	@Override
	public String getRequestProductJSONKeyName() {
		return REQUEST_JSON_KEY;
	}

	@Override
	public String getFilterResultName(Context context) {
		return null;
	}

	@Override
	public String getCode() {
		return "hairstyle";
	}
	
	@Override
	public String getProductDetailType() {
		return "";
	}

	@Override
	public String getProductListType() {
		return "";
	}

	@Override
	public String getRequestUrl(String host, String apiKey, String requestType,
			int offset, int limit) {
		return null;
	}

	@Override
	public String getBaseRequestUrl() {
		return null;
	}

	@Override
	public String[] getPriceTags(Context context) {
		// Each call builds a new zero-length array rather than returning null.
		return new String[] {};
	}

	@Override
	public String getProductFilterLocalFileName() {
		// The file name comes from the LookBookConfiguration singleton at call time, not from this
		// class.
		return LookBookConfiguration.getInstance()
				.getHairstylesOtherFilterCategoriesFilename();
	}

	@Override
	public String getProductDesignerProfilesFileName() {
		return LookBookConfiguration.getInstance()
				.getHairstylesDesignerProfilesFilename();
	}

	@Override
	public String getProductTypeKeyName() {
		return null;
	}

	@Override
	public String getFilterDefaultTitle() {
		return "Hairstyles";
	}

	@Override
	public String getProductCountKey() {
		// Key name under which a hairstyle count is stored or read.
		return "hairstyle_count";
	}

	@Override
	public String getCategoriesFilterUrl() {
		return null;
	}

	@Override
	public String[] getPriceArray() {
		return new String[]{};
	}

	@Override
	public AbstractProductFragment getProductFragment() {
		// A new fragment instance is created on every call.
		return new HairStylesFragment();
	}

	@Override
	public AbstractProductFilterFragment getProductFilterFragment() {
		return new HairStylesFilterFragment();
	}

	@Override
	public String getCategoriesId() {
		return "2";
	}

	@Override
	public String getSourceUrl() {
		return "https://www.weddings.example/real-weddings/dresses-photos?wedding-categories=wedding-beauty";
	}

	@Override
	public String getDefaultLink() {
		return null;
	}

	@Override
	public ProductPresenter getProductPresenter() {
		// Unlike the fragments, the presenter is a shared singleton, so every caller gets the same
		// instance.
		return HairstyleProductPresenter.getInstance();
	}

	@Override
	public int getVisibility() {
		// GONE hides the view and also removes its space from the layout.
		return View.GONE;
	}

    @Override
    public LookBookFragment getProductAnimationFragment(Product product, int showViewType, int position, boolean needCachePosition, ProductViewBuilder.OnFavoriteToggleStatusChangesListener favoriteToggleStatusChangesListener, OnRecommendationChangeListener recChangeListener) {
        // Passes every argument unchanged to the static factory of the hairstyle animation
        // fragment.
        return HairstylesProductAnimationFragment.getHairstylesProductFragment(product, showViewType, position, needCachePosition,
				favoriteToggleStatusChangesListener, recChangeListener);
    }
}
