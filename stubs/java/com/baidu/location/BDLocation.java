/*
 * Stand-in for the Baidu location SDK's fix: coordinates, accuracy radius, heading and city
 * (null when the fix carries no address).
 */
package com.baidu.location;

public class BDLocation {

	private double latitude;
	private double longitude;
	float radius;
	float direction;
	String city;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public float getRadius() {
		return radius;
	}

	public float getDirection() {
		return direction;
	}

	public String getCity() {
		return city;
	}
}
