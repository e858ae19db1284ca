/*
 * Lists shops held by a ShopProfileProvider. Count and item lookup are delegated to the provider,
 * and this adapter only draws the rows. Each row shows the shop's name and rating, a distance from
 * the location given to setLocation when one is set, and an icon chosen by the adapter's type or,
 * when no type is set, by the shop's vendor type. The load methods forward to the provider with
 * different arguments, and reset clears the provider and refreshes the list.
 */
package com.torrovo.lookbook.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.torrovo.lbapp.utils.LocationUtils;
import com.torrovo.lbapp.utils.TextUtils;
import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.model.ShopProfile;
import com.torrovo.lookbook.provider.ShopProfileProvider;

import java.util.List;

public class ShopListAdapter extends LookBookBaseAdapter {
	private ShopProfileProvider mShopProvider;
	private LatLng mLatLng;
	private String mType;
	/**
	 * A distance string equal to this value hides the distance label instead of showing it.
	 */
	private final String DEFAULTLATLNG = "NaN";
	/**
	 * Assigned only by the single-argument constructor.
	 */
	private Typeface mRobotoTypeface;

	public class ViewHolder {
		public TextView mShopName;
		public RatingBar mRating;
		public TextView mDist;
		public ImageView mIvShopIcon;
	}

	/**
	 * Builds its own provider; this is the only constructor that loads the typeface.
	 */
	public ShopListAdapter(Context context) {
		super(context);

		mShopProvider = new ShopProfileProvider(getContext());
		mRobotoTypeface = LookBookApplication.getInstance()
				.getTypefaceRobotoLight();
	}

	/**
	 * The type fixes the row icon for every shop; defaultSize is passed to the new provider.
	 */
	public ShopListAdapter(Context context, String type, int defaultSize) {
		super(context);
		mShopProvider = new ShopProfileProvider(getContext(), defaultSize);
		mType = type;
	}

	/**
	 * Uses the caller's provider, so loads and listeners set here act on that shared instance.
	 */
	public ShopListAdapter(Context context, ShopProfileProvider shopProvider) {
		super(context);
		mShopProvider = shopProvider;
	}

	/**
	 * A null listener is rejected with IllegalArgumentException rather than passed to the
	 * provider.
	 */
	public void setOnShopFetchListener(ShopProfileProvider.OnShopProfileFetchListener l) {
		if (l == null) {
			throw new IllegalArgumentException(
					"invalid arguments on ShopListAdapter");
		}
		mShopProvider.setOnShopFetchListener(l);
	}

	public void setOnLoadingListener(ShopProfileProvider.OnLoadingDismissListener loadingListener) {
		mShopProvider.setLoadingDismissListener(loadingListener);
	}

	/**
	 * Null is rejected; while no location has been set, getView leaves the distance label
	 * untouched.
	 */
	public void setLocation(LatLng location) {
		if (location == null) {
			throw new IllegalArgumentException(
					"invalid argusments on ShopListAdapter");
		}
		mLatLng = location;
	}

	public LatLng getLocation() {
		return mLatLng;
	}

	public void reset() {
		mShopProvider.reset();
		notifyDataSetChanged();
	}

	public void loadVendors(LatLng location,
			Product product, String dressType, int offset) {
		mShopProvider.getShops(location, product, dressType, offset);
	}

	/**
	 * Same fetch with an explicit limit and false as the final provider argument.
	 */
	public void loadVendors(LatLng location, Product product, String dressType,
			int offset, int limit) {
		mShopProvider.getShops(location, product, dressType, offset, limit,
				false);
	}

	/**
	 * Turns off the provider's dialog and passes true as the final argument, unlike the plain
	 * loadVendors with a limit.
	 */
	public void loadVendorsForAnimationDressCard(LatLng location,
			Product product, String dressType, int offset, int limit) {
		mShopProvider.setShowDialog(false);
		mShopProvider.getShops(location, product, dressType, offset, limit,
				true);
	}

