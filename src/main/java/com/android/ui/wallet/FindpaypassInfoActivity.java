/*
 * First step of resetting the payment password: the user confirms identity with an ID number, a
 * record number and an SMS code sent to the stored mobile. Tapping send posts the mobile to the
 * SMS endpoint and, when r is 1, starts a 60-second TimeCount that locks the send button. Tapping
 * next checks the three fields in order, then posts mobile and code to the check endpoint. When r
 * is 1, it passes the trimmed ID and record number to FindPaypassActivity and finishes. Name and
 * mobile come from static PersoninfoBean fields, which must already be filled.
 */
package com.android.ui.wallet;

import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.base.BaseActivity;
import com.android.bean.PersoninfoBean;
import com.android.bier.R;
import com.android.xutils.Helper;
import com.android.xutils.ResultListener;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONObject;

public class FindpaypassInfoActivity extends BaseActivity{
    private RelativeLayout findpaypassinfo_black;
    private TextView findpaypassinfo_name;
    private EditText findpaypassinfo_code;
    private EditText findpaypassinfo_beianhao;
    private TextView findpaypassinfo_phone;
    private EditText findpaypassinfo_phonecode;
    private TextView findpaypassinfo_phone_tv;
    private TextView findpaypassinfo_next;
	/**
	 * Created in initUI and started only after the server accepts the SMS request.
	 */
	private TimeCount time;
	private TextView find_send;
	@Override
	protected void initUI() {
		findpaypassinfo_black=(RelativeLayout)findViewById(R.id.findpaypassinfo_black);
		findpaypassinfo_name=(TextView)findViewById(R.id.findpaypassinfo_name);
		findpaypassinfo_name.setText(PersoninfoBean.true_name);
		findpaypassinfo_code=(EditText)findViewById(R.id.findpaypassinfo_code);
		findpaypassinfo_beianhao=(EditText)findViewById(R.id.findpaypassinfo_beianhao);
		findpaypassinfo_phone_tv=(TextView)findViewById(R.id.findpaypassinfo_phone_tv);
		findpaypassinfo_phone=(TextView)findViewById(R.id.findpaypassinfo_phone);
		// Masks the middle of the mobile number, so it expects at least 11 characters: 12345678901
		// becomes 123 + **** + 8901.
		findpaypassinfo_phone.setText(PersoninfoBean.mobile.substring(0, 3)+"****"+PersoninfoBean.mobile.substring(7, 11));
		findpaypassinfo_phonecode=(EditText)findViewById(R.id.findpaypassinfo_phonecode);
		findpaypassinfo_next=(TextView)findViewById(R.id.findpaypassinfo_next);
		find_send=(TextView)findViewById(R.id.find_send);
		find_send.setOnClickListener(this);
		findpaypassinfo_black.setOnClickListener(this);
		findpaypassinfo_next.setOnClickListener(this);
		// 60000 ms in total with a tick every 1000 ms, so the button label counts down by one
		// second per tick.
		time = new TimeCount(60000, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.findpaypassinfo_black:
			startActivity(new Intent(FindpaypassInfoActivity.this,WalletActivity.class));
			finish();
			break;
		case R.id.find_send:
			sendsms(PersoninfoBean.mobile);
			break;
		case R.id.findpaypassinfo_next:
			// Fields are checked in screen order and only the first empty one is reported; input
			// that is only whitespace counts as empty.
			if (findpaypassinfo_code.getText().toString().trim().equals("")) {
				getToast("请输入身份证号", FindpaypassInfoActivity.this);
			}else if (findpaypassinfo_beianhao.getText().toString().trim().equals("")) {
				getToast("请输入公安备案号", FindpaypassInfoActivity.this);
			}else if (findpaypassinfo_phonecode.getText().toString().trim().equals("")) {
				getToast("请输入收到的验证码", FindpaypassInfoActivity.this);
			}else {
				// The code is checked against PersoninfoBean.mobile, the same number the SMS was
				// sent to.
				check_code(PersoninfoBean.mobile, findpaypassinfo_phonecode.getText().toString().trim());
			}
			break;
		}
	}

	@Override
	protected int layoutID() {
		return R.layout.activity_findpaypass_info;
	}
	public void check_code( String mobile ,String vcode) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("vcode", vcode);
		Helper.Post("https://store.example/api/api.sms.check.php?", params,
				new ResultListener() {

					public void onSuccess(String json) {

						try {
							JSONObject response = new JSONObject(json);
							if (response.optString("r").equals("1")) {
								Intent intent=new Intent(FindpaypassInfoActivity.this,FindPaypassActivity.class);
								// The fields are read when the reply arrives, so any edits made
								// while the request was pending are what get passed on.
								intent.putExtra("shenfenzheng", findpaypassinfo_code.getText().toString().trim());
								intent.putExtra("beianhao", findpaypassinfo_beianhao.getText().toString().trim());
								
								startActivity(intent);
								finish();
							}else {
								getToast(response.optString("msg"),FindpaypassInfoActivity.this);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					public void onFailure(String error) {

					}
				});
	}
	// 发送验证码
		public void sendsms(String mobile) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("mobile", mobile);
			Helper.Post("https://store.example/api/api.sms.index.php?", params,
					new ResultListener() {

						public void onSuccess(String json) {

							try {
								JSONObject response = new JSONObject(json);
								Log.d("------------------------", json);
								if (response.optString("r").equals("1")) {
									// A rejected request shows the server's msg and leaves the
									// button usable without a countdown.
									time.start();
								}else {
									getToast(response.optString("msg"),FindpaypassInfoActivity.this);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						public void onFailure(String error) {

						}
					});
		}


		/**
		 * Drives the send button's countdown: onTick keeps the button unclickable, and onFinish
		 * restores its label and clickability.
		 */
		class TimeCount extends CountDownTimer {
			public TimeCount(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
			}

			@Override
			public void onFinish() {// 计时完毕时触发
				find_send.setText("验证");
				find_send.setClickable(true);
			}

			@Override
			public void onTick(long millisUntilFinished) {// 计时过程显示
				find_send.setClickable(false);
				// Integer division drops the fraction, so 42500 ms left shows as 42s.
				find_send.setText(millisUntilFinished / 1000 + "s");
			}
		}
}
