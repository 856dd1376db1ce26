/*
 * Password-reset screen that gives BaseActivity its layout through layoutID and wires the views in
 * initUI; a single onClick handles back, the SMS-code button and the reset button. Both requests
 * go through Helper.Post with a Reply subclass, which parses the answer and runs ok only when r is
 * "1". That means the countdown starts, and the screen leaves for login, only after the server
 * accepts.
 */
package com.android.ui.login;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.base.BaseActivity;
import com.android.bier.R;
import com.android.constant.Url;
import com.android.xutils.Helper;
import com.android.xutils.ResultListener;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONObject;

/**
 * 忘记密码：手机号、短信验证码和新密码，重置后回到登录。
 */
public class ForgetPasswordActivity extends BaseActivity {

	private EditText forgetpassword_username, forgetpassword_yangzhengma, forgetpassword_password;
	private TextView forgetpassword_verification;

	@Override
	protected int layoutID() {
		return R.layout.activity_forgetpassword;
	}

	@Override
	protected void initUI() {
		findViewById(R.id.forgetpassword_black).setOnClickListener(this);
		findViewById(R.id.forgetpassword_reset).setOnClickListener(this);
		forgetpassword_username = (EditText) findViewById(R.id.forgetpassword_username);
		forgetpassword_yangzhengma = (EditText) findViewById(R.id.forgetpassword_yangzhengma);
		forgetpassword_password = (EditText) findViewById(R.id.forgetpassword_password);
		forgetpassword_verification = (TextView) findViewById(R.id.forgetpassword_verification);
		forgetpassword_verification.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Read before the switch because both the code branch and the reset branch check it with
		// isMobileNO.
		String phone = forgetpassword_username.getText().toString().trim();
		switch (v.getId()) {
		case R.id.forgetpassword_black:
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;
		case R.id.forgetpassword_verification:
			if (!isMobileNO(phone)) {
				getToast("请输入正确的手机号", this);
			} else {
				RequestParams params = new RequestParams();
				params.addBodyParameter("mobile", phone);
				Helper.Post(Url.SENDSMS, params, new Reply() {
					@Override
					void ok(JSONObject json) {
						// The countdown starts only on success, so a rejected request leaves the
						// button enabled for another try.
						countDown();
					}
				});
			}
			break;
		case R.id.forgetpassword_reset:
			String code = forgetpassword_yangzhengma.getText().toString().trim();
			String pass = forgetpassword_password.getText().toString().trim();
			if (!isMobileNO(phone)) {
				getToast("请输入正确的手机号", this);
			} else if (code.length() == 0) {
				getToast("请输入验证码", this);
			} else if (pass.length() < 6) {
				getToast("密码必须大于6位", this);
			} else {
				RequestParams params = new RequestParams();
				params.addBodyParameter("mobile", phone);
				params.addBodyParameter("vcode", code);
				params.addBodyParameter("password", pass);
				Helper.Post(Url.FORGETPASS, params, new Reply() {
					@Override
					void ok(JSONObject json) {
						getToast("密码已重置，请登录", ForgetPasswordActivity.this);
						startActivity(new Intent(ForgetPasswordActivity.this, LoginActivity.class));
						finish();
					}
				});
			}
			break;
		default:
			break;
		}
	}

	/** 60秒后才能重发验证码 */
	private void countDown() {
		// The button stays disabled for the whole countdown, so repeated taps cannot send more SMS
		// requests until onFinish.
		forgetpassword_verification.setEnabled(false);
		new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long left) {
				// left is in milliseconds and integer division rounds down, so a tick at 59998
				// shows 59 seconds.
				forgetpassword_verification.setText(left / 1000 + "秒");
			}

			@Override
			public void onFinish() {
				forgetpassword_verification.setEnabled(true);
				forgetpassword_verification.setText("获取验证码");
			}
		}.start();
	}

	/** r 为 1 时调用 ok，否则提示 msg */
	private abstract class Reply implements ResultListener {
		/**
		 * Called on the main thread, since Helper delivers callbacks there, so implementations may
		 * touch views and start activities.
		 */
		abstract void ok(JSONObject json);

		@Override
		public void onSuccess(String result) {
			try {
				JSONObject json = new JSONObject(result);
				if ("1".equals(json.optString("r"))) {
					ok(json);
				} else {
					// Any r other than "1" shows the server's msg text; a reply that is not JSON
					// is only logged by the catch.
					getToast(json.optString("msg"), ForgetPasswordActivity.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(String msg) {
		}
	}
}
