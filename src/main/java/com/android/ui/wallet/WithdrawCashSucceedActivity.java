/*
 * Confirmation screen opened after a withdrawal request succeeds. The back row simply finishes it,
 * while the other button opens WalletActivity without finishing, so this screen stays on the back
 * stack beneath the wallet.
 */
package com.android.ui.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.base.BaseActivity;
import com.android.bier.R;

/**
 * 提现成功
 * */
public class WithdrawCashSucceedActivity extends BaseActivity{

	private RelativeLayout withdrawcashsucceed_black;
	private TextView withdrawcashsucceed_rulset;
	
	@Override
	protected int layoutID() {
		return R.layout.activity_withdrawcashsucceed;
	}
	@Override
	protected void initUI() {
		withdrawcashsucceed_black=(RelativeLayout)findViewById(R.id.withdrawcashsucceed_black);
		withdrawcashsucceed_rulset=(TextView)findViewById(R.id.withdrawcashsucceed_rulset);
		withdrawcashsucceed_black.setOnClickListener(this);
		withdrawcashsucceed_rulset.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.withdrawcashsucceed_rulset:
			// This screen is not finished here, so Back from WalletActivity returns to it.
			startActivity(new Intent(WithdrawCashSucceedActivity.this, WalletActivity.class));
			break;
		case R.id.withdrawcashsucceed_black:
			finish();
			break;
		default:
			break;
		}
	}

}
