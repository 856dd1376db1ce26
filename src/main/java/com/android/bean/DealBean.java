/*
 * Holds one transaction record as strings: serial, time, value, status, recipient id and card
 * code. Nothing here parses or checks them.
 */
package com.android.bean;

public class DealBean {

	private String sn;
	private String time;
	/**
	 * The amount is kept as text, so any sum or comparison needs the caller to parse it first.
	 */
	private String value;
	private String status;
	private String to_id;
	private String bank_code;

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTo_id() {
		return to_id;
	}

	public void setTo_id(String to_id) {
		this.to_id = to_id;
	}

	public String getBank_code() {
		return bank_code;
	}

	public void setBank_code(String bank_code) {
		this.bank_code = bank_code;
	}

}
