/*
 * Binds an Alipay-style account after the user ticks an agreement checkbox, checks the entered
 * account and real name, and posts them to the server. initUI wires the views and lets the
 * checkbox listener set the shared addzhifubao_btn flag. onClick reads that flag before validating
 * and calling addCard. The server reply then decides whether the screen moves on to
 * BankcardActivity, sends the user to LoginActivity, or stays with a failure toast.
 */
package com.android.ui.wallet;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.base.BaseActivity;
import com.android.base.ParentDialog;
import com.android.bier.R;
import com.android.constant.Constants;
import com.android.ui.login.LoginActivity;
import com.android.ui.register.AgreementActivity;
import com.android.xutils.Helper;
import com.android.xutils.ResultListener;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONObject;

/**
 * 支付宝绑定
 */
public class AddZhuFuBaoActivity extends BaseActivity {

	private RelativeLayout addzhifubao_black;
	private TextView addzhifubao_bound;
	private TextView add_zhifubao_xieyi;
	private CheckBox addzhifubao_checkbox;
	private EditText addzhifubao_name;
	private EditText addzhifubao_number;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addzhifubao_black:
			finish();
			break;
		// Constants.isAgree is cleared before AgreementActivity opens, and the agreement page
		// address is passed in the "apliy_xieyi" extra.
		case R.id.add_zhifubao_xieyi:
			Constants.isAgree = false;
			Intent intent_aply = new Intent(this,
					AgreementActivity.class);
			intent_aply.putExtra("apliy_xieyi",
					"http://m.app.example/index.php/Index/get_money");
			startActivity(intent_aply);
			break;
		case R.id.addzhifubao_bound:
			// The click does nothing until the checkbox has set addzhifubao_btn, and an unticked
			// box shows no message.
			if (addzhifubao_btn) {
				if (addzhifubao_btn) {
					// The checks run in order (empty account, empty name, account format), and
					// each failing check shows its own toast and returns, so only one message
					// appears per click.
					if (addzhifubao_number.getText().toString().trim()
							.equals("")) {
						getToast("请输入支付宝账号", this);
						return;
					}
					if (addzhifubao_name.getText().toString().trim().equals("")) {
						getToast("请输入支付宝真实名字", this);
						return;
					}
					// The trimmed account passes when either isMobileNO or isEmail accepts it, so
					// both a phone number and an email address can be submitted.
					if (isMobileNO(addzhifubao_number.getText().toString()
							.trim())
							|| isEmail(addzhifubao_number.getText().toString()
									.trim())) {
						// The fixed label "支付宝" is sent as bank_name, and the real name is sent as
						// bank_nickname.
						addCard(addzhifubao_number.getText().toString().trim(),
								"支付宝",
								addzhifubao_name.getText().toString().trim());
					} else {
						getToast("请输入正确的支付宝账户", this);
						return;
					}

				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected int layoutID() {
		return R.layout.activity_addzhifubao;
	}

	@Override
	protected void initUI() {
		addzhifubao_black = (RelativeLayout) findViewById(R.id.addzhifubao_black);
		addzhifubao_black.setOnClickListener(this);
		addzhifubao_bound = (TextView) findViewById(R.id.addzhifubao_bound);
		addzhifubao_bound.setOnClickListener(this);
		addzhifubao_checkbox = (CheckBox) findViewById(R.id.addzhifubao_checkbox);
		addzhifubao_name = (EditText) findViewById(R.id.addzhifubao_name);
		addzhifubao_number = (EditText) findViewById(R.id.addzhifubao_number);
		addzhifubao_checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The listener keeps the button's look in step with the flag: login_btn
						// when ticked, anlogin_btn when not.
						if (isChecked) {
							addzhifubao_btn = true;
							addzhifubao_bound.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.login_btn));
						} else {
							addzhifubao_btn = false;
							addzhifubao_bound.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.anlogin_btn));
						}
					}
				});
		add_zhifubao_xieyi = (TextView) findViewById(R.id.add_zhifubao_xieyi);
		add_zhifubao_xieyi.setOnClickListener(this);
	}

	/**
	 * The flag starts false, so binding stays blocked until the checkbox is ticked at least once.
	 */
	private boolean addzhifubao_btn = false;

	/**
	 * 添加银行卡
	 */
	public void addCard(String code, String bankname, String username) {
		// The form always sends type "1" together with the session authkey held in Constants.
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "1");
		params.addBodyParameter("bank_code", code);
		params.addBodyParameter("authkey", Constants.authkey);
		params.addBodyParameter("bank_name", bankname);
		params.addBodyParameter("bank_nickname", username);
		Helper.Post("https://store.app.example/api/api.bank.add.php?", params,
				new ResultListener() {

					@Override
					public void onSuccess(String arg0) {
						Log.d("---绑定支付宝----", arg0);
						try {
							JSONObject json = new JSONObject(arg0);
							// "r" equal to "1" means success, so the user is taken to
							// BankcardActivity and this screen closes.
							if (json.optString("r").equals("1")) {
								getToast("绑定成功", AddZhuFuBaoActivity.this);
								startActivity(new Intent(AddZhuFuBaoActivity.this,BankcardActivity.class));
								finish();
							} else if (json.optString("r").equals("2")) {
								ParentDialog.stopDialog();
								Toast.makeText(AddZhuFuBaoActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
								startActivity(new Intent(AddZhuFuBaoActivity.this,LoginActivity.class));
								finish();
							}else if("参数错误".equals(json.optString("msg"))){
								ParentDialog.stopDialog();
								Toast.makeText(AddZhuFuBaoActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
								startActivity(new Intent(AddZhuFuBaoActivity.this,LoginActivity.class));
								finish();
							} else {
								getToast("绑定失败", AddZhuFuBaoActivity.this);
							}
						} catch (Exception e) {
							// A reply that is not valid JSON is only printed to the log, and the
							// user sees no message.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String arg0) {

					}
				});
	}
}
