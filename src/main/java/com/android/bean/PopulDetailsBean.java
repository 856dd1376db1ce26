/*
 * Holds the details of one referred user as strings: portrait, name, commission, real amount,
 * order scope and a system time, with plain accessors.
 */
package com.android.bean;

public class PopulDetailsBean {

	private String portrait;
	private String username;
	/**
	 * Commission and real amount are text, not numbers; a caller doing arithmetic must parse them
	 * and handle a null or malformed value.
	 */
	private String commission;
	private String real_amount;
	private String scope_order;
	private String system_time;

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getCommission() {
		return commission;
	}

	public void setCommission(String commission) {
		this.commission = commission;
	}

	public String getReal_amount() {
		return real_amount;
	}

	public void setReal_amount(String real_amount) {
		this.real_amount = real_amount;
	}

	public String getScope_order() {
		return scope_order;
	}

	public void setScope_order(String scope_order) {
		this.scope_order = scope_order;
	}

	public String getSystem_time() {
		return system_time;
	}

	public void setSystem_time(String system_time) {
		this.system_time = system_time;
	}

}
