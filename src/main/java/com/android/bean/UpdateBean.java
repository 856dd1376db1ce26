/*
 * Receives update data through setters only: a download address, an integer version code and a
 * text version name.
 */
package com.android.bean;

public class UpdateBean {

	private String downurl;
	private int versionCode;
	private String versionName;

	public void setDownurl(String downurl) {
		this.downurl = downurl;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

}
