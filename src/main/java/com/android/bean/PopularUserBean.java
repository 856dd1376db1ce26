/*
 * Holds one user's id, portrait and username as strings, with plain getters and setters and no
 * checks.
 */
package com.android.bean;

public class PopularUserBean {

	private String id;
	private String portrait;
	private String username;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

}
