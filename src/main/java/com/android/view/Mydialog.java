/*
 * Loading dialog that shows a centered progress layout and starts its background animation once
 * its window gains focus. createDialog builds each dialog with the MyDialog theme and stores it in
 * a static field. onWindowFocusChanged reads that static field rather than this, so it animates
 * the most recently created dialog.
 */
package com.android.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;

import com.android.bier.R;

public class Mydialog extends Dialog {

	public Mydialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * This constructor leaves the context field null; createDialog uses it.
	 */
	public Mydialog(Context context, int theme) {
		super(context, theme);
	}

	private Context context = null;
	private static Mydialog mydialog = null;

	public static Mydialog createDialog(Context context) {
		mydialog = new Mydialog(context, R.style.MyDialog);
		mydialog.setContentView(R.layout.progressdialog);
		mydialog.setCanceledOnTouchOutside(false);
		mydialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return mydialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		if (mydialog == null) {
			return;
		}

		ImageView imageView = (ImageView) mydialog
				.findViewById(R.id.dialog_imageview);
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView
				.getBackground();
		// Assumes the image's background is an AnimationDrawable; the cast fails otherwise.
		animationDrawable.start();
	}
}
