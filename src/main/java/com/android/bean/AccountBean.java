/*
 * Holds one bound bank account as plain strings: ids, type, card code, bank name, nickname and
 * status. ChangeBankAdapter reads the bank name and card code from it.
 */
package com.android.bean;

public class AccountBean {

	private String id;
	private String mid;
	private String type;
	/**
	 * Card code as text; ChangeBankAdapter shows only its last four characters and treats null as
	 * empty.
	 */
	private String bank_code;
	private String bank_name;
	private String bank_nickname;
	private String status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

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

	public String getBank_nickname() {
		return bank_nickname;
	}

	public void setBank_nickname(String bank_nickname) {
		this.bank_nickname = bank_nickname;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
