/*
 * Lets the user choose which kind of account to add. A RadioGroup listener records the choice in
 * yinlianChecked, and the next button reads that flag to open either AddYLActivity or
 * AddZFBActivity. The back area closes the screen.
 */
package com.android.ui.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.base.BaseActivity;
import com.android.bier.R;

/**
 * 选择添加银行卡还是支付宝
 */
public class AddaccountActivity extends BaseActivity {

	private RelativeLayout addbankcard_black;

	private TextView addbankcard_next;

	private RadioGroup addbankcard_check;
	private RadioButton addbankcard_yinlian_checkbox;
	private RadioButton addbankcard_zhifubao_checkbox;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addbankcard_black:
			finish();
			break;
		case R.id.addbankcard_next:
			// The choice is read at click time, so any selection the user made before pressing
			// next is honoured.
			if (yinlianChecked) {
				startActivity(new Intent(this, AddYLActivity.class));
			} else {
				startActivity(new Intent(this, AddZFBActivity.class));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected int layoutID() {
		return R.layout.activity_addaccount;
	}

	@Override
	protected void initUI() {
		addbankcard_black = (RelativeLayout) findViewById(R.id.addbankcard_black);
		addbankcard_black.setOnClickListener(this);
		addbankcard_next = (TextView) findViewById(R.id.addbankcard_next);
		addbankcard_next.setOnClickListener(this);
		addbankcard_yinlian_checkbox = (RadioButton) findViewById(R.id.addbankcard_yinlian_checkbox);
		addbankcard_zhifubao_checkbox = (RadioButton) findViewById(R.id.addbankcard_zhifubao_checkbox);
		addbankcard_check = (RadioGroup) findViewById(R.id.addbankcard_check);
		addbankcard_check
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Changing the selection to any other button ID leaves the flag unchanged.
						if (addbankcard_yinlian_checkbox.getId() == checkedId) {
							yinlianChecked = true;
						} else if (addbankcard_zhifubao_checkbox.getId() == checkedId) {
							yinlianChecked = false;
						}
					}
				});
	}

	/**
	 * The flag defaults to true, so pressing next with no selection change opens AddYLActivity.
	 */
	private boolean yinlianChecked = true;
}
