/*
 * Shows the application-failed screen, which has the same shape as the apply-centre screen.
 * Confirm finishes with result code 9 and an empty intent. The phone row passes the text of
 * applyloser_phonenumber to call.
 */
package com.android.ui.popularize;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.base.BaseActivity;
import com.android.bier.R;

public class ApplyLoserActivity extends BaseActivity {

	private TextView applyloser_ok,applyloser_phonenumber;
	private LinearLayout applyloser_phone;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.applyloser_ok:
			Intent intent=new Intent();
			setResult(9,intent);
			finish();
			break;
		case R.id.applyloser_phone:
			// The label's current text is read on each tap, so changing the number in the layout
			// changes what call gets.
			call(applyloser_phonenumber.getText().toString(), ApplyLoserActivity.this);
			break;
		default:
			break;
		}
	}

	@Override
	protected int layoutID() {
		return R.layout.activity_apply_loser;
	}

	@Override
	protected void initUI() {
		applyloser_ok=(TextView) findViewById(R.id.applyloser_ok);
		applyloser_ok.setOnClickListener(this);
		applyloser_phonenumber=(TextView) findViewById(R.id.applyloser_phonenumber);
		applyloser_phone=(LinearLayout) findViewById(R.id.applyloser_phone);
		applyloser_phone.setOnClickListener(this);
	}
	
}
