/*
 * Gathers registration data in static strings, one shared copy per process, each starting empty;
 * with no accessors, fields are assigned and read directly.
 */
package com.android.bean;

public class RegisterBean {

	//注册数据源
	public static String mobile = "";
	public static String password = "";
	public static String store_name = "";
	public static String true_name = "";
	public static String card = "";
	public static String license_code = "";
	
	public static String handheld_iamges = "";
	public static String card_images = "";
	public static String card_images1 = "";
	public static String license = "";
	public static String scope = "";
}
