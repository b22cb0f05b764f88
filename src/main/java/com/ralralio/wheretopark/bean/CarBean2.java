package com.ralralio.wheretopark.bean;

public class CarBean2 {

	public String id;
	public String delFlag;// 标记，这个表示，是否已被删除,1是删除了
	public String createDate;// 标记，这个表示，变更创建日期
	public String updateDate;// 标记，这个表示，变更更新日期
	/**
	 * remarks may hold the literal text "null" instead of a null reference, so check for both.
	 */
	public String remarks;// 标记，这个表示，备注，默认为空"null"--需要判定
	public String description;// 标记，这个表示，描述，默认为空＂＂--需要判定
	public String type;// 标记，这个表示，类型，1代表车牌号
	public String photo;// 标记，这个表示，没用的字段，默认为空＂＂--需要判定
	public String status;// 标记，这个表示，状态，0代表正常
	public String name;// 标记，这个表示，没用的字段，默认为空＂＂--需要判定
	public String license;// 标记，这个表示，车牌号
}
