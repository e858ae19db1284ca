package com.torrovo.lookbook.model;

/**
 * A place from the geo service: city, state, country, market and the rest of one entry of its
 * "locations" list. The map position and display name come from GeoLocationProfile.
 */
public class Location extends GeoLocationProfile {

    private String mCity;
    private String mState;
    private String mStateCode;
    private String mCountry;
    private String mCountryCode;
    private String mMarket;
    private String mZip;
    private String mPopulation;
    private String mAddress;

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public void setState(String state) {
        mState = state;
    }

    public String getStateCode() {
        return mStateCode;
    }

    public void setStateCode(String stateCode) {
        mStateCode = stateCode;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public void setCountryCode(String countryCode) {
        mCountryCode = countryCode;
    }

    public String getMarket() {
        return mMarket;
    }

    public void setMarket(String market) {
        mMarket = market;
    }

    public void setZip(String zip) {
        mZip = zip;
    }

    public void setPopulation(String population) {
        mPopulation = population;
    }

    public void setAddress(String address) {
        mAddress = address;
    }
}
