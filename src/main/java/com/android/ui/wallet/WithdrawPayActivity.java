/*
 * First step of setting a payment password when none exists. The user types into a
 * GridPasswordView; on next, an entry of exactly six characters is passed as the extra
 * "withdrawpaypassword" to WithdrawpaynewActivity and this screen finishes. Any other length keeps
 * the user here with no message, and the back row just closes the screen.
 */
package com.android.ui.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.base.BaseActivity;
import com.android.bier.R;
import com.android.gridpasswordview.GridPasswordView;

/**
 * 提现输入支付密码 
 * 当用户未设置过支付密码时需进行支付密码设置
 */
public class WithdrawPayActivity extends BaseActivity {
	
	private GridPasswordView gridpasswordview;
	private TextView paypass_next;
	private RelativeLayout paypass_black;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.paypass_black:
			finish();
			break;
		case R.id.paypass_next://下一步
			if(passwordLength()){
				Intent intent = new Intent(WithdrawPayActivity.this, WithdrawpaynewActivity.class);
				// The next screen reads the typed password from this extra key, so the two screens
				// must use the same key name.
				intent.putExtra("withdrawpaypassword", gridpasswordview.getPassWord());
				startActivity(intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected int layoutID() {
		return R.layout.activity_withdraw_pay;
	}

	@Override
	protected void initUI() {
		gridpasswordview=(GridPasswordView)findViewById(R.id.paypass_gridview);
		gridpasswordview.setOnClickListener(this);
		paypass_next=(TextView)findViewById(R.id.paypass_next);
		paypass_next.setOnClickListener(this);
		paypass_black=(RelativeLayout)findViewById(R.id.paypass_black);
		paypass_black.setOnClickListener(this);
	}
	
	/**
	 * @return 输入密码是否为6位
	 */
	public boolean passwordLength() {
		// Checks for exactly six characters. Five or seven both return false, and onClick then
		// does nothing.
		if(gridpasswordview.getPassWord().length() == 6){
			return true;
		}else{
			return false;
		}
	}

}
