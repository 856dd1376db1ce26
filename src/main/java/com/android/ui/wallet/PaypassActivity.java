/*
 * First step of setting a payment password. Once six digits are entered, "next" passes them to
 * PaynewpassActivity in the "paypassword" extra for confirmation and leaves this screen open
 * beneath it. Back only finishes.
 */
package com.android.ui.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.base.BaseActivity;
import com.android.bier.R;
import com.android.gridpasswordview.GridPasswordView;

public class PaypassActivity extends BaseActivity {
	private TextView paypass_next;						// 下一步
	private GridPasswordView gridpasswordview;			// 六位支付密码
	private RelativeLayout paypass_black;				// 返回
 	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.paypass_next:										// 下一步
			if( passwordLength() ) 									// 支付密码长度
			{
				Intent intent = new Intent(this, PaynewpassActivity.class);
				// The key must match the one PaynewpassActivity reads, otherwise every
				// confirmation is treated as a mismatch.
				intent.putExtra("paypassword", gridpasswordview.getPassWord());
				startActivity(intent);
			}
			break;
		case R.id.paypass_black:									// 返回
			finish();
		default:
			break;
		}
	}
	@Override
	protected int layoutID() {
		return R.layout.activity_paypass;
	}
	@Override
	protected void initUI() {
		gridpasswordview = (GridPasswordView) findViewById(R.id.paypass_gridview);
		gridpasswordview.setOnClickListener(this);
		paypass_next = (TextView) findViewById(R.id.paypass_next);
		paypass_next.setOnClickListener(this);
		paypass_black = (RelativeLayout) findViewById(R.id.paypass_black);
		paypass_black.setOnClickListener(this);
	}
	/**
	 * Returns true only for exactly six characters, and any other length blocks the next step.
	 */
	public boolean passwordLength() {
		if( gridpasswordview.getPassWord().length() == 6 ) {
			return true;
		}
		return false;
	}
}
