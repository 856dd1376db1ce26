/*
 * Carries one order record as six public string fields with paired getters and setters. Nothing is
 * parsed or checked, so every value stays exactly as assigned.
 */
package com.android.bean;

public class Order {

	public String id;
	public String pay_type;
	public String system_time;
	public String address;
	public String wait_ch;
	/**
	 * Stored as text, so arithmetic on the amount needs parsing first, and a non-numeric value
	 * fails only at that point.
	 */
	public String real_amount;
	
	public String getPay_type() {
		return pay_type;
	}
	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}
	public String getSystem_time() {
		return system_time;
	}
	public void setSystem_time(String system_time) {
		this.system_time = system_time;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getWait_ch() {
		return wait_ch;
	}
	public void setWait_ch(String wait_ch) {
		this.wait_ch = wait_ch;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getReal_amount() {
		return real_amount;
	}
	public void setReal_amount(String real_amount) {
		this.real_amount = real_amount;
	}
	
}
