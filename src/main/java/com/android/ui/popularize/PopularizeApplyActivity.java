/*
 * Promoter application screen. The back icon returns result code 9, and the benefit icon opens
 * PopularizeBenefitActivity. The apply button opens ScopeActivity and closes this screen, but only
 * while the agreement flag is set. The checkbox listener keeps that flag and the apply button's
 * background in step.
 */
package com.android.ui.popularize;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.base.BaseActivity;
import com.android.bier.R;

public class PopularizeApplyActivity extends BaseActivity{

	private ImageView popularizeapply_black;
	private ImageView popularizeapply_benefit;
	private TextView popularizeapply_apply;
	private CheckBox popularizeapply_checkbox;
	private TextView popularizeapply_xieyi;
	/**
	 * Starts true, so apply works until the checkbox is first unchecked.
	 */
	private boolean check_xieye = true;

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.popularizeapply_black:
			Intent intent = new Intent();
			// Result code 9 with an empty intent reaches the caller only if it started this screen
			// for a result.
			setResult(9,intent);
			finish();
			break;
		case R.id.popularizeapply_benefit:
			Intent intent1 = new Intent(PopularizeApplyActivity.this,PopularizeBenefitActivity.class);
			startActivity(intent1);
			break;
		case R.id.popularizeapply_apply:
			if(check_xieye){
				Intent intent2 = new Intent(PopularizeApplyActivity.this,ScopeActivity.class);
				startActivity(intent2);
				// Finishing here removes this screen, so going back from ScopeActivity skips it.
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected int layoutID() {
		return R.layout.activity_popularize_apply;
	}

	@Override
	protected void initUI() {
		popularizeapply_black = (ImageView)findViewById(R.id.popularizeapply_black);
		popularizeapply_black.setOnClickListener(this);
		
		popularizeapply_benefit = (ImageView)findViewById(R.id.popularizeapply_benefit);
		popularizeapply_benefit.setOnClickListener(this);
		
		popularizeapply_apply = (TextView)findViewById(R.id.popularizeapply_apply);
		popularizeapply_apply.setOnClickListener(this);
		
		popularizeapply_checkbox = (CheckBox)findViewById(R.id.popularizeapply_checkbox);
		popularizeapply_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					check_xieye = true;
					popularizeapply_apply.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn));
				}else{
					check_xieye = false;
					popularizeapply_apply.setBackgroundDrawable(getResources().getDrawable(R.drawable.anlogin_btn));
				}
			}
		});
		
		popularizeapply_xieyi = (TextView)findViewById(R.id.popularizeapply_xieyi);
		// Registered with this, but onClick has no case for this id, so taps fall through to
		// default.
		popularizeapply_xieyi.setOnClickListener(this);
	}

}
