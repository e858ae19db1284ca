/*
 * Holds one postal address as plain strings and converts it to and from org.json objects.
 * getAddresses builds an instance from snake_case keys such as "address_1", and getJSONObject
 * writes those keys back, plus a derived "city_and_state" value produced by getCityAndState.
 * Fields that are null are left out of the output, and JSON errors are swallowed, so callers get
 * an object back that may be empty.
 */
package com.torrovo.core.membership.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Addresses {
    private String city;
    private String state;
    private String addresses1;
    private String addresses2;
    private String zip;
    private String addressType;
    private String id;
    private String verified;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAddresses1() {
        return addresses1;
    }

    public void setAddresses1(String addresses1) {
        this.addresses1 = addresses1;
    }

    public String getAddresses2() {
        return addresses2;
    }

    public void setAddresses2(String addresses2) {
        this.addresses2 = addresses2;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getAddressType() {
        return addressType;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVerified() {
        return verified;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    /**
     * Joins city and state with a comma; a value that is empty or the literal text "null" counts
     * as missing. Traced: city "Austin" and state "TX" give "Austin, TX"; a missing state gives
     * "Austin"; a missing city gives ", TX", because only the state decides whether the separator
     * is added.
     */
    public String getCityAndState() {
        String city = "";
        String state = "";

        if (!TextUtils.isEmpty(getCity()) && !getCity().equals("null")) {
            city = getCity();
        }
        if (!TextUtils.isEmpty(getState()) && !getState().equals("null")) {
            state = getState();
        }
        return city + (state.equals("") ? "" : ", ") + state;
    }

    public JSONObject getJSONObject() {
        JSONObject json = new JSONObject();

        try {
            // put returns the same object, so reassigning json does not change which object is
            // built; a null getter skips its key instead of writing anything.
            if (getCity() != null) {
                json = json.put("city", getCity());
            }
            if (getState() != null) {
                json = json.put("state", getState());
            }
            if (getAddresses1() != null) {
                json = json.put("address_1", getAddresses1());
            }
            if (getAddresses2() != null) {
                json = json.put("address_2", getAddresses2());
            }
            if (getZip() != null) {
                json = json.put("zip", getZip());
            }
            if (getAddressType() != null) {
                json = json.put("address_type", getAddressType());
            }
            if (getCityAndState() != null) {
                json = json.put("city_and_state", getCityAndState());
            }
        } catch (JSONException ex) {
            // exception was ignored
        }

        return json;
    }

    /**
     * optString yields an empty string for a missing key, so every field set here ends up
     * non-null; id and verified are not read and keep their default null.
     */
    public static Addresses getAddresses(JSONObject jsonObject) {
        Addresses addresses = new Addresses();
        addresses.setCity(jsonObject.optString("city"));
        addresses.setState(jsonObject.optString("state"));
        addresses.setAddresses1(jsonObject.optString("address_1"));
        addresses.setAddresses2(jsonObject.optString("address_2"));
        addresses.setZip(jsonObject.optString("zip"));
        addresses.setAddressType(jsonObject.optString("address_type"));
        return addresses;
    }
}
