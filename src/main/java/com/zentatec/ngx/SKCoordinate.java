package com.zentatec.ngx;

/**
 * A geographical position given by longitude and latitude, in degrees.
 */
public class SKCoordinate {

	private double longitude;

	private double latitude;

	public SKCoordinate() {
	}

	/**
	 * @param longitude the longitude in degrees
	 * @param latitude  the latitude in degrees
	 */
	public SKCoordinate(double longitude, double latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	@Override
	public String toString() {
		return "SKCoordinate [longitude=" + longitude + ", latitude=" + latitude + "]";
	}
}
