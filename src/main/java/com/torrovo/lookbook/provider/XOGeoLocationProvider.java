/*
 * Resolves the user's location through HTTP GET requests to a geo web service and parses each JSON
 * reply into Location or GeoLocationProfile objects. Each public lookup builds a URL from a
 * template plus the host and API key, sends it with sendGetRequest, and passes the parsed result
 * to one of four listener fields. Those fields are set through the constructor or setters and are
 * checked for null before each callback, so a missing listener just drops the result. Callers must
 * register the matching listener before starting a lookup, because the callbacks read the fields
 * only when a reply arrives.
 */
package com.torrovo.lookbook.provider;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.LookBookException;
import com.torrovo.lookbook.model.GeoLocationProfile;
import com.torrovo.lookbook.model.Location;
import com.torrovo.lookbook.net.GenericWebServiceProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XOGeoLocationProvider extends GenericWebServiceProvider {
    /**
     * Compared case-insensitively with the reply's countryCode to set the application's in-Canada
     * flag.
     */
    private static final String SHORT_NAME_OF_CANADA = "CA";

    /**
     * The %f slots print six decimals, so a latitude of 43.65 appears as 43.650000; the caller
     * formats with Locale.US so the separator is always a dot.
     */
    private static final String URL_LOCATION_BY_LATLNG = "https://%s/geo/reverse?lat=%f&lng=%f&apikey=%s";
    /**
     * The third slot takes either an empty string or "state=XX&", so the query reads "?apikey=..."
     * or "?state=XX&apikey=...".
     */
    private static final String URL_LOCATION_BY_CITY = "https://%s/geo/cities/%s?%sapikey=%s&limit=25";
    private static final String URL_LAT_LNG_BY_CITY = "https://%s/geo/locations/city?city=%s&apikey=%s";
    private static final String URL_LOCATION_BY_IP = "https://%s/geo/ip?apikey=%s";
    private static final String URL_LOCATION_BY_IP_API = "https://ip-api.com/json";

    /**
     * Receives results from the IP and lat/lng lookups and the error callbacks of the IP lookups.
     */
    private LocationChangeListener mLocationChangeListener;
    /**
     * Notified after a country has been resolved by getCurrentCounty or getGeoLocationByIPAPI.
     */
    private CountryLoadedListener mCountryLoadedListener;
    /**
     * Receives the outcome of getLatlngByCityAndState and the failure case of
     * getGeoLocationByLatLng.
     */
    private OnFindListener mOnFindListener;
    /**
     * Receives the city search results from searchGeoLocation.
     */
    private SearcherLocationListener mSearcherLocationListener;

    public interface LocationChangeListener {

        void onLocationChange(Location location);

        void onLocationFailed();
    }

    public interface CountryLoadedListener {

        void onCountryLoaded();
    }

    public interface OnFindListener {

        void onFind(GeoLocationProfile location);

        void onZeroResult();

        void onLocationNameReady(Location location);
    }

    public interface SearcherLocationListener {

        void onSearchLocationChange(List<Location> locationList);

        void onZeroResult();

        void onFind(GeoLocationProfile location);
    }

    @Override
    protected Class<? extends GenericWebServiceProvider> getLoggerClass() {
        return XOGeoLocationProvider.class;
    }

    public XOGeoLocationProvider(Context context) {
        super(context, false);
    }

    public XOGeoLocationProvider(Context context, LocationChangeListener listener) {
        super(context, false);
        mLocationChangeListener = listener;
    }

    /**
     * Stores the country from an IP lookup in the application singleton rather than returning a
     * Location. On an error it notifies the location-change listener, so the country listener is
     * only called on success.
     */
    public void getCurrentCounty() {
        final String url = String.format(URL_LOCATION_BY_IP, getHost(), getApiKey());
        sendGetRequest(url, null, new OnWebServiceRespondListener() {
            @Override
            public void onSuccess(Map<String, List<String>> headers, JSONObject data) throws LookBookException {
                final String country = getString(data, "country", "");
                final String countryCode = getString(data, "countryCode", "");
                // An empty or missing code compares as "" and clears the flag; "ca" or "CA" sets
                // it.
                LookBookApplication.getInstance().setInCanada(SHORT_NAME_OF_CANADA.equalsIgnoreCase(TextUtils.isEmpty(countryCode) ? "" : countryCode));
                LookBookApplication.getInstance().setUsersCountry(TextUtils.isEmpty(country) ? "" : country);
                if (mCountryLoadedListener != null) {
                    mCountryLoadedListener.onCountryLoaded();
                }
            }

            @Override
            public void onError(Map<String, List<String>> headers, JSONObject errors, int statusCode) {
                if (mLocationChangeListener != null) {
                    mLocationChangeListener.onLocationFailed();
                }
            }
        });
    }

    /**
     * A JSON parse failure leaves location null, and the listener still receives that null through
     * onLocationChange rather than onLocationFailed.
     */
    public void getGeoLocation() {
        final String url = String.format(URL_LOCATION_BY_IP, getHost(), getApiKey());
        sendGetRequest(url, null, new OnWebServiceRespondListener() {
            @Override
            public void onSuccess(Map<String, List<String>> headers, JSONObject data) throws LookBookException {
                Location location = null;
                try {
                    location = loadJSONData(data);
                } catch (JSONException e) {
                }
                if (mLocationChangeListener != null) {
                    mLocationChangeListener.onLocationChange(location);
                }
            }

            @Override
            public void onError(Map<String, List<String>> headers, JSONObject errors, int statusCode) {
                if (mLocationChangeListener != null) {
                    mLocationChangeListener.onLocationFailed();
                }
            }
        });
    }

    /**
     * Uses a fixed external URL with no host or API key, and on success notifies both the location
     * and country listeners, without touching the application's Canada flag.
     */
    public void getGeoLocationByIPAPI() {
        sendGetRequest(URL_LOCATION_BY_IP_API, null, new OnWebServiceRespondListener() {
            @Override
            public void onSuccess(Map<String, List<String>> headers, JSONObject data) throws LookBookException {
                Location location = null;
                try {
                    location = loadJSONData(data);
                } catch (JSONException e) {
                }
                if (mLocationChangeListener != null) {
                    mLocationChangeListener.onLocationChange(location);
                }

                if (mCountryLoadedListener != null) {
                    mCountryLoadedListener.onCountryLoaded();
                }
            }

            @Override
            public void onError(Map<String, List<String>> headers, JSONObject errors, int statusCode) {
                if (mLocationChangeListener != null) {
                    mLocationChangeListener.onLocationFailed();
                }
            }
        });
    }

    /**
     * The reply's own coordinates are replaced with the requested ones, so the caller gets back
     * exactly the point it asked about.
     */
    public void getGeoLocationByLatLng(final Double latitude, final Double longitude) {
        // Locale.US keeps the decimal separator a dot in locales that would print a comma.
        final String url = String.format(Locale.US, URL_LOCATION_BY_LATLNG, getHost(), latitude, longitude, getApiKey());
        sendGetRequest(url, null, new OnWebServiceRespondListener() {
            @Override
            public void onSuccess(Map<String, List<String>> headers, JSONObject data) throws LookBookException {
                Location location = null;
                try {
                    location = loadJSONData(data);
                    location.setLatLng(new LatLng(latitude, longitude));
                } catch (JSONException e) {
                }
                if (mLocationChangeListener != null) {
                    mLocationChangeListener.onLocationChange(location);
                }
            }

            @Override
            public void onFailed(String responseBody, String error, Exception exception) {
                getLogger().error(String.format("Response Body: %s; Error: %s; Exception: %s",
                        responseBody, error, exception == null ? "Unknown exception" : exception.getMessage()));
                if (mOnFindListener != null) {
                    mOnFindListener.onZeroResult();
                }
            }
        });
    }

    /**
     * Treats text before the first comma as the city and text after it as an optional state, e.g.
     * "Toronto, ON" searches city "Toronto" with state=ON&.
     */
    public void searchGeoLocation(CharSequence query) {
        try {
            // A query made only of commas splits into an empty array and sends no request, while
            // an empty query still yields one empty city name.
            if (query.toString().split(",").length > 0) {
                // URLEncoder turns spaces into "+", which is rewritten to "%20" because the city
                // goes into the URL path, e.g. "New York" becomes "New%20York".
                final String cityName = URLEncoder.encode(query.toString().split(",")[0], "UTF-8").replace("+", "%20");
                String stateParameter = "";

                // If split city name and state, search with state as well
                if (query.toString().split(",").length > 1) {
                    // A blank state after the comma, as in "Toronto, ", is left out so the query
                    // holds no empty state= parameter.
                    if (!TextUtils.isEmpty(query.toString().split(",")[1].trim())) {
                        stateParameter = "state=" + URLEncoder.encode(query.toString().split(",")[1].trim(), "UTF-8").replace("+", "%20") + "&";
                    }
                }
                if (query != null) {
                    final String url = String.format(URL_LOCATION_BY_CITY, getHost(), cityName, stateParameter, getApiKey());
                    sendGetRequest(url, null, new OnWebServiceRespondListener() {
                        @Override
                        public void onSuccess(Map<String, List<String>> headers, JSONObject data) throws LookBookException {
                            List<Location> locationList = null;
                            try {
                                JSONArray citiesArray = data.getJSONArray("cities");
                                // An empty cities array leaves the list null, so the listener gets
                                // null rather than an empty list. If a later element fails to
                                // parse, the entries read so far are still delivered.
                                if (citiesArray.length() > 0) {
                                    locationList = new ArrayList<>();
                                    int length = citiesArray.length();
                                    for (int i = 0; i < length; i++) {
                                        Location location = loadJSONData(citiesArray.getJSONObject(i));
                                        locationList.add(location);
                                    }
                                }
                            } catch (JSONException e) {
                            }
                            if (mSearcherLocationListener != null) {
                                mSearcherLocationListener.onSearchLocationChange(locationList);
                            }
                        }
                    });
                }
            }
        } catch (UnsupportedEncodingException e) {
        }
    }

    /**
     * A null city sends nothing. The state is trimmed and appended only when non-empty, and the
     * reply is matched against the untrimmed city name.
     */
    public void getLatlngByCityAndState(final String city, String state) {
        if (null != city) {
            try {
                String url = String.format(URL_LAT_LNG_BY_CITY, getHost(), URLEncoder.encode(city, "UTF-8").replace("+", "%20"), getApiKey());
                if (!TextUtils.isEmpty(state)) {
                    url += "&state=" + URLEncoder.encode(state.trim(), "UTF-8").replace("+", "%20");
                }
                sendGetRequest(url, null, new OnWebServiceRespondListener() {
                    @Override
                    public void onSuccess(Map<String, List<String>> headers, JSONObject data) throws LookBookException {
                        GeoLocationProfile profile;
                        // When no returned location has a matching city name, the find listener
                        // hears onZeroResult first, then the exception leaves onSuccess, which
                        // declares LookBookException.
                        if ((profile = loadGeoLocationProfileJSONData(data, city)) == null) {
                            if (mOnFindListener != null) {
                                mOnFindListener.onZeroResult();
                            }
                            throw new LookBookException(String.format("Cannot get Geo location: %s", data.toString()));
                        } else {
                            if (mOnFindListener != null) {
                                mOnFindListener.onFind(profile);
                            }
                        }
                    }
                });
            } catch (UnsupportedEncodingException e) {
            }
        }
    }

    /**
     * Returns the first entry in "locations" whose city equals the target, ignoring case, and
     * stops there; it returns null when none match or the JSON lacks the array.
     */
    private GeoLocationProfile loadGeoLocationProfileJSONData(JSONObject data, String targetCityName) {
        GeoLocationProfile profile = null;
        try {
            JSONArray locations = data.getJSONArray("locations");
            int length = locations.length();
            for (int i = 0; i < length; i++) {
                JSONObject location = locations.getJSONObject(i);
                String cityName = getString(location, "city", "");
                String stateCode = getString(location, "stateCode", "");
                if (!TextUtils.isEmpty(cityName)){
                    if (cityName.equalsIgnoreCase(targetCityName)) {
                        profile = new GeoLocationProfile();
                        // The display name gets the state code only when one is present, e.g.
                        // "Toronto, ON" versus just "Toronto".
                        if (stateCode.equals("")) {
                            profile.setLocationName(cityName);
                        } else {
                            profile.setLocationName(cityName + ", " + stateCode);
                        }
                        // Missing coordinates are passed as 0 rather than rejected.
                        profile.setLatLng(new LatLng(getDouble(location, "lat", 0), getDouble(location, "lng", 0)));
                        break;
                    }
                }
            }
        } catch (JSONException e) {
        }
        return profile;
    }

    /**
     * Builds a Location from the differently shaped replies of the reverse, city and IP endpoints,
     * passing empty-string or zero defaults for absent keys.
     */
    private static Location loadJSONData(JSONObject jsonData) throws JSONException {
        final Location location = new Location();
        location.setCity(getString(jsonData, "city", ""));
        location.setCountry(getString(jsonData, "country", ""));
        location.setCountryCode(getString(jsonData, "countryCode", ""));
        location.setMarket(getString(jsonData, "market", ""));
        location.setZip(getString(jsonData, "zip", ""));
        location.setState(getString(jsonData, "state", ""));
        location.setStateCode(getString(jsonData, "stateCode", ""));

        final double lat = getDouble(jsonData, "lat", 0);
        // Reads "lng" when present and otherwise falls back to "lon", so replies that use either
        // key name still yield a longitude.
        final double lng = jsonData.has("lng") ? getDouble(jsonData, "lng", 0) : getDouble(jsonData, "lon", 0);
        location.setLatLng(new LatLng(lat, lng));
        location.setPopulation(getString(jsonData, "population", ""));
        // Reads "address1" when present and otherwise falls back to "as".
        location.setAddress(jsonData.has("address1") ? getString(jsonData, "address1", "") : getString(jsonData, "as", ""));

        return location;
    }

    public void setCountryLoadedListener(CountryLoadedListener listerner) {
        mCountryLoadedListener = listerner;
    }

    public void setLocationChangeListener(LocationChangeListener locationChangeListener) {
        mLocationChangeListener = locationChangeListener;
    }

    public void setOnFindListener(OnFindListener onFindListener) {
        mOnFindListener = onFindListener;
    }

    public void setSearcherLocationListener(SearcherLocationListener listener) {
        mSearcherLocationListener = listener;
    }
}
