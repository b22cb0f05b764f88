/*
 * Holds a user's ids, login name, mobile, car licence, share codes and photo, with loginDate as a
 * long. toString prints every field on one line.
 */
package com.ralralio.wheretopark.bean;

public class UserBean {

	public String userId;
	public String name;
	public String loginName;
	public String mobile;
	public String carLicense;
	public String sharedcode;
	public String useSharedcode;
	public String userType;
	public String photo;
	public long loginDate;
	public String cars;
	
	@Override
	public String toString() {
		return "UserBean [userId=" + userId + ", name=" + name
				+ ", loginName=" + loginName + ", mobile=" + mobile
				+ ", carLicense=" + carLicense + ", sharedcode=" + sharedcode 
				+ ", useSharedcode=" + useSharedcode + ", userType=" + userType 
				+ ", photo=" + photo + ", loginDate=" + loginDate + ", cars="+cars+"]";
	}
	
}
