/*
 * Stand-in for the Baidu map SDK's map view. It draws a plain background with the markers, the
 * "my location" dot and the info window at their projected points, pans with a dragged finger,
 * and turns a tap into the map's click listeners. Map tiles are Baidu's renderer and are not drawn.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.mapapi.model.LatLng;

/**
 * Draws the markers, the location dot and the info window on a plain background with no tiles. A
 * one-finger drag past the touch slop pans the map, and a release without a drag is a tap. It has
 * no pinch zoom, which Baidu's view has.
 */
public class TextureMapView extends View {

	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float downX, downY, lastX, lastY;
	private boolean dragging;

	public TextureMapView(Context context) {
		super(context);
	}

	public TextureMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
		invalidate();
	}

	/**
	 * Empty in this stub; Baidu's view pauses its map rendering here.
	 */
	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}

	static int locationRadius(View view) {
		return (int) (12 * view.getResources().getDisplayMetrics().density);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
				dragging = true;
			}
			if (dragging) {
				map.pan(event.getX() - lastX, event.getY() - lastY);
				lastX = event.getX();
				lastY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				map.tap((int) event.getX(), (int) event.getY());
			}
			break;
		default:
			break;
		}
		if (map.mapTouchListener != null) {
			map.mapTouchListener.onTouch(event);
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xEA, 0xEF, 0xE6));
		Projection projection = map.getProjection();
		for (Marker marker : map.getMarkers()) {
			Point p = projection.toScreenLocation(marker.position);
			if (marker.icon.bitmap != null) {
				canvas.drawBitmap(marker.icon.bitmap, p.x - marker.icon.bitmap.getWidth() / 2f,
						p.y - marker.icon.bitmap.getHeight(), null);
			}
		}
		MyLocationData me = map.getLocationData();
		if (map.isMyLocationEnabled() && me != null) {
			Point p = projection.toScreenLocation(new LatLng(me.latitude, me.longitude));
			paint.setColor(Color.WHITE);
			canvas.drawCircle(p.x, p.y, locationRadius(this), paint);
			paint.setColor(Color.rgb(0x1E, 0x6F, 0xE8));
			canvas.drawCircle(p.x, p.y, locationRadius(this) * 0.7f, paint);
		}
		InfoWindow window = map.getInfoWindow();
		if (window != null && window.bitmap.bitmap != null) {
			Point p = projection.toScreenLocation(window.position);
			canvas.drawBitmap(window.bitmap.bitmap, p.x - window.bitmap.bitmap.getWidth() / 2f,
					p.y - window.yOffset - window.bitmap.bitmap.getHeight(), null);
		}
	}
}
