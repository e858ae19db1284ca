/*
 * Binds shop rows for an Android list view, reading each row's ShopProfile and the search center
 * from a FindShopsProvider. getView clamps the requested position, reuses recycled row views
 * through a ViewHolder kept in the view tag, and fills in the name, rating, distance and an icon
 * chosen by vendor type. It also routes a row click to the OnShopListener. After reset drops the
 * provider, getCount reports zero and getItem returns null.
 */
package com.torrovo.lookbook.findshop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.torrovo.lbapp.utils.LocationUtils;
import com.torrovo.lbapp.utils.TextUtils;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.model.ShopProfile;
import com.torrovo.lookbook.widget.LookBookBaseAdapter;

public class FindShopsAdapter extends LookBookBaseAdapter {
    private FindShopsProvider mShopProvider;
    private OnShopListener mOnShopListener;
    /**
     * getView compares the result of LocationUtils.getDistanceString with this string; on a match
     * the distance label is hidden instead of being shown as a number.
     */
    private final String DEFAULTLATLNG = "NaN";

    public interface OnShopListener {
        public void navigateToBridalShopScreen(ShopProfile profile);
    }

    public FindShopsAdapter(Context context, OnShopListener onShopListener, FindShopsProvider provider) {
        super(context);
        this.mShopProvider = provider;
        this.mOnShopListener = onShopListener;
    }

    /**
     * Detaches the provider, so the list reports no rows; nothing in this class attaches a new
     * one.
     */
    public void reset() {
        mShopProvider = null;
    }

    @Override
    public int getCount() {
        return (mShopProvider != null) ? mShopProvider.getCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (mShopProvider != null) ? mShopProvider.getShopProfile(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so the same shop gets a different id if rows before it change.
        return position;
    }

    @Override
    public View getView(int _position, View convertView, ViewGroup parent) {
        // The position is clamped into the range 0 to count - 1: with 3 rows, a request for 5
        // binds row 2. With zero rows the clamp ends at 0, which is not below count, so no profile
        // is read.
        int position = _position;
        int count = getCount();
        if (position >= count) {
            position = count - 1;
        }
        if (position < 0) {
            position = 0;
        }

        final ShopProfile shopProfile = position < count ? mShopProvider.getShopProfile(position) : null;

        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
        // run only when a row is first inflated.
        if (convertView == null) {
            LayoutInflater inflater = getLayoutInflater();
            convertView = inflater.inflate(R.layout.item_list_item_shop, parent, false);
            holder =  new ViewHolder();
            holder.mShopName = (TextView) convertView.findViewById(R.id.shopName);
            holder.mRating = (RatingBar) convertView.findViewById(R.id.ratingbar);
            holder.mDist = (TextView) convertView.findViewById(R.id.dist);
            holder.mIvShopIcon = (ImageView) convertView.findViewById(R.id.iv_shop_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mShopName.setText(shopProfile.getName());
        holder.mRating.setRating(shopProfile.getRating());
        // When the center has no LatLng, the distance view is left untouched and keeps the
        // visibility and text from the row it last showed.
        LatLng centerLatLng = mShopProvider.getLocation().getLatLng();
        if(centerLatLng != null) {
            String distanceStr = LocationUtils.getDistanceString(
                    centerLatLng.latitude, centerLatLng.longitude,
                    shopProfile.getLatitude(), shopProfile.getLongitude());
            if (distanceStr.equals(DEFAULTLATLNG)) {
                holder.mDist.setVisibility(View.GONE);
            } else {
                holder.mDist.setVisibility(View.VISIBLE);
                holder.mDist.setText(distanceStr + " mi");
            }
        }

        // A vendor type containing "ring" in any case picks the rings icon and any other non-empty
        // type the dresses icon; the tag records which one. An empty type clears the icon
        // and its tag.
        if (!TextUtils.isEmpty(shopProfile.getVendorType())) {
            if (shopProfile.getVendorType().toLowerCase().contains("ring")) {
                holder.mIvShopIcon.setImageResource(R.drawable.img_weddingrings);
                holder.mIvShopIcon.setTag("rings");
            } else {
                holder.mIvShopIcon.setImageResource(R.drawable.img_bridalfashions);
                holder.mIvShopIcon.setTag("dresses");
            }

        } else {
            holder.mIvShopIcon.setImageDrawable(null);
            holder.mIvShopIcon.setTag(null);
        }

        // A fresh listener is set on every bind, so the captured profile always matches the row
        // the recycled view now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnShopListener.navigateToBridalShopScreen(shopProfile);
            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views so that rebinding a recycled row needs no lookups.
     */
    public class ViewHolder {
        public TextView mShopName;
        public RatingBar mRating;
        public TextView mDist;
        public ImageView mIvShopIcon;
    }
}
