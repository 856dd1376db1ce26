/*
 * Holds one car entry: id, name, grade and an image value, all strings, with plain getters and
 * setters and no checks.
 */
package com.android.bean;

public class CarDetails {

	private String id;
	private String name;
	private String grade;
	private String img;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

}
