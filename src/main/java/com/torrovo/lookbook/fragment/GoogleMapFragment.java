/*
 * Shows one shop on a map. The factory packs the shop's name, rating and coordinates into
 * arguments, and view creation reads them, hosts a GoogleMapView and adds a marker with a
 * star-rating snippet. onResume sets the map type, hides zoom controls, centres the camera at zoom
 * 15 and redraws the marker. Lifecycle calls are forwarded to the map view. Tapping the marker
 * shifts the camera and opens its info window. The left action-bar handler launches navigation to
 * the shop in the Google Maps app when it is installed.
 */
package com.torrovo.lookbook.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Locale;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.model.GoogleMapView;
import com.torrovo.lookbook.model.Rating;
import com.torrovo.lookbook.model.ShopProfile;
import com.torrovo.lookbook.widget.ActionBarLeftButtonType;
import com.torrovo.lookbook.widget.ActionBarRightButtonType;

/**
 * Fragment for display Google Map
 */
public class GoogleMapFragment extends LookBookFragment {
    private static final String BUNDLE_KEY_NAME = "shop_name";
    private static final String BUNDLE_KEY_RATING = "shop_rating";
    private static final String BUNDLE_KEY_LATITUDE = "shop_latitude";
    private static final String BUNDLE_KEY_LONGITUDE = "shop_longitude";
    private static final String TRANSACTION = "google_map_fragment";
    /**
     * Each %f prints six decimals; with Locale.US at the call site, latitude 40.7 and longitude
     * -74.0 give "google.navigation:q=40.700000,-74.000000" with dot separators in any device
     * locale.
     */
    private static final String GOOGLE_MAP_NAVIGATION_FORMAT = "google.navigation:q=%f,%f";
    private static final String GOOGLE_MAP_APP_PACKAGE_NAME = "com.google.android.apps.maps";
    private GoogleMapView mMapView;
    private View mRootView;
    /**
     * Stays null when the fragment has no arguments, and every marker and camera step checks it.
     */
    private LatLng mLatLng;
    private GoogleMap mMap;
    private String mTitle;
    private int mRating;
    private double mLatitude;
    private double mLongitude;

    @Override
    public String getTransactionTag() {
        return TRANSACTION;
    }

    @Override
    protected ActionBarLeftButtonType getActionBarLeftButtonType() {
        return ActionBarLeftButtonType.BackButton;
    }

    @Override
    protected ActionBarRightButtonType getActionBarRightButtonType() {
        return ActionBarRightButtonType.textButton;
    }

    @Override
    protected void setActionBarRightButtonText(TextView textView) {
        textView.setText(getResources().getString(R.string.action_bar_right_button_directions_text));
    }

    @Override
    protected int getLayoutResourceId() {
        return R.id.ll_google_map;
    }

    @Override
    protected String getTitle() {
        return "";
    }

    @Override
    protected View onLookBookCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Arguments are null when the factory got a null shop; then no marker is ever added, and
        // the coordinates stay 0 for the navigation intent.
        if (args != null) {
            mTitle = args.getString(BUNDLE_KEY_NAME);
            mRating = args.getInt(BUNDLE_KEY_RATING);
            mLatitude = args.getDouble(BUNDLE_KEY_LATITUDE);
            mLongitude = args.getDouble(BUNDLE_KEY_LONGITUDE);
            mLatLng = new LatLng(mLatitude, mLongitude);
        }
        mRootView = inflater.inflate(R.layout.fragment_google_map, container, false);
        mMapView = (GoogleMapView) mRootView.findViewById(R.id.shop_map);
        // MapView requires its host to forward onCreate with the saved state before the map is
        // used.
        mMapView.onCreate(savedInstanceState);
        try {
            // Any initialization failure is ignored; getMap below may then return null, and the
            // null check skips the marker.
            MapsInitializer.initialize(getActivity());
        } catch (Exception ignore) {

        }
        mMap = mMapView.getMap();
        if (mMap != null && mLatLng != null) {
            mMap.addMarker(new MarkerOptions().position(mLatLng).title(mTitle)
                    .snippet(Rating.getRatingStar(mRating, getActivity())));
            mMap.setOnMarkerClickListener(onMarkerClickListener);
        }
        return mRootView;
    }

    private GoogleMap.OnMarkerClickListener onMarkerClickListener = new GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            if (mMap != null && mLatLng != null) {
                // The offset of the map when the GoogleMap InfoWindow is called out
                final double offsetWhenMarkerCalledOut = 0.0018;
                CameraPosition target = new CameraPosition.Builder()
                        .target(new LatLng(mLatLng.latitude + offsetWhenMarkerCalledOut, mLatLng.longitude))
                        .zoom(15).build();
                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(target);
                mMap.moveCamera(cameraUpdate);
                marker.showInfoWindow();
                // Returning true consumes the click, so the map's default handling does not also
                // move the camera; the info window is opened by hand instead.
                return true;
            }
            // Returning false lets the default marker behaviour run when there is no map or
            // location.
            return false;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
            // The map is fetched again because it may have been unavailable at view creation.
            mMap = mMapView.getMap();
            if (mMap != null && mLatLng != null) {
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                mMap.getUiSettings().setZoomControlsEnabled(false);
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 15));
                // Clearing before adding keeps exactly one marker across repeated resumes.
                mMap.clear();
                mMap.addMarker(new MarkerOptions().position(mLatLng).title(mTitle)
                        .snippet(Rating.getRatingStar(mRating, getActivity())));
                mMap.setOnMarkerClickListener(onMarkerClickListener);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onActionBarLeftButtonClick(View view) {
        Uri gmmIntentUri = Uri.parse(String.format(Locale.US, GOOGLE_MAP_NAVIGATION_FORMAT, mLatitude, mLongitude));
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage(GOOGLE_MAP_APP_PACKAGE_NAME);
        // resolveActivity returns null when no installed app handles the intent for that package,
        // and then the click does nothing.
        if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(mapIntent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwarded because MapView needs its host's destroy and low-memory callbacks.
        mMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    /**
     * Get Google Map Fragment
     * @param shop to display
     * @return GoogleMapFragment
     */
    public static GoogleMapFragment getGoogleMapFragment(ShopProfile shop) {
        // A null shop yields a fragment with null arguments, which view creation treats as no
        // location.
        Bundle args = null;
        if (shop != null) {
            args = new Bundle();
            args.putString(BUNDLE_KEY_NAME, shop.getName());
            args.putInt(BUNDLE_KEY_RATING, shop.getRating());
            args.putDouble(BUNDLE_KEY_LONGITUDE, shop.getLongitude());
            args.putDouble(BUNDLE_KEY_LATITUDE, shop.getLatitude());
        }
        GoogleMapFragment googleMapFragment = new GoogleMapFragment();
        googleMapFragment.setArguments(args);
        return googleMapFragment;
    }
}
