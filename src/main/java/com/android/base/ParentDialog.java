/*
 * Keeps one shared loading dialog for the app: startDialog reuses or rebuilds it and shows it, and
 * stopDialog dismisses it and clears the reference.
 */
package com.android.base;

import android.app.Activity;
import android.content.Context;

import com.android.view.Mydialog;

public class ParentDialog {

	public static Mydialog mydialog = null;

	// 根据活动的 context 创建一个 dialog
	public static void startDialog(Context context) {
		// 创建它的活动已销毁时，旧 dialog 的窗口已失效，丢开重建
		if (mydialog != null && mydialog.getOwnerActivity().isDestroyed()) {
			mydialog = null;
		}
		if (mydialog == null) {
			mydialog = Mydialog.createDialog(context);
			// context must be an Activity, because both this cast and the destroyed-owner check
			// depend on it.
			mydialog.setOwnerActivity((Activity) context);
		}
		mydialog.show();
	}

	public static void stopDialog() {
		if (mydialog != null) {
			mydialog.dismiss();
			// Clearing the field makes the next startDialog create a fresh dialog bound to
			// whichever activity calls it.
			mydialog = null;
		}
	}
}
