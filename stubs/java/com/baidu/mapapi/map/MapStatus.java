/*
 * Stand-in for the Baidu map SDK's camera state: centre, zoom level, tilt and rotation.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Holds a camera's tilt, rotation, zoom and centre; the builder starts zoom at 12 and centre at
 * null.
 */
public class MapStatus {

	public final float overlook;
	public final float rotate;
	public final float zoom;
	public final LatLng target;

	MapStatus(float overlook, float rotate, float zoom, LatLng target) {
		this.overlook = overlook;
		this.rotate = rotate;
		this.zoom = zoom;
		this.target = target;
	}

	public static class Builder {
		private float overlook;
		private float rotate;
		private float zoom = 12;
		private LatLng target;

		public Builder overlook(float overlook) {
			this.overlook = overlook;
			return this;
		}

		public Builder rotate(float rotate) {
			this.rotate = rotate;
			return this;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(overlook, rotate, zoom, target);
		}
	}
}
