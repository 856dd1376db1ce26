/*
 * Holds the signed-in account's profile as static string fields, so there is one copy for the
 * whole process, each starting as an empty string. The instance getters and setters read and write
 * those same statics. A setter called on any instance is therefore seen through every other
 * instance and through direct static access; MainActivity, for example, writes note directly when
 * a review fails.
 */
package com.android.bean;

public class PersoninfoBean {
	public static String mobile ="";
	public static String avatar="";
	public static String money="";
	public static String true_name="";
	public static String license_code="";
	public static String order_count="";
	public static String rate="";
	public static String avg="";
	/**
	 * mobile, cashpass, card, status and note have no accessors here and are reached as
	 * PersoninfoBean fields.
	 */
	public static String is_online="";
	public static String online_time = "";
	public static String cashpass = "";
	public static String card = "";
	public static String status = "";
	public static String note = "";
	
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		// Writes the static field through this, so the value is shared, not kept per object.
		this.avatar = avatar;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getTrue_name() {
		return true_name;
	}
	public void setTrue_name(String true_name) {
		this.true_name = true_name;
	}
	public String getLicense_code() {
		return license_code;
	}
	public void setLicense_code(String license_code) {
		this.license_code = license_code;
	}
	public String getOrder_count() {
		return order_count;
	}
	public void setOrder_count(String order_count) {
		this.order_count = order_count;
	}
	public String getRate() {
		return rate;
	}
	public void setRate(String rate) {
		this.rate = rate;
	}
	public String getAvg() {
		return avg;
	}
	public void setAvg(String avg) {
		this.avg = avg;
	}
	
	public String getIs_online() {
		return is_online;
	}
	public void setIs_online(String is_online) {
		this.is_online = is_online;
	}
	public String getOnline_time() {
		return online_time;
	}
	public void setOnline_time(String online_time) {
		this.online_time = online_time;
	}
	
	
}
