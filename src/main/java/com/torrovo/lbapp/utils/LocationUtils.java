/*
 * Computes great-circle distance in miles between two points given in degrees, by the spherical
 * law of cosines, and formats numbers to at most one decimal place.
 */
package com.torrovo.lbapp.utils;

public class LocationUtils {

	public static String parse (Double value) {
		java.text.DecimalFormat df = new java.text.DecimalFormat("#.#");	// one decimal
		return df.format(new Float(value).floatValue());
	}

    // return distance in miles, which is rounded to one decimal
	public static String getDistanceString(double lat1, double longt1, double lat2, double longt2) {
		Double dist = getDistanceDouble(lat1, longt1, lat2, longt2);
		java.text.DecimalFormat df = new java.text.DecimalFormat("#.#");	// one decimal
		return df.format(new Float(dist).floatValue());

	}

	// return distance in mile
    public static Double getDistanceDouble(double lat1, double longt1, double lat2, double longt2) {
        double theta = longt1 - longt2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        // Rounding can push the cosine just outside [-1, 1], where acos returns NaN; clamping
        // covers identical or antipodal points.
        dist = Math.acos(Math.max(-1.0, Math.min(1.0, dist)));
        dist = rad2deg(dist);
        // Degrees of arc times 60 give nautical miles, times 1.1515 statute miles, so 1 degree is
        // about 69.09 miles.
        dist = dist * 60 * 1.1515;
        return dist;
    }

	private static double rad2deg(double rad) {
		return (rad * 180 / Math.PI);
	}

	private static double deg2rad(double deg) {
		return (deg * Math.PI / 180.0);
	}

}
