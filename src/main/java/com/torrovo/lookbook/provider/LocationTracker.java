/*
 * Keeps one process-wide LocationListener that registers for both GPS and network updates when
 * first created, then serves on-demand reads through getLocation. getLocation checks which
 * providers are enabled, shows a settings dialog once when neither is, re-registers the chosen
 * provider and hands its last known fix to the current OnLocationServiceListener. The listener
 * callbacks below are empty, so mLocation is only filled by getLastKnownLocation inside
 * getLocation, never by pushed updates. The latitude and longitude getters read whatever fix
 * getLocation last cached.
 */
package com.torrovo.lookbook.provider;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.listener.OnLocationServiceListener;

public final class LocationTracker implements LocationListener {

    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1;

    // declaring a Location Manager
    protected LocationManager mLocationManager;

    // getting GPS status
    private boolean mIsGPSEnabled = false;

    // getting network status
    private boolean mIsNetworkEnabled = false;

    // flag for GPS status
    private boolean mCanGetLocation = false;

    private Location mLocation;
    private double mLatitude;
    private double mLongitude;

    /**
     * Singleton slot; it keeps the Context from the first call, and contexts passed to later calls
     * are ignored.
     */
    private static LocationTracker mLocationTracker;
    private final Context mContext;
    private OnLocationServiceListener mOnLocationServiceListener;

    /**
     * Set after the first "both providers off" dialog so that dialog appears at most once for the
     * life of the singleton; nothing resets it.
     */
    private boolean hasShowLocationTips;

    /**
     * Creates the tracker only on the first call, but replaces the listener on every call, so only
     * the most recent caller receives onLocationChanged and onLocationClose.
     */
    public static LocationTracker getGPSTrackerInstance(Context context, OnLocationServiceListener onLocationServiceListener) {
        if (mLocationTracker == null) {
            mLocationTracker = new LocationTracker(context);
        }

        mLocationTracker.setOnLocationServiceListener(onLocationServiceListener);
        return mLocationTracker;
    }

    /**
     * Registers for GPS and then network updates straight away, so building the tracker starts
     * location requests before getLocation is ever called.
     */
    private LocationTracker(Context context) {

        this.mContext = context;
        getGPSLocation(); // get location from GPS Service
        getNetworkLocation(); // get location from Network Service
    }

    public void setOnLocationServiceListener(
            OnLocationServiceListener onLocationServiceListener) {
        this.mOnLocationServiceListener = onLocationServiceListener;
    }

    private void getGPSLocation() {
        mLocationManager = (LocationManager) mContext
                .getSystemService(Context.LOCATION_SERVICE);
        mLocationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES,
                MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
    }

    private void getNetworkLocation() {
        mLocationManager = (LocationManager) mContext
                .getSystemService(android.content.Context.LOCATION_SERVICE);
        mLocationManager.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES,
                MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
    }

    /**
     * Reads provider status fresh on each call, prefers network over GPS when both are on, and
     * returns the cached fix, or null when none is known.
     */
    public Location getLocation() {
        try {

            // getting GPS status
            mIsGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            mIsNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With both providers off, the listener is told the service is closed and
            // canGetLocation reports false until a later call finds a provider.
            if (!mIsGPSEnabled && !mIsNetworkEnabled) {
                // no network provider is enabled
                if (!hasShowLocationTips) {
                    onShowSettingAlert(mContext.getString(R.string.lbs_setting_msg));
                    hasShowLocationTips = true;
                }

                if (mOnLocationServiceListener != null) {
                    mOnLocationServiceListener.onLocationClose();
                }
                mCanGetLocation = false;
            } else {

                this.mCanGetLocation = true;

                if (mIsNetworkEnabled) {
                    // Cleared first so a stale fix from an earlier call is not returned when the
                    // network lookup yields nothing.
                    mLocation = null;
                    getNetworkLocation();
                    if (mLocationManager != null) {
                        mLocation = mLocationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                        if (mLocation != null) {
                            if (mOnLocationServiceListener != null) {
                                mOnLocationServiceListener.onLocationChanged(mLocation);
                            }
                        } else {
                            // No cached network fix: removeUpdates drops both provider
                            // registrations and the listener gets no callback for this call.
                            stopUsingGPS();
                        }
                    }
                }
                // if GPS Enabled get lat/long using GPS Services
                else if (mIsGPSEnabled) {
                    getGPSLocation();
                    if (mLocationManager != null) {
                        mLocation = mLocationManager
                                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (mLocation != null) {
                            if (mOnLocationServiceListener != null) {
                                mOnLocationServiceListener.onLocationChanged(mLocation);
                            }
                        } else {
                            // In the GPS branch the missing-fix dialog and unregistering only
                            // happen when a listener is set.
                            if (mOnLocationServiceListener != null) {
                                stopUsingGPS();
                                onShowSettingAlert(mContext.getString(R.string.lbs_network_setting_msg));
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
        }

        // Any exception above is swallowed, so this returns whatever mLocation held at that point,
        // possibly null or a fix from an earlier call.
        return mLocation;
    }

    /**
     * Function to show settings alert dialog
     */
    private void onShowSettingAlert(final String tipMsg) {
        // Cancelable dialog that either dismisses or opens the system location settings screen; it
        // is displayed through the application object, not through mContext.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(true);
        builder.setTitle(mContext.getString(R.string.whoops));
        builder.setMessage(tipMsg);
        // The positive button carries the "Cancel" label and only dismisses; "Settings" sits on
        // the negative button.
        builder.setPositiveButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        // On pressing Settings button
        builder.setNegativeButton("Settings",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        mContext.startActivity(intent);
                    }
                });

        // Create and Show Alert Message
        AlertDialog alertDialog = builder.create();
        LookBookApplication.getInstance().showAlertDialog(alertDialog);
    }

    /**
     * Removes both the GPS and the network registration; the next getLocation requests them again.
     */
    public void stopUsingGPS() {
        mLocationManager.removeUpdates(this);
    }

    /**
     * Function to get latitude
     */
    public double getLatitude() {
        // Falls back to the last cached value when there is no fix, so it returns 0.0 until some
        // fix has been seen.
        if (mLocation != null) {
            mLatitude = mLocation.getLatitude();
        }

        return mLatitude;
    }

    /**
     * Function to get longitude
     */
    public double getLongitude() {
        if (mLocation != null) {
            mLongitude = mLocation.getLongitude();
        }

        return mLongitude;
    }

    /**
     * Function to check GPS/wifi enabled
     *
     * @return boolean
     */
    public boolean canGetLocation() {
        // Reflects only the most recent getLocation call; false before the first one.
        return mCanGetLocation;
    }

    /**
     * Updates delivered by the registrations are ignored here; callers get locations only from
     * getLocation.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

}
