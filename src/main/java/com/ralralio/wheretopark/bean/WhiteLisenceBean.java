/*
 * Holds a car licence string and an nplwcList string.
 */
package com.ralralio.wheretopark.bean;

public class WhiteLisenceBean {

	public String nplwcList;
	public String carLicense;

}
