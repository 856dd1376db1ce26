/*
 * Holds one withdrawal record as strings: card code, bank name, status, amount and time.
 */
package com.android.bean;

public class WithdrawBean {

	private String bank_code;
	private String bank_name;
	private String status;
	/**
	 * The amount stays text, so totals need the caller to parse it and handle null.
	 */
	private String value;
	private String time;

	public String getBank_code() {
		return bank_code;
	}

	public void setBank_code(String bank_code) {
		this.bank_code = bank_code;
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
