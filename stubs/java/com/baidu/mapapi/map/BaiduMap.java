/*
 * Stand-in for the Baidu map SDK's map controller. It keeps the camera status, the overlays, the
 * "my location" data and the info window for TextureMapView to draw, and hands the view's taps
 * and touches to the listeners. No map tiles are drawn: that is Baidu's renderer.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);

		boolean onMapPoiClick(MapPoi mapPoi);
	}

	public interface OnMyLocationClickListener {
		boolean onMyLocationClick();
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	private final TextureMapView view;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private MapStatus status = new MapStatus.Builder().target(new LatLng(39.915, 116.404)).build();
	private MyLocationData locationData;
	private boolean myLocationEnabled;
	private InfoWindow infoWindow;
	OnMarkerClickListener markerClickListener;
	OnMapClickListener mapClickListener;
	OnMyLocationClickListener myLocationClickListener;
	OnMapTouchListener mapTouchListener;

	BaiduMap(TextureMapView view) {
		this.view = view;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.invalidate();
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
		myLocationClickListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		mapTouchListener = listener;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
		view.invalidate();
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	/** Moves the camera at once; this stand-in does not animate. */
	public void animateMapStatus(MapStatusUpdate update, int durationMs) {
		MapStatus next = update.status;
		status = new MapStatus(next.overlook, next.rotate, next.zoom,
				next.target != null ? next.target : status.target);
		view.invalidate();
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.create();
		if (overlay instanceof Marker) {
			markers.add((Marker) overlay);
		}
		view.invalidate();
		return overlay;
	}

	/** The markers on the map, in the order they were added. */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
		view.invalidate();
	}

	public void hideInfoWindow() {
		infoWindow = null;
		view.invalidate();
	}

	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	public Projection getProjection() {
		return new Projection(status, view.getWidth(), view.getHeight());
	}

	void clear() {
		markers.clear();
		infoWindow = null;
	}

	/** Moves the centre so that the map follows a finger moved by (dx, dy) pixels. */
	void pan(float dx, float dy) {
		Point centre = new Point((int) (view.getWidth() / 2 - dx), (int) (view.getHeight() / 2 - dy));
		status = new MapStatus(status.overlook, status.rotate, status.zoom,
				getProjection().fromScreenLocation(centre));
		view.invalidate();
	}

	/** A tap goes to the info window, else the top marker, else my location, else the map. */
	void tap(int x, int y) {
		Projection projection = getProjection();
		if (infoWindow != null && hit(projection.toScreenLocation(infoWindow.position),
				infoWindow.bitmap.bitmap, infoWindow.yOffset, x, y)) {
			if (infoWindow.listener != null) {
				infoWindow.listener.onInfoWindowClick();
			}
			return;
		}
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			if (hit(projection.toScreenLocation(marker.position), marker.icon.bitmap, 0, x, y)) {
				if (markerClickListener != null) {
					markerClickListener.onMarkerClick(marker);
				}
				return;
			}
		}
		if (myLocationEnabled && locationData != null) {
			Point me = projection.toScreenLocation(new LatLng(locationData.latitude, locationData.longitude));
			int r = TextureMapView.locationRadius(view);
			if ((me.x - x) * (me.x - x) + (me.y - y) * (me.y - y) <= r * r) {
				if (myLocationClickListener != null) {
					myLocationClickListener.onMyLocationClick();
				}
				return;
			}
		}
		if (mapClickListener != null) {
			mapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
		}
	}

	/** Whether (x, y) falls on an image whose bottom centre stands yOffset above the point. */
	static boolean hit(Point point, Bitmap bitmap, int yOffset, int x, int y) {
		int w = bitmap == null ? 0 : bitmap.getWidth();
		int h = bitmap == null ? 0 : bitmap.getHeight();
		int bottom = point.y - yOffset;
		return x >= point.x - w / 2 && x <= point.x + w / 2 && y >= bottom - h && y <= bottom;
	}
}
