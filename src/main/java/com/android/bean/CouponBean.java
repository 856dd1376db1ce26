/*
 * Carries one coupon record as four strings (id, coupon_sn, denomination, overdue_time). Each is a
 * public field with a matching getter and setter, so callers may use either.
 */
package com.android.bean;

public class CouponBean {

	public String id;
	public String coupon_sn;
	/**
	 * Kept as text, so any numeric use needs parsing by the caller first.
	 */
	public String denomination;
	public String overdue_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCoupon_sn() {
		return coupon_sn;
	}

	public void setCoupon_sn(String coupon_sn) {
		this.coupon_sn = coupon_sn;
	}

	public String getDenomination() {
		return denomination;
	}

	public void setDenomination(String denomination) {
		this.denomination = denomination;
	}

	public String getOverdue_time() {
		return overdue_time;
	}

	public void setOverdue_time(String overdue_time) {
		this.overdue_time = overdue_time;
	}

}
