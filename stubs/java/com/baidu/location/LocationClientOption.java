/*
 * Stand-in for the Baidu location SDK's request options; LocationClient reads the scan span and
 * whether GPS may be used.
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Battery_Saving
	}

	boolean openGps;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setLocationMode(LocationMode mode) {
	}

	/** The device's coordinates are handed on as they are, whatever type is asked for. */
	public void setCoorType(String coorType) {
	}

	/** Milliseconds between fixes; under 1000 means one fix per start. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setPriority(int priority) {
	}

	public void setAddrType(String addrType) {
	}

	public void setIsNeedAddress(boolean needAddress) {
	}
}
