/*
 * Miscellany: a truncating double-to-int cast and a pair of formulas between the gcj02 and bd09
 * coordinate systems. Each formula returns a new BDLocation with only longitude and latitude set.
 */
package com.ralralio.wheretopark.tools;

import com.baidu.location.BDLocation;

/**
 * 杂烩类
 * 
 */
public class Tool {
    /**
     * double to int
     * 
     * @param fDouble_Value
     *            double value
     */
    public static int DoubleToInt(double fDouble_Value) {
        // The cast truncates toward zero: 3.9 gives 3 and -3.9 gives -3.
        return ((int) fDouble_Value);
    }

	public static String GetDistance(int distance) {
		return "";
	}

	//圆周率  
	public static double pi = Math.PI;

    /**
     * Latitude comes first in the arguments, but x holds longitude and y latitude inside.
     */
    public static BDLocation gcj02_To_Bd09(double gg_lat, double gg_lon) {
		BDLocation bdlocation = new BDLocation();
        double x = gg_lon, y = gg_lat;
        // Radius and angle are nudged by small sine and cosine terms of the input, and the result
        // is shifted by fixed offsets of 0.0065 in longitude and 0.006 in latitude.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * pi);
        gg_lon = z * Math.cos(theta) + 0.0065;
		gg_lat = z * Math.sin(theta) + 0.006;

		bdlocation.setLongitude(gg_lon);
		bdlocation.setLatitude(gg_lat);
		return bdlocation;
    }

    public static BDLocation bd09_To_Gcj02(double bd_lat, double bd_lon) {
		BDLocation	bdlocation = new BDLocation() ;
        // Mirrors gcj02_To_Bd09 in reverse: the offsets are removed first, then the nudges are
        // subtracted.
        double x = bd_lon - 0.0065, y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * pi);
        bd_lon = z * Math.cos(theta);
        bd_lat = z * Math.sin(theta);
        bdlocation.setLongitude(bd_lon);
        bdlocation.setLatitude(bd_lat);
        return bdlocation;
    }

}
