/*
 * Keeps login state and account, store and identity-document values in one private preferences
 * file, each behind a getter and setter pair with its own fixed key. Each setter opens an editor,
 * puts one value and commits it straight away, so every call is a separate write. Getters read
 * directly from the file and fall back to false for flags and null for strings, so nothing has to
 * be set before the first read.
 */
package com.android.shard;

import android.content.Context;
import android.content.SharedPreferences;

public class UserSharedPreferences {

	/**
	 * Opened once per instance; every accessor below reads and writes through it.
	 */
	private SharedPreferences sharedPreferences;
	public UserSharedPreferences(Context context){
		// The file name and MODE_PRIVATE are fixed, so every instance of this class, from any
		// Context in the app, sees the same stored values.
		sharedPreferences = context.getSharedPreferences("kaisuobao", Context.MODE_PRIVATE);
	}
	
	/**
	 * 用户登录状态  true 已登录 ， false 未登录
	 * 
	 */
	public boolean getStatus(){
		// Returns false until setStatus(true) has been called, including on a fresh install.
		return sharedPreferences.getBoolean("status", false);
	}
	/**
	 * 用户登陆后设置
	 */
	public void setStatus(boolean isLogin){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("status", isLogin);
		// commit() finishes the write before returning, so a getter called right afterwards sees
		// the new value.
		editor.commit();
	}
	//登陆后设置推广通状态
	public boolean getPopularizeStatus(){
		return sharedPreferences.getBoolean("popustatus", false);
	}
	public void setPopularizeStatus(boolean isLogin){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("popustatus", isLogin);
		editor.commit();
	}
	
	
	public void setAccount(String account) {
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString("account", account);
		edit.commit();
	}
	public String getAccount() {
		// Null when no account has been stored, so callers must check before using the string.
		return sharedPreferences.getString("account", null);
	}
	
	public void setPass(String password) {
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString("password", password);
		edit.commit();
	}
	public String getPass() {
		return sharedPreferences.getString("password", null);
	}
	public void setKey(String key) {
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString("key", key);
		edit.commit();
	}
	public String getKey() {
		return sharedPreferences.getString("key", null);
	}
	public boolean getBKey(){
		// Defaults to false, so the flag reads as off until setBKey(true) has been committed.
		return sharedPreferences.getBoolean("bkey", false);
	}
	public void setBKey(boolean isLogin){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("bkey", isLogin);
		editor.commit();
	}
	
	public void setStoreID(String storeid) {
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString("storeid", storeid);
		edit.commit();
	}
	public String getStoreID() {
		return sharedPreferences.getString("storeid", null);
	}
	
	public void setName(String name) {
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString("name", name);
		edit.commit();
	}
	public String getName() {
		return sharedPreferences.getString("name", null);
	}
	
	public void setIDcard(String idcard) {
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString("idcard", idcard);
		edit.commit();
	}
	public String getIDcard() {
		return sharedPreferences.getString("idcard", null);
	}
	
	public void setStoreName(String storename) {
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString("storename", storename);
		edit.commit();
	}
	public String getStoreName() {
		return sharedPreferences.getString("storename", null);
	}
	
	public void setRegNum(String registernumber) {
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString("registernumber", registernumber);
		edit.commit();
	}
	public String getRegNum() {
		return sharedPreferences.getString("registernumber", null);
	}
	//手持身份证
	public void setHand_images(String hand_images) {
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString("hand_images", hand_images);
		edit.commit();
	}
	public String getHand_images() {
		return sharedPreferences.getString("hand_images", null);
	}
	//正面图片
	public void setCard_images(String card_images) {
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString("card_images", card_images);
		edit.commit();
	}
	public String getCard_images() {
		return sharedPreferences.getString("card_images", null);
	}
	//反面图片
	public void setCard_images1(String card_images1) {
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString("card_images1", card_images1);
		edit.commit();
	}
	public String getCard_images1() {
		return sharedPreferences.getString("card_images1", null);
	}
	//营业执照
	public void setLicense_images(String license) {
		SharedPreferences.Editor edit = sharedPreferences.edit();
		// The key is "license", not the method's name, so reading it back must go through
		// getLicense_images or that key.
		edit.putString("license", license);
		edit.commit();
	}
	public String getLicense_images() {
		return sharedPreferences.getString("license", null);
	}
}
