package com.android.base;

import android.content.Context;

import com.android.view.Mydialog;

public class ParentDialog {

	public static Mydialog mydialog = null;

	// 根据活动的 context 创建一个 dialog
	public static void startDialog(Context context) {
		if (mydialog == null) {
			mydialog = Mydialog.createDialog(context);
		}
		mydialog.show();
	}

	public static void stopDialog() {
		if (mydialog != null) {
			mydialog.dismiss();
			mydialog = null;
		}
	}
}
