/*
 * Stand-in for the Baidu map SDK's gesture switches.
 */
package com.baidu.mapapi.map;

public class UiSettings {

	public void setZoomGesturesEnabled(boolean enabled) {
	}
}
