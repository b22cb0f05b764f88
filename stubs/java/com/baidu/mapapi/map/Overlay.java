/*
 * Stand-in for the Baidu map SDK's overlay on the map.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {

	Bundle extraInfo;

	public Bundle getExtraInfo() {
		return extraInfo;
	}
}
