/*
 * Callback that receives a request's outcome as a string, through onSuccess or onFailure.
 */
package com.android.xutils;

public interface ResultListener {

	public void onSuccess(String result);

	public void onFailure(String json);
}
