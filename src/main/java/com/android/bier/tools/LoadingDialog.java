/*
 * Builds a centered loading dialog whose content view is inflated from a layout in the
 * constructor. The label found there can be changed through setLoadText.
 */
package com.android.bier.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.bier.R;

public class LoadingDialog extends Dialog {
	private Context mContext;
	private WindowManager.LayoutParams lp;
	private TextView loadtext;
	private LayoutInflater inflater;

	public LoadingDialog(Context context) {
		super(context, R.style.dialog);
		this.mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.loadingdialog, null);
		loadtext = (TextView) view.findViewById(R.id.loading_text);
		setContentView(view);
		lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		// A dim amount of 0 leaves the screen behind the dialog undarkened, and an alpha of 1
		// keeps the window fully opaque.
		lp.dimAmount = 0.0f;
		lp.alpha = 1.0f;
		getWindow().setAttributes(lp);
	}

	public void setLoadText(String text) {
		loadtext.setText(text);
	}
}
