/*
 * Shows the application-succeeded screen. Confirm stores a true popularize status through
 * UserSharedPreferences, opens MyPopularizeActivity, and finishes, so pressing back from the
 * dashboard does not return here. The phone row passes the displayed number text to call.
 */
package com.android.ui.popularize;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.base.BaseActivity;
import com.android.bier.R;
import com.android.shard.UserSharedPreferences;

public class ApplySucceedActivity extends BaseActivity {

	private TextView applysucced_ok,applysucced_phonenumber;
	private LinearLayout applysucced_phone;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.applysucced_ok:
			// The status is written before MyPopularizeActivity starts, so the new screen can
			// already read it as true.
			new UserSharedPreferences(this).setPopularizeStatus(true);
			startActivity(new Intent(this, MyPopularizeActivity.class));
			finish();
			break;
		case R.id.applysucced_phone:
			call(applysucced_phonenumber.getText().toString(), ApplySucceedActivity.this);
			break;
		default:
			break;
		}
	}
	@Override
	protected int layoutID() {
		return R.layout.activity_apply_succeed;
	}
	@Override
	protected void initUI() {
		applysucced_ok=(TextView) findViewById(R.id.applysucced_ok);
		applysucced_ok.setOnClickListener(this);
		applysucced_phonenumber=(TextView) findViewById(R.id.applysucced_phonenumber);
		applysucced_phone=(LinearLayout) findViewById(R.id.applysucced_phone);
		applysucced_phone.setOnClickListener(this);
	}
	
}
