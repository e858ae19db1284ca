/*
 * Backs a location search list with two parallel lists: display strings in mFilterLocations and
 * Location objects in mLocations, read at the same position. It starts with a single "Current
 * Location" row paired with an empty Location. setFilterParams cancels any running provider
 * search, then either restores that default or starts a geo search. Results come back through
 * onSearchLocationChange, which rebuilds both lists. Redraws go through
 * notifyDataSetChangedOnUiThread, so they reach the list only when a UiThread is set.
 */
package com.torrovo.lookbook.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrovo.lookbook.R;
import com.torrovo.lookbook.fragment.ChangeLocationFragment;
import com.torrovo.lookbook.model.GeoLocationProfile;
import com.torrovo.lookbook.model.Location;
import com.torrovo.lookbook.provider.XOGeoLocationProvider;

import java.util.ArrayList;
import java.util.List;

public class LocationSearchAdapter extends LookBookBaseAdapter implements XOGeoLocationProvider.SearcherLocationListener {
    /**
     * Null while a search is pending, so getLocation returns null until results arrive.
     */
    private List<Location> mLocations;

    /**
     * Used both as the row label and as the marker getView checks to show the current-location
     * icon.
     */
    private static final String CURRENT_LOCATION = "Current Location";
    private XOGeoLocationProvider mLocationProvider;
    private ArrayList<String> mFilterLocations;

    private class ViewHolder {
        public TextView mLocationItem;
        public ImageView mCurrentLocIcon;
    }

    public LocationSearchAdapter(Context context, ChangeLocationFragment fragment) {
        super(context);
        mFilterLocations = new ArrayList<String>();
        mLocationProvider = new XOGeoLocationProvider(context);
        mLocations = new ArrayList<Location>();
        // mFilterLocations must exist before this call, because setDefault appends to it.
        setDefault();
    }
    public void setFilterParams(CharSequence constraint, EditText searchView) {
    	// Cancels first, so an older search cannot deliver results after a new constraint arrives.
    	mLocationProvider.cancelCurrentTask();
        if (searchView != null) {
            String searchStr = searchView.getText().toString();
            // An empty constraint restores the single "Current Location" row. The constraint must
            // be non-null.
            if (TextUtils.isEmpty(constraint.toString())) {
                mFilterLocations.clear();
                setDefault();
                return;
            } else if (constraint.toString().equalsIgnoreCase(searchStr)) {
                mFilterLocations.clear();
                mLocations = null;
                notifyDataSetChangedOnUiThread();
                // The listener is registered before searchGeoLocation, so results from this search
                // are received.
                mLocationProvider.setSearcherLocationListener(this);
                mLocationProvider.searchGeoLocation(constraint);
            }
        }
    }

	@Override
	public int getCount() {
		// The count comes from the display list only.
		return mFilterLocations == null ? 0 : mFilterLocations.size();
	}

	@Override
	public Object getItem(int position) {
        int size = mFilterLocations.size();
        // An out-of-range position returns null instead of throwing.
        return (position < 0 || position >= size) ? null : mFilterLocations
                .get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.search_location_result_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mCurrentLocIcon = (ImageView) convertView.findViewById(R.id.current_loc_icon);
            viewHolder.mLocationItem = (TextView) convertView.findViewById(R.id.location_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (mFilterLocations != null && !mFilterLocations.isEmpty()) {
            String name = mFilterLocations.get(position);
            // Rows are recycled, so the icon is set to GONE on other rows in case a reused view
            // had it visible.
            if (CURRENT_LOCATION.equals(name)) {
                viewHolder.mCurrentLocIcon.setVisibility(View.VISIBLE);
            } else if (viewHolder.mCurrentLocIcon != null) {
                viewHolder.mCurrentLocIcon.setVisibility(View.GONE);
            }
            viewHolder.mLocationItem.setText(name);
        }
        return convertView;
    }

	@Override
	public void onZeroResult() {
		
	}

	@Override
    public void onFind(GeoLocationProfile profile) {
    }
	@Override
	public void onSearchLocationChange(List<Location> locations) {
		mFilterLocations.clear();
        mLocations = new ArrayList<Location>();
        // Assumes a non-null list. An empty list leaves the adapter with no rows.
        int len = locations.size();
        for (int i = 0; i < len; i++) {
            Location location = locations.get(i);
            // Entries with both city and state empty are skipped in both lists, so
            // mFilterLocations and mLocations stay aligned. City "Austin", state "TX" gives "Austin, TX".
            if (!TextUtils.isEmpty(location.getCity()) || !TextUtils.isEmpty(location.getStateCode())) {
                mLocations.add(location);
                mFilterLocations.add(String.format("%s, %s", location.getCity(), location.getStateCode()));
                // The same "City, ST" label is also stored on the Location for later use by the
                // caller.
                location.setLocationName(String.format("%s, %s", location.getCity(), location.getStateCode()));
            }
        }
        notifyDataSetChangedOnUiThread();
	}

	public Location getLocation(int position) {
        // Returns null for a null list or any position outside 0..size-1.
        return (mLocations == null || position > mLocations.size() - 1 || position < 0) ? null : mLocations.get(position);
    }

    /**
     * mLocations is cleared but mFilterLocations is only appended to, so it should be empty when
     * this runs. Both callers shown clear or create it first.
     */
    public void setDefault() {
        // Recreates the list after setFilterParams has set it to null.
        if (mLocations == null) {
            mLocations = new ArrayList<Location>();
        }
        mLocations.clear();
        mLocations.add(new Location());
        mFilterLocations.add(CURRENT_LOCATION);
        notifyDataSetChangedOnUiThread();
    }
}
