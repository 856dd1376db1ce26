/*
 * Lets the user choose between two withdrawal options and then opens the matching add screen.
 * initUI registers this activity as the click listener for the back and next views. It also
 * attaches a RadioGroup listener that keeps yinlianChecked in step with the checked button.
 * onClick reads that flag when next is tapped and starts AddYinLianActivity or
 * AddZhuFuBaoActivity, while back just finishes.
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
 * 添加提现方式
 */
public class AddBankcardActivity extends BaseActivity {
	private RelativeLayout addbankcard_black;// 返回键
	private TextView addbankcard_next;// 下一步
	private RadioButton addbankcard_yinlian_checkbox;// 银联多选框
	private RadioButton addbankcard_zhifubao_checkbox;// 支付宝多选框
	private RadioGroup addbankcard_check;// 多选框组

	/**
	 * Starts true, so tapping next before any change event opens AddYinLianActivity.
	 */
	private boolean yinlianChecked = true;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addbankcard_black:
			finish();
			break;
		case R.id.addbankcard_next:
			if (yinlianChecked) {
				startActivity(new Intent(AddBankcardActivity.this,
						AddYinLianActivity.class));
			} else {
				startActivity(new Intent(AddBankcardActivity.this,
						AddZhuFuBaoActivity.class));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected int layoutID() {
		return R.layout.activity_addbankcard;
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
						// Only the two known button ids change the flag; any other checkedId, such
						// as -1 when the group is cleared, keeps the previous choice.
						if (addbankcard_yinlian_checkbox.getId() == checkedId) {
							yinlianChecked = true;
						} else if (addbankcard_zhifubao_checkbox.getId() == checkedId) {
							yinlianChecked = false;
						}
					}
				});
	}

}
