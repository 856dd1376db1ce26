/*
 * Screen that only shows the activity_lock layout; it sets up no views and ignores clicks.
 */
package com.android.ui.wallet;

import android.view.View;

import com.android.base.BaseActivity;
import com.android.bier.R;

public class LockActivity extends BaseActivity {

	@Override
	public void onClick(View v) {


	}

	@Override
	protected int layoutID() {
		return R.layout.activity_lock;
	}

	@Override
	protected void initUI() {
			
	}
}
