/*
 * Pairs an icon resource id with a title, settable together through the constructor.
 */
package com.ralralio.wheretopark.bean;

public class ListViewItemBean {

	public int image;// 图标资源
	public String text;// 标题

	public ListViewItemBean() {
	}

	public ListViewItemBean(int image, String text) {
		this.image = image;
		this.text = text;
	}
}
