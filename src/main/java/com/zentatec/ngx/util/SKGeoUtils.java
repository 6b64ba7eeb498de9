package com.zentatec.ngx.util;

/**
 * Geographical computations.
 */
public final class SKGeoUtils {

	/** Mean radius of the earth, in meters. */
	private static final double EARTH_RADIUS = 6371000.0;

	private SKGeoUtils() {
	}

	/**
	 * Returns the great-circle (haversine) distance in meters between two positions given in degrees.
	 */
	public static double calculateAirDistanceBetweenCoordinates(double longitude1, double latitude1, double longitude2,
			double latitude2) {
		double dLat = Math.toRadians(latitude2 - latitude1);
		double dLon = Math.toRadians(longitude2 - longitude1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(latitude1))
				* Math.cos(Math.toRadians(latitude2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
