/*
 * The confirm button stores a true status through UserSharedPreferences and then routes on
 * Constants.serverRadius. The string "0" sets Constants.isServer and opens SetAddressActivity, and
 * any other value opens HomeActivity. This screen closes on either path. A phone row passes the
 * displayed number to the inherited call helper.
 */
package com.android.ui.register;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.base.BaseActivity;
import com.android.bier.R;
import com.android.constant.Constants;
import com.android.shard.UserSharedPreferences;
import com.android.ui.home.HomeActivity;
import com.android.ui.set.SetAddressActivity;

public class AuditSucceedActivity extends BaseActivity{
	private RelativeLayout auditsucceed_black;
	private TextView auditsucceed_okbtn;
	private LinearLayout auditsucceed_phone;
	private TextView auditsucceed_phonenumber;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.auditsucceed_okbtn:
			UserSharedPreferences shard = new UserSharedPreferences(this);
			// The status is saved before navigating, so it is stored whichever screen opens next.
			shard.setStatus(true);
			// Calling equals on the literal means a null serverRadius cannot throw; it takes the
			// HomeActivity branch.
			if("0".equals(Constants.serverRadius)){
				Constants.isServer=true;
				startActivity(new Intent(this,SetAddressActivity.class));
			}else{
				startActivity(new Intent(this, HomeActivity.class));
			}
			AuditSucceedActivity.this.finish();
			break;
		case R.id.auditsucceed_phone:
			call(auditsucceed_phonenumber.getText().toString(), this);
			break;
		default:
			break;
		}
	}

	@Override
	protected int layoutID() {
		return R.layout.activity_auditsucceed;
	}

	@Override
	protected void initUI() {
		auditsucceed_black=(RelativeLayout) findViewById(R.id.auditsucceed_black);
		auditsucceed_black.setOnClickListener(this);
		auditsucceed_okbtn=(TextView) findViewById(R.id.auditsucceed_okbtn);
		auditsucceed_okbtn.setOnClickListener(this);
		auditsucceed_phone=(LinearLayout) findViewById(R.id.auditsucceed_phone);
		auditsucceed_phone.setOnClickListener(this);
		auditsucceed_phonenumber =(TextView) findViewById(R.id.auditsucceed_phonenumber);
	}
}
