/*
 * Stand-in for the Baidu navigation SDK's route point.
 */
package com.baidu.navisdk.adapter;

import java.io.Serializable;

public class BNRoutePlanNode implements Serializable {

	public enum CoordinateType {
		GCJ02
	}

	private final double longitude;
	private final double latitude;
	private final String name;
	private final CoordinateType coordinateType;

	/**
	 * The description is dropped here, unlike the SDK's node, which keeps it.
	 */
	public BNRoutePlanNode(double longitude, double latitude, String name, String description,
			CoordinateType coordinateType) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.name = name;
		this.coordinateType = coordinateType;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getName() {
		return name;
	}

	public CoordinateType getCoordinateType() {
		return coordinateType;
	}
}