	public void loadNearByShops(LatLng location, String dressId, int offset,
			String dressType) {
		mShopProvider.getNearByShops(location, dressId, offset, dressType);
	}

	/**
	 * Replaces the provider's data with the given list; no change notification is sent here.
	 */
	public void setShopProvider(List<ShopProfile> shops) {
		mShopProvider.setNewData(shops);
	}

	public ShopProfile getShopProfile(int position) {
		return mShopProvider.getShopProfile(position);
	}

	@Override
	public int getCount() {
		return mShopProvider.getCount();
	}

	@Override
	public Object getItem(int position) {

		if (mShopProvider != null) {
			return mShopProvider.getShopProfile(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public ShopProfileProvider getShopProvider() {
		return mShopProvider;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		// The position is clamped into range, e.g. count 5 and position 7 gives 4; count 0 gives
		// -1, which becomes 0.
		int pos = position;
		int count = getCount();
		if (position >= count) {
			pos = count - 1;
		}

		if (pos < 0) {
			pos = 0;
		}

		ShopProfile item = null;
		// The provider is asked for a shop only when the clamped position is below the count.
		if (pos < count) {
			item = mShopProvider.getShopProfile(pos);
		}

		if (view == null) {
			LayoutInflater mInflater = getLayoutInflater();
			view = mInflater.inflate(R.layout.item_list_item_shop, parent,
					false);
			holder = new ViewHolder();
			holder.mShopName = (TextView) view.findViewById(R.id.shopName);
			holder.mRating = (RatingBar) view.findViewById(R.id.ratingbar);
			holder.mDist = (TextView) view.findViewById(R.id.dist);
			holder.mIvShopIcon = (ImageView) view
					.findViewById(R.id.iv_shop_icon);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.mShopName.setTypeface(mRobotoTypeface);
		holder.mShopName.setText(item.getName());
		holder.mDist.setTypeface(mRobotoTypeface);
		holder.mRating.setRating(item.getRating());

		// The distance is computed from the set location to the shop's coordinates and shown with
		// a " mi" suffix, e.g. "2.3" becomes "2.3 mi".
		if (mLatLng != null) {
			String distString = LocationUtils.getDistanceString(
					mLatLng.latitude, mLatLng.longitude,
					item.getLatitude(), item.getLongitude());
			if (distString.equals(DEFAULTLATLNG)) {
				holder.mDist.setVisibility(View.GONE);
			} else {
				holder.mDist.setVisibility(View.VISIBLE);
				holder.mDist.setText(distString + " mi");
			}
		}
		// With no adapter type, a vendor type containing "ring" in any case shows the rings icon,
		// and anything else shows dresses. The tag records which category was chosen.
		if (TextUtils.isEmpty(mType)) {
			if (item.getVendorType().toLowerCase().contains("ring")) {
				holder.mIvShopIcon.setImageResource(R.drawable.img_weddingrings);
				holder.mIvShopIcon.setTag("rings");
			} else {
				holder.mIvShopIcon
						.setImageResource(R.drawable.img_bridalfashions);
				holder.mIvShopIcon.setTag("dresses");
			}
		} else {
			// An unrecognised type leaves the icon and tag as they were.
			if ("tuxedo".equals(mType)) {
				holder.mIvShopIcon.setImageResource(R.drawable.img_shop_icon_tuxedos);
				holder.mIvShopIcon.setTag("tuxedos");
			} else if ("dress".equals(mType)) {
				holder.mIvShopIcon.setImageResource(R.drawable.img_bridalfashions);
				holder.mIvShopIcon.setTag("dresses");
			} else if ("ring".equals(mType)) {
				holder.mIvShopIcon.setImageResource(R.drawable.img_weddingrings);
				holder.mIvShopIcon.setTag("rings");
			}
		}

		return view;
	}
}
