/*
 * A screen with two actions: the back area opens the login screen and closes this one, and the
 * phone row passes the number shown in the layout to the inherited call helper. initUI binds the
 * views and registers this activity as their click listener, so onClick can only respond after
 * initUI has run.
 */
package com.android.ui.register;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.base.BaseActivity;
import com.android.bier.R;
import com.android.ui.login.LoginActivity;

public class AuditCentreActivity extends BaseActivity {
	private RelativeLayout auditcentre_black;
	private LinearLayout auditcenter_phone;
	private TextView auditcenter_phonenumber;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.auditcentre_black:
			// Starting login and then finishing keeps this screen out of the back stack once the
			// user leaves it.
			startActivity(new Intent(this, LoginActivity.class));
			AuditCentreActivity.this.finish();
			break;
		case R.id.auditcenter_phone:
			call(auditcenter_phonenumber.getText().toString(), this);
			break;
		default:
			break;
		}
	}

	@Override
	protected int layoutID() {
		return R.layout.activity_auditcentre;
	}

	@Override
	protected void initUI() {
		auditcentre_black=(RelativeLayout) findViewById(R.id.auditcentre_black);
		auditcentre_black.setOnClickListener(this);
		auditcenter_phone=(LinearLayout) findViewById(R.id.auditcenter_phone);
		auditcenter_phone.setOnClickListener(this);
		auditcenter_phonenumber =(TextView) findViewById(R.id.auditcenter_phonenumber);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes this screen, and because the super call still runs, the default handling
			// of the key applies as well.
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
