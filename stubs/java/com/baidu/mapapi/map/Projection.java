/*
 * Stand-in for the Baidu map SDK's screen/map conversion: a flat projection around the map's
 * centre, 256 * 2^zoom pixels around the world, as web maps use.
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

	private double degreesPerPixel() {
		return 360.0 / (256 * Math.pow(2, status.zoom));
	}

	private double latitudeScale() {
		return Math.cos(Math.toRadians(status.target.latitude));
	}

	public LatLng fromScreenLocation(Point point) {
		double dpp = degreesPerPixel();
		return new LatLng(status.target.latitude - (point.y - height / 2.0) * dpp * latitudeScale(),
				status.target.longitude + (point.x - width / 2.0) * dpp);
	}

	public Point toScreenLocation(LatLng latLng) {
		double dpp = degreesPerPixel();
		return new Point((int) Math.round(width / 2.0 + (latLng.longitude - status.target.longitude) / dpp),
				(int) Math.round(height / 2.0 - (latLng.latitude - status.target.latitude) / (dpp * latitudeScale())));
	}
}
