/*
 * Holds one voucher's amount, validity dates, share-code user, related lot and flag fields, all as
 * strings. type, status and isEnchashment carry codes such as "1" as text. toString prints every
 * field, though not in declaration order.
 */
package com.ralralio.wheretopark.bean;

public class VoucherBean {

	public String id;// id
	public String whoUseSharedcode;// whoUseSharedcode
	public String amount;// amount
	public String favorableTime;// favorableTime
	public String effectiveDate;// effectiveDate
	public String expiryDate;// expiryDate
	public String durabilityPeriod;// durabilityPeriod
	public String isEnchashment;// 1是不可兑现
	public String relatedParkinglotId;
	public String type;// 1为停车券，2为现金券
	public String status;// 1为可用,0为已用

	@Override
	public String toString() {
		return "VoucherBean [id=" + id + ", whoUseSharedcode="
				+ whoUseSharedcode + ", amount=" + amount + ", favorableTime="
				+ favorableTime + ", relatedParkinglotId=" + relatedParkinglotId
				+ ", effectiveDate=" + effectiveDate + ", expiryDate="
				+ expiryDate + ", durabilityPeriod=" + durabilityPeriod
				+ ", type=" + type + ", isEnchashment=" + isEnchashment
				+ ", status=" + status + "]";
	}
}
