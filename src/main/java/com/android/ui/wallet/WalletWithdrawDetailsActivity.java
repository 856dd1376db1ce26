/*
 * Withdrawal detail screen that only displays values passed in the launch Intent and makes no
 * network request. The static Constants.isWallet flag picks the key set: "deal_*" extras when
 * true, "withdraw_*" extras otherwise. The launching screen must therefore set the flag to match
 * the keys it put in. The amount gets a "元" suffix, and the other fields are shown as given.
 */
package com.android.ui.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.base.BaseActivity;
import com.android.bier.R;
import com.android.constant.Constants;

public class WalletWithdrawDetailsActivity extends BaseActivity {
	
	private RelativeLayout wallet_withdraw_details_black;				// 返回
	/**
	 * All five labels are filled once in initUI from extras, and nothing updates them afterwards.
	 */
	private TextView wallet_withdraw_details_value,wallet_withdraw_details_status,					// 金额 | 状态
					 wallet_withdraw_details_dateline,wallet_withdraw_details_bank_code,			// 申请时间 | 提现账户
					 wallet_withdraw_details;														// 详情
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.wallet_withdraw_details_black:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected int layoutID() {
		return R.layout.activity_wallet_withdraw_details;
	}

	@Override
	protected void initUI() {
		
		wallet_withdraw_details_black = (RelativeLayout) findViewById(R.id.wallet_withdraw_details_black);
		wallet_withdraw_details_black.setOnClickListener(this);
		
		wallet_withdraw_details = (TextView) findViewById(R.id.wallet_withdraw_details);
		wallet_withdraw_details_value = (TextView) findViewById(R.id.wallet_withdraw_details_value);
		wallet_withdraw_details_bank_code = (TextView) findViewById(R.id.wallet_withdraw_details_bank_code);
		wallet_withdraw_details_dateline = (TextView) findViewById(R.id.wallet_withdraw_details_dateline);
		wallet_withdraw_details_status = (TextView) findViewById(R.id.wallet_withdraw_details_status);
		
		// The flag is shared static state read once when the screen is built. A value that does
		// not match the extras' keys leaves getStringExtra finding nothing, so the labels are
		// empty and the amount reads "null元".
		if( Constants.isWallet )
		{
			Intent intent = getIntent();
			wallet_withdraw_details.setText(intent.getStringExtra("deal_details"));
			// The amount extra is shown with "元" appended, so a value of "50" displays as "50元".
			wallet_withdraw_details_value.setText(intent.getStringExtra("deal_value")+"元");
			wallet_withdraw_details_status.setText(intent.getStringExtra("deal_status"));
			wallet_withdraw_details_dateline.setText(intent.getStringExtra("deal_dateline"));
			wallet_withdraw_details_bank_code.setText(intent.getStringExtra("deal_bank_code"));
		}
		else
		{
			Intent intent1 = getIntent();
			wallet_withdraw_details.setText(intent1.getStringExtra("withdraw_details"));
			// As in the other branch, a missing amount extra appears as "null元", while the other
			// missing extras leave their labels empty.
			wallet_withdraw_details_value.setText(intent1.getStringExtra("withdraw_value")+"元");
			wallet_withdraw_details_status.setText(intent1.getStringExtra("withdraw_status"));
			wallet_withdraw_details_dateline.setText(intent1.getStringExtra("withdraw_dateline"));
			wallet_withdraw_details_bank_code.setText(intent1.getStringExtra("withdraw_bank_code"));
		}
		
	}

}
