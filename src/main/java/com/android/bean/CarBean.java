/*
 * Plain holder for a name and a zm string, exposed as public fields and accessors.
 */
package com.android.bean;

public class CarBean {
	public  String name;
	public  String  zm;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getZm() {
		return zm;
	}

	public void setZm(String zm) {
		this.zm = zm;
	}

}
