/*
 * Geocodes a typed place name into coordinates and reverse-geocodes a "lat,lng" string into an
 * address and country, using Google's geocoding web service. Every request URL is first signed by
 * signUrl with HMAC-SHA1 over its path and query. Results reach the caller through the
 * OnFindListener set with setOnFindListener. The reverse lookup also records the user's country
 * and an in-Canada flag on the application singleton. Cancels, and failures of the forward lookup,
 * are passed on to the loading-dismiss listener so a caller's progress UI can close.
 */
package com.torrovo.lookbook.provider;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.LookBookConfiguration;
import com.torrovo.lookbook.LookBookConfigurationException;
import com.torrovo.lookbook.LookBookException;
import com.torrovo.lookbook.LookBookNetworkNotAvailableException;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.model.GeoLocationProfile;
import com.torrovo.lookbook.net.GenericWebServiceProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoLocationProvider extends GenericWebServiceProvider {

    /**
     * Told when a request is cancelled, or when the forward lookup fails, so the caller can hide
     * its loading indicator.
     */
    private ShopProfileProvider.OnLoadingDismissListener mOnLoadingDismissListener;
    public void setLoadingDismissListener(ShopProfileProvider.OnLoadingDismissListener mOnLoadingDismissListener) {
        this.mOnLoadingDismissListener = mOnLoadingDismissListener;
    }
    /**
     * Compared case-insensitively with the country short_name from a reverse lookup.
     */
    private static final String SHORT_NAME_OF_CANADA = "CA";

    /**
     * Used both to get the Mac instance and to build the key spec, so the two always agree.
     */
    private static String MAC_ALGORITHM = "HmacSHA1";

    /**
     * The %s receives the URL-encoded place name. signUrl later appends &client= and &signature=.
     */
    private static String URL_GEOCODING_BY_LOCATION = "https://maps.googleapis.com/maps/api/geocode/json?sensor=true&address=%s";
    private static String URL_GEOCODING_BY_LATLOG = "https://maps.googleapis.com/maps/api/geocode/json?sensor=true&latlng=%s";

    /**
     * These static fields read the configuration singleton once, when the class is first loaded,
     * so the configuration must be ready before then.
     */
    private static String GOOGLE_MAP_API_CLIENT_ID  = LookBookConfiguration.getInstance().getGoogleMapApiClientId();

    private static byte[] GOOGLE_MAP_API_CRYPTO_ID_AS_BYTES = LookBookConfiguration.getInstance().getGoogleMapApiCryptoIdAsBytes();

    // splits a URL into host part and path/query part
    private static Pattern URL_PATTERN = Pattern.compile("(https?://[^/]*)(/.*)");

    private OnFindListener onFindListener;
    /**
     * Name reported in the GeoLocationProfile. The constructor sets it to a hint string, and
     * getGeoLocation replaces it with the searched text.
     */
    private String mLocationName;

    public GeoLocationProvider(Context context) throws LookBookNetworkNotAvailableException {
        super(context, null, false);

        if (context != null)
            mLocationName = context.getResources().getString(R.string.hint_change_location_finding);
    }

    @Override
    protected Class<GeoLocationProvider> getLoggerClass() {
        return GeoLocationProvider.class;
    }

    /**
     * The location is encoded as UTF-8 form data, so "San Diego, CA" becomes "San+Diego%2C+CA". It
     * is then put into the URL, signed and sent.
     */
    public void getGeoLocation(String location) throws LookBookConfigurationException, LookBookException {

        mLocationName = location;

        // encode, sign the url and send request
        String encodedLocation;
        try {
            encodedLocation = URLEncoder.encode(location, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new LookBookConfigurationException("Cannot encode URL to UTF-8");
        }
        String url = String.format(URL_GEOCODING_BY_LOCATION, encodedLocation);
        // Signing must happen after the query is complete, because the signature covers the whole
        // path and query.
        url = signUrl(url);

        sendGetRequest(url, new OnWebServiceRespondListener() {
            @Override
            public void onSuccess(Map<String, List<String>> headers, JSONObject data) throws LookBookException {
                Log.d("GeoLocationProvider.onSuccess(JSONObject)", data.toString());

                LatLng latLng = null;
                try {
                    // getJSONArray throws if "results" is absent, and that error is rethrown as
                    // LookBookException. Only the first result's coordinates are used.
                    JSONArray results = data.getJSONArray("results");
                    if (results.length() > 0) {
                        latLng = loadJSONData(results.getJSONObject(0));
                    }
                }
                catch (JSONException je) {
                    throw new LookBookException(String.format("Cannot parse data for Geo location: %s", je.getMessage()));
                }

                // When there are no results, the listener hears onZeroResult before the exception
                // is thrown, so it is notified either way.
                if (latLng == null) {
                    if (onFindListener != null)
                        onFindListener.onZeroResult();
                    throw new LookBookException(String.format("Cannot get Geo location: %s", data.toString()));
                }
                else {
                    Log.d("GeoLocationProvider.onSuccess(JSONObject)", String.format("Latitude: %f, Longitude: %f", latLng.latitude, latLng.longitude));
                    if (onFindListener != null) {
                        GeoLocationProfile geoLocationProfile = new GeoLocationProfile();
                        geoLocationProfile.setLatLng(latLng);
                        geoLocationProfile.setLocationName(mLocationName);

                        onFindListener.onFind(geoLocationProfile);
                    }
                }

            }

            @Override
            public void onError(Map<String, List<String>> headers, JSONObject errors, int statusCode) {

            }

            // Closes the caller's loading UI, then shows a cancelable alert through the
            // application, with one OK button that dismisses it.
            @Override
            public void onFailed(String responseBody, String errorReason, Exception exception) {
                if (mOnLoadingDismissListener != null)
                    mOnLoadingDismissListener.onCancel();

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getContext().getString(R.string.whoops));
                builder.setMessage(getContext().getString(R.string.unable_locate_location));
                builder.setCancelable(true);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = builder.create();
                LookBookApplication.getInstance().showAlertDialog(alertDialog);
            }

            // The base class's cancel handling runs first, then the cancel is passed on to the
            // dismiss listener.
            @Override
            public void onCancel() {
                super.onCancel();
                if (mOnLoadingDismissListener != null)
                    mOnLoadingDismissListener.onCancel();
            }
        });
    }

    /**
     * latlng is expected as "latitude,longitude", for example "40.7,-74.0", and goes into the URL
     * without encoding. isShowDlg is passed to sendGetRequest. Any exception thrown while
     * building, signing or sending is rethrown as LookBookConfigurationException.
     */
    public void getGeoInfoByLatlng(String latlng, boolean isShowDlg) throws LookBookConfigurationException, LookBookException {

        try {

            String url = String.format(URL_GEOCODING_BY_LATLOG, latlng.toString());
            url = signUrl(url);
            sendGetRequest(url, isShowDlg, new OnWebServiceRespondListener() {
                @Override
                public void onError(Map<String, List<String>> headers, JSONObject errors, int statusCode) {

                }
                @Override
                public void onSuccess(Map<String, List<String>> headers, JSONObject data) throws LookBookException {
                    Log.d("getGeoInfoByLatlng.onSuccess(JSONObject)", data.toString());

                    // A missing results array or an empty first entry makes this callback return
                    // without notifying anyone.
                    JSONArray jsonArr = data.optJSONArray("results");

                    if(jsonArr != null){
                        JSONObject subJson = jsonArr.optJSONObject(0);
                        if(subJson != null) {

                            String address = subJson.optString("formatted_address");
                            // Coordinates are read as strings here and parsed with Double.valueOf
                            // when the listener is called.
                            JSONObject location = subJson.optJSONObject("geometry").optJSONObject("location");
                            String lat = location.optString("lat");
                            String lng = location.optString("lng");

                            int resultCount = jsonArr.length();
                            // The country is taken only when there are at least two results, from
                            // the last component of the last result. With 5 results, index 4 is
                            // used. With a single result, the country fields on the application
                            // are left as they were.
                            if(resultCount > 1) {
                                // the last result's last address component holds the country
                                JSONObject targetJson = jsonArr.optJSONObject(resultCount - 1);
                                JSONArray addressArray  = targetJson.optJSONArray("address_components");
                                int length = addressArray.length();
                                if(length > 0){
                                    JSONObject object = addressArray.optJSONObject(length - 1);
                                    String countryShortName = object.optString("short_name");

                                    if(countryShortName != null)
                                        LookBookApplication.getInstance().setInCanada(SHORT_NAME_OF_CANADA.equalsIgnoreCase(countryShortName));

                                    LookBookApplication.getInstance().setUsersCountry(object.optString("long_name"));

                                }
                            }
                            onFindListener.onLocationNameReady(address, Double.valueOf(lat), Double.valueOf(lng));
                        }
                    }
                }

                @Override
                public void onFailed(String responseBody, String errorReason, Exception exception) {

                }
                @Override
                public void onCancel() {

                    Log.v("test", "ONcANCEL");
                    if (mOnLoadingDismissListener != null)
                        mOnLoadingDismissListener.onCancel();
                }
            });
        }

        catch (Exception e) {
            throw new LookBookConfigurationException("Cannot parse data");
        }

    }


    /**
     * getJSONObject and getDouble throw when geometry, location, lat or lng is missing or not
     * numeric. The caller turns that into a LookBookException.
     */
    private static LatLng loadJSONData(JSONObject jsonData) throws JSONException {
        LatLng latLng = null;

        JSONObject geometryJSONData = jsonData.getJSONObject("geometry");
        if (geometryJSONData != null) {
            JSONObject locationJSONData = geometryJSONData.getJSONObject("location");
            if (locationJSONData != null) {
                latLng = new LatLng(locationJSONData.getDouble("lat"), locationJSONData.getDouble("lng"));
            }
        }
        return latLng;
    }

    public void setOnFindListener(OnFindListener onFindListener) {
        this.onFindListener = onFindListener;
    }

    private String signUrl(String url) throws LookBookConfigurationException {

        try {
            Matcher matcher = URL_PATTERN.matcher(String.format("%s&client=%s", url, GOOGLE_MAP_API_CLIENT_ID));
            if (matcher.find()) {
                //1a. Grab parameter string *without* host name
                String requestPart = matcher.group(2);

                //2a. Compute HMAC
                Mac hasher = Mac.getInstance(MAC_ALGORITHM);

                SecretKeySpec key = new SecretKeySpec(GOOGLE_MAP_API_CRYPTO_ID_AS_BYTES, MAC_ALGORITHM);
                hasher.init(key);
                // The host is left out of the signed bytes; only the path and query are hashed.
                byte[] rawSignature = hasher.doFinal(requestPart.getBytes());

                //3a. Stuff that signature into URL
                String base64Signature = Base64.encodeToString(rawSignature, Base64.URL_SAFE | Base64.NO_WRAP);
                url = String.format("%s%s&signature=%s", matcher.group(1), requestPart, base64Signature);

                Log.d("GeoLocationProvider.signUrl(String)", url);
            } else {
                // Reached when the URL has no path after the host.
                throw new LookBookConfigurationException(String.format("Incorrect URL to look up Geo location: %s", url));
            }
        } catch (NoSuchAlgorithmException e) {
            throw new LookBookConfigurationException(String.format("Missing implemetation of MAC algorithm: %s", MAC_ALGORITHM));
        } catch (InvalidKeyException ike)  {
            throw new LookBookConfigurationException(String.format("Cannot initialize the MAC with algorithm (%s) due to invalid key: %s", MAC_ALGORITHM, ike.getMessage()));
        }

        return url;
    }



    /**
     * onFind and onZeroResult report the forward lookup. onLocationNameReady reports the reverse
     * lookup with the formatted address and parsed coordinates.
     */
    public interface OnFindListener {
        public void onFind(GeoLocationProfile geoLocationProfile);
        public void onTimeout();
        public void onZeroResult ();
        public void onLocationNameReady(String address, double latitude, double longitude);
    }
}
