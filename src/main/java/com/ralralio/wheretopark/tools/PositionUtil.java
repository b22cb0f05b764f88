package com.ralralio.wheretopark.tools;

import com.baidu.location.BDLocation;
import com.ralralio.wheretopark.bean.Gps;

/**
 * 坐标系转换
 */
public class PositionUtil {

	/** BD-09 to GCJ-02, by the conversion Tool already holds. */
	public static Gps bd09_To_Gcj02(double bd_lat, double bd_lon) {
		BDLocation location = Tool.bd09_To_Gcj02(bd_lat, bd_lon);
		return new Gps(location.getLatitude(), location.getLongitude());
	}
}
