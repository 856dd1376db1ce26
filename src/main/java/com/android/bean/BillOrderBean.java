/*
 * Holds one order record as text fields plus an image array and a count, with plain getters and
 * setters and no checks on any value.
 */
package com.android.bean;

public class BillOrderBean {

	private String id;
	private String orderid;
	private String address;
	private String phone;
	private String type;
	private String ismake;
	private String time;
	private String other_info;
	/**
	 * len is set on its own and is not derived from img, so the caller must keep the two in step.
	 */
	private int len;
	private String[] img;

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIsmake() {
		return ismake;
	}

	public void setIsmake(String ismake) {
		this.ismake = ismake;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getOther_info() {
		return other_info;
	}

	public void setOther_info(String other_info) {
		this.other_info = other_info;
	}

	public int getLen() {
		return len;
	}

	public void setLen(int len) {
		this.len = len;
	}

	public String[] getImg() {
		// Returns the same array that was set, not a copy, so a change through either reference
		// shows in both.
		return img;
	}

	public void setImg(String[] img) {
		this.img = img;
	}

}
