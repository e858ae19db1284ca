/*
 * Lists the products of one designer's collection of a given type, building on
 * AbstractProductFragment. The factory puts the designer id, designer name and collection type
 * into the arguments. onLookBookCreateView copies them into fields before the parent builds the
 * view, and the adapter's getProductCursor later uses the id and type to query
 * ProductByDesignerProvider. The designer name becomes the action bar title. Filter, spinner, ads
 * and product type are all turned off or null, and the selected-page record is kept per instance
 * in a map handed to the adapter.
 */
package com.torrovo.lookbook.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrovo.lookbook.fragment.tab.BaseFragmentManager;
import com.torrovo.lookbook.model.LookBookEvent;
import com.torrovo.lookbook.model.ProductType;
import com.torrovo.lookbook.model.UserProfile;
import com.torrovo.lookbook.provider.ProductByDesignerProvider;
import com.torrovo.lookbook.provider.ProductProvider;
import com.torrovo.lookbook.widget.ActionBarLeftButtonType;
import com.torrovo.lookbook.widget.ActionBarRightButtonType;
import com.torrovo.lookbook.widget.ProductListAdapter;

import java.util.HashMap;
import java.util.Map;

/***
 * A fragment to display product collections for given designer
 * 
 * 
 */
public class ProductCollectionFragment extends AbstractProductFragment {

	private static final String ARGUMENTS_COLLECTION_TYPE = "collection_type";

	private static final String ARGUMENTS_DESIGNER_NAME = "designer_name";

	private String mDesignerId;

	private String mDesignerName;

	private String mProductCollectionType;

	private int mFragmentId;

	private Map<String, Integer> pageSeleted = new HashMap<String, Integer>();

	public static ProductCollectionFragment getProductCollectionFragment(
			String designerId, String designerName, String collectionType) {
		Bundle bundle = new Bundle();
		// The literal key "designer_id" is shared with the intent extra helpers below and with
		// onLookBookCreateView, so all of them must use the same spelling.
		bundle.putString("designer_id", designerId);
		bundle.putString(ARGUMENTS_DESIGNER_NAME, designerName);
		bundle.putString(ARGUMENTS_COLLECTION_TYPE, collectionType);

		ProductCollectionFragment f = new ProductCollectionFragment();
		f.setArguments(bundle);
		// Picks a fragment id from 0 to 9999. For example, Math.random() returning 0.12345 gives
		// (int) 1234.45, which is 1234.
		f.setFragmentId();
		return f;
	}

	public static String getDesignerIdExtra(final Intent intent) {
		return intent.getStringExtra("designer_id");
	}

	public static void setDesignerIdExtra(final Intent intent,
			String designerId) {
		intent.putExtra("designer_id", designerId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Sends the screen tracking event before the parent builds the view.
		LookBookEvent.sentScreenTracking("Collection on a Vendor Details Page");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public int getFragmentId() {
		return mFragmentId;
	}

	public void setFragmentId() {
		this.mFragmentId = (int) (Math.random() * 10000);
	}

	@Override
	public String getAdType() {
		// This list shows no ads, so both the ad type and the ad key are null.
		return null;
	}

	@Override
	public String getAdKey() {
		return null;
	}

	@Override
	protected ActionBarLeftButtonType getActionBarLeftButtonType() {
		return ActionBarLeftButtonType.BackButton;
	}

	@Override
	protected ActionBarRightButtonType getActionBarRightButtonType() {
		return null;
	}

	@Override
	protected ProductListAdapter getProductListAdapter(Context context,
			UserProfile userProfile, FragmentManager fragmentManager) {

		// The anonymous subclass reads mDesignerId and mProductCollectionType each time
		// getProductCursor is called, so these fields must already be filled from the arguments by
		// then.
		ProductListAdapter adapter = new ProductListAdapter(context,
				userProfile, fragmentManager, this, this) {
			@Override
			public ProductProvider getProductCursor(UserProfile userProfile) {
				return ProductByDesignerProvider.getCollectionDressProvider(
						getContext(), userProfile, this,
						ProductCollectionFragment.this, mDesignerId,mProductCollectionType);
			}
		};

		// The same map is passed on every call, so the adapter's page selections last as long as
		// this fragment instance.
		adapter.setViewPageSeletedRecord(getPageSeletedRecord());
		return adapter;
	}

	@Override
	public String getTransactionTag() {
		return "collections_dress";
	}

	@Override
	protected String getTitle() {
		return mDesignerName;
	}

	@Override
	protected boolean isFilterEnabled() {
		return false;
	}

	@Override
	protected boolean isSpinnerEnabled() {
		return false;
	}

	@Override
	protected void navigateToPreviousScreenFromProductList() {
		// After popping this screen, the fragment now on top refreshes whether its tab bar is
		// enabled. That step is skipped if nothing is left.
		BaseFragmentManager baseFragmentManager = getBaseFragmentManager();
		baseFragmentManager.popBackStackImmediate();
		LookBookFragment currentFragment = baseFragmentManager
				.getCurrentFragment();
		if (currentFragment != null) {
			currentFragment.refreshTabBarEnabled();
		}
	}
	
	@Override
	protected View onLookBookCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The arguments are copied into fields before delegating to the parent, so they are set
		// when the parent builds the view. Without arguments all three stay null.
		Bundle bundle = getArguments();
		if (bundle != null) {
			mDesignerId = bundle.getString("designer_id");
			mDesignerName = bundle.getString(ARGUMENTS_DESIGNER_NAME);
			mProductCollectionType = bundle
					.getString(ARGUMENTS_COLLECTION_TYPE);
		}
		return super.onLookBookCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected Map<String, Integer> getPageSeletedRecord() {
		// Kept in this instance only, so selections are not shared between collection screens.
		return pageSeleted;
	}

	@Override
	public ProductType getProductType() {
		// Null because products come from the designer and collection type instead of a product
		// type.
		return null;
	}

}
