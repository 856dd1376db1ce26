/*
 * Help screen whose layout comes from layoutID. initUI binds the call row and the back image to
 * the single onClick handler, which either passes the displayed help number to call or closes the
 * screen.
 */
package com.android.ui.help;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.base.BaseActivity;
import com.android.bier.R;

/**
 * 帮助页面
 */
public class HelpActivity extends BaseActivity {

	private RelativeLayout help_call;
	private TextView help_call_number;
	private ImageView black;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.help_call:
			// The number is read from the text view when the row is tapped, so it is whatever the
			// layout shows.
			call(help_call_number.getText().toString(), this);
			break;
		case R.id.black:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected int layoutID() {
		return R.layout.activity_help;
	}

	@Override
	protected void initUI() {
		help_call = (RelativeLayout) findViewById(R.id.help_call);
		help_call.setOnClickListener(this);
		help_call_number = (TextView) findViewById(R.id.help_call_number);
		black = (ImageView) findViewById(R.id.black);
		black.setOnClickListener(this);
	}
}
