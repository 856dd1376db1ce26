/*
 * Benefits screen whose only behaviour is the back icon, which finishes the activity and returns
 * to the screen that opened it, such as PopularizeApplyActivity.
 */
package com.android.ui.popularize;

import android.view.View;
import android.widget.ImageView;

import com.android.base.BaseActivity;
import com.android.bier.R;

public class PopularizeBenefitActivity extends BaseActivity{

	private ImageView benefit_black;

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.benefit_black:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected int layoutID() {
		return R.layout.activity_popularize_benefit;
	}

	@Override
	protected void initUI() {
		benefit_black = (ImageView)findViewById(R.id.benefit_black);
		benefit_black.setOnClickListener(this);
	}

}
