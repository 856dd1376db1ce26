/*
 * Shows the change_pay_type layout; its click handler and view setup are empty, so it shows the
 * layout and does nothing else.
 */
package com.android.ui.proceeds;

import android.view.View;

import com.android.base.BaseActivity;
import com.android.bier.R;

public class ChangePay extends BaseActivity{

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected int layoutID() {
		return R.layout.change_pay_type;
	}

	@Override
	protected void initUI() {
		
	}

}
