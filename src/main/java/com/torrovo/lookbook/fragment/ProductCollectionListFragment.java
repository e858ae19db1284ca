/*
 * Shows a list of product collections passed in the arguments. The title is the collection title
 * followed by a count of collections. Rows come from NewDressCollectionAdapter, which gets the
 * collection type. The list has a visible header and an invisible footer of the same layout. In
 * onResume the fragment works out the height of the collection rows alone from a per-item height
 * the application keeps under "collection_page", and passes it to setViewHeight and
 * measureDisplayHeight.
 */
package com.torrovo.lookbook.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.model.LookBookEvent;
import com.torrovo.lookbook.model.ProductCollection;
import com.torrovo.lookbook.widget.ActionBarLeftButtonType;
import com.torrovo.lookbook.widget.ActionBarRightButtonType;
import com.torrovo.lookbook.widget.NewDressCollectionAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProductCollectionListFragment extends LookBookFragment {

	/**
	 * Argument keys written by the factory and read back in onLookBookCreateView.
	 */
	private static final String BUNDLE_KEY_PRODUCT_COLLECTIONS = "dressCollections";
	private static final String BUNDLE_KEY_COLLECTION_TITLE = "collectionTitle";
	private static final String BUNDLE_KEY_COLLECTION_TYPE = "collectionType";

	private ListView mCollectionListView;
	private NewDressCollectionAdapter mNewDressCollectionAdapter;
	private String mCollectionTitle;
	private List<ProductCollection> mProductCollections;
	private String mCollectionType;
	private String mTitle;
	private Typeface mTitleTypeface;

	@Override
	public String getTransactionTag() {
		return "dress_collection_list";
	}

	public static ProductCollectionListFragment getProductCollectionListFragment(
			final ArrayList<ProductCollection> productCollection,
			String collectionTitle, String collectionType) {
		ProductCollectionListFragment productCollectionListFragment = null;
		// With a null list no arguments are set. The view then reads from an empty Bundle, which
		// gives an empty list and null title and type.
		if (productCollection == null) {
			productCollectionListFragment = new ProductCollectionListFragment();
		} else {
			final Bundle bundle = new Bundle();
			bundle.putParcelableArrayList(BUNDLE_KEY_PRODUCT_COLLECTIONS,
					productCollection);
			bundle.putString(BUNDLE_KEY_COLLECTION_TITLE, collectionTitle);
			bundle.putString(BUNDLE_KEY_COLLECTION_TYPE, collectionType);
			productCollectionListFragment = new ProductCollectionListFragment();
			productCollectionListFragment.setArguments(bundle);
		}
		return productCollectionListFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LookBookEvent.sentScreenTracking("Collection on a Vendor Details Page");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected boolean isKeyboardEnabled() {
		return false;
	}

	@Override
	protected int getLayoutResourceId() {
		return R.id.shop_review_layout;
	}

	@Override
	protected int getContentResourceId() {
		return -1;
	}

	@Override
	protected String getTitle() {
		return mTitle;
	}

	@Override
	protected Typeface getCaptionTypeface() {
		return mTitleTypeface;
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
	protected void onLookBookAttach(Activity activity) {
		// The caption typeface is loaded at attach, ahead of the moment getCaptionTypeface is
		// called.
		mTitleTypeface = LookBookApplication.getInstance()
				.getTypefaceOsloLight();
	}

	@Override
	protected View onLookBookCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_shop_review,
				container, false);
		mCollectionListView = (ListView) view
				.findViewById(R.id.shop_review_content);

		// The empty-Bundle fallback lets the reads below run without arguments, and a missing list
		// becomes an empty list.
		final Bundle bundle = getArguments() != null ? getArguments() : new Bundle();
		mProductCollections = bundle
				.getParcelableArrayList(BUNDLE_KEY_PRODUCT_COLLECTIONS);
		if (mProductCollections == null) {
			mProductCollections = new ArrayList<ProductCollection>();
		}
		mCollectionTitle = bundle.getString(BUNDLE_KEY_COLLECTION_TITLE);
		mCollectionType = bundle.getString(BUNDLE_KEY_COLLECTION_TYPE);
		// The collection title is joined by a space to the count template filled with the number
		// of collections. For example, five collections give the title, a space and the template
		// formatted with 5.
		mTitle = String.format("%s %s", mCollectionTitle, String.format(
				getString(R.string.label_caption_review_count_template),
				mProductCollections.size()));

		mNewDressCollectionAdapter = new NewDressCollectionAdapter(
				getActivity(), this);
		mNewDressCollectionAdapter.setDressCollections(mProductCollections,
				mCollectionType);
		// Header views must be added before setAdapter on older list views. The footer uses the
		// same layout but is invisible, so it adds blank space at the bottom of the list.
		mCollectionListView.addHeaderView(inflater.inflate(
				R.layout.item_list_header_product, null));
		View footerView = inflater.inflate(R.layout.item_list_header_product, null);
		footerView.setVisibility(View.INVISIBLE);
		mCollectionListView.addFooterView(footerView);
		mCollectionListView.setAdapter(mNewDressCollectionAdapter);
		return view;
	}

	@Override
	public boolean onBackPressed() {
		// Back returns through navigateToPreviousScreen, keyed by the favorites button id as a
		// string. It returns false.
		navigateToPreviousScreen(String.valueOf(R.id.btn_favorites));
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The height is measured in onResume, after onLookBookCreateView has set the adapter, and
		// it covers the item rows only.
		int viewHeight = getListViewHeightForCollectionList(mCollectionListView, "collection_page");
		setViewHeight(viewHeight);
		measureDisplayHeight(viewHeight);
	}
	
	@Override
	public void refreshData(Object...params) {
		// Any parameters are dropped, and the parent's refresh runs with none.
		super.refreshData();
	}

	/**
	 * Return the total height of the collection list items, without the
	 * header and footer.
	 */
	public int getListViewHeightForCollectionList(ListView listView,
			String fragmentTag) {
		// get listview adapter
		ListAdapter listAdapter = listView.getAdapter();
		int totalHeight = 0;
		if (listAdapter == null || listView == null) {
			return totalHeight;
		}
		int height = LookBookApplication.getInstance().getListItemHeight(
				fragmentTag);
		// With a header or footer added, ListView wraps the adapter, and getCount includes both,
		// hence the subtraction of 2. For example, 5 collections give a count of 7, and at a
		// per-item height of 120 the total is 5 × 120 = 600.
		totalHeight = height * (listAdapter.getCount() - 2);
		return totalHeight;
	}

}
