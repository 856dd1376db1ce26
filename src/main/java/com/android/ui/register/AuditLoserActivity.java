/*
 * A screen that shows the text held in PersoninfoBean.note. Its button opens AlterInfoActivity and
 * closes this screen, and its phone row passes the displayed number to the inherited call helper.
 * The note is read from the static field once, while initUI sets up the views.
 */
package com.android.ui.register;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.base.BaseActivity;
import com.android.bean.PersoninfoBean;
import com.android.bier.R;

public class AuditLoserActivity extends BaseActivity{
	private TextView auditloser_okbtn;
	private LinearLayout auditloser_phone;
	private TextView auditloser_phonenumber;
	private TextView auditloser_yuanyin_text;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.auditloser_okbtn:
			startActivity(new Intent(this, AlterInfoActivity.class));
			AuditLoserActivity.this.finish();
			break;
		case R.id.auditloser_phone:
			call(auditloser_phonenumber.getText().toString(), this);
			break;
		default:
			break;
		}
	}

	@Override
	protected int layoutID() {
		return R.layout.activity_auditloser;
	}

	@Override
	protected void initUI() {
		auditloser_yuanyin_text=(TextView)findViewById(R.id.auditloser_yuanyin_text);
		auditloser_okbtn=(TextView) findViewById(R.id.auditloser_okbtn);
		auditloser_okbtn.setOnClickListener(this);
		auditloser_phone=(LinearLayout) findViewById(R.id.auditloser_phone);
		auditloser_phone.setOnClickListener(this);
		auditloser_phonenumber =(TextView) findViewById(R.id.auditloser_phonenumber);
		// The note is read only at setup, so a later change to PersoninfoBean.note is not shown
		// until the screen is built again.
		auditloser_yuanyin_text.setText(PersoninfoBean.note);
	}
}
