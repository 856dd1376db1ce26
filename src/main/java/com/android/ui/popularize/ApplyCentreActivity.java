/*
 * Shows an apply-centre screen with a confirm button and a tappable phone row. Confirm finishes
 * with result code 9 and an empty intent. Tapping the row passes the text currently shown in
 * applycentre_phonenumber to call.
 */
package com.android.ui.popularize;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.base.BaseActivity;
import com.android.bier.R;

public class ApplyCentreActivity extends BaseActivity {

	private TextView applycentre_ok,applycentre_phonenumber;
	private LinearLayout applycentre_phone;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.applycentre_ok:
			Intent intent=new Intent();
			setResult(9,intent);
			finish();
			break;
		case R.id.applycentre_phone:
			// The number is read from the label at click time, so whatever text the layout shows
			// is what call receives.
			call(applycentre_phonenumber.getText().toString(), ApplyCentreActivity.this);
			break;
		default:
			break;
		}
	}

	@Override
	protected int layoutID() {
		return R.layout.activity_apply_centre;
	}

	@Override
	protected void initUI() {
		applycentre_ok=(TextView) findViewById(R.id.applycentre_ok);
		applycentre_ok.setOnClickListener(this);
		applycentre_phone=(LinearLayout) findViewById(R.id.applycentre_phone);
		applycentre_phone.setOnClickListener(this);
		applycentre_phonenumber=(TextView) findViewById(R.id.applycentre_phonenumber);
	
	}
}
