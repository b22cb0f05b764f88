/*
 * Stand-in for the Baidu map SDK's screen/map conversion: a flat projection around the map's
 * centre at Baidu's scale of 2^(18 - zoom) metres a pixel.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

	private final MapStatus status;
	private final int width;
	private final int height;

	Projection(MapStatus status, int width, int height) {
		this.status = status;
		this.width = width;
		this.height = height;
	}

	private static final double METRES_PER_DEGREE = 111320;

	/** Degrees of latitude a pixel spans. */
	private double degreesPerPixel() {
		return Math.pow(2, 18 - status.zoom) / METRES_PER_DEGREE;
	}

	/** Degrees of longitude are shorter than degrees of latitude by this factor. */
	private double latitudeScale() {
		return Math.cos(Math.toRadians(status.target.latitude));
	}

	public LatLng fromScreenLocation(Point point) {
		double dpp = degreesPerPixel();
		return new LatLng(status.target.latitude - (point.y - height / 2.0) * dpp,
				status.target.longitude + (point.x - width / 2.0) * dpp / latitudeScale());
	}

	public Point toScreenLocation(LatLng latLng) {
		double dpp = degreesPerPixel();
		return new Point((int) Math.round(width / 2.0 + (latLng.longitude - status.target.longitude) * latitudeScale() / dpp),
				(int) Math.round(height / 2.0 - (latLng.latitude - status.target.latitude) / dpp));
	}
}
