/*
 * Binds a payment account given by number and real name. The agreement checkbox sets
 * addzhifubao_btn and restyles the bind view. A bind tap with the flag set validates both fields
 * and the account format, then calls addCard, which posts with type "1" and a fixed bank_name
 * string. The reply returns to WithdrawCashActivity on success, redirects to LoginActivity when
 * the login has lapsed, and otherwise shows a failure toast.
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
 * 绑定支付宝
 */
public class AddZFBActivity extends BaseActivity {
	private RelativeLayout addzhifubao_black;// 返回键
	private TextView add_zfb_xieyi;// 协议
	private TextView addzhifubao_bound;// 绑定
	private CheckBox addzhifubao_checkbox;// 选择协议
	private EditText addzhifubao_name;// 支付宝姓名
	private EditText addzhifubao_number;// 支付宝账号

	/**
	 * Set only by the checkbox listener; bind taps do nothing while it is false.
	 */
	private boolean addzhifubao_btn = false;// 判断是绑定btn是否能用

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addzhifubao_black:
			finish();
			break;
		case R.id.add_zfb_xieyi:
			// Resets Constants.isAgree to false and opens AgreementActivity with the page address
			// in the apliy_xieyi extra.
			Constants.isAgree = false;
			Intent intent = new Intent(AddZFBActivity.this,
					AgreementActivity.class);
			intent.putExtra("apliy_xieyi",
					"http://m.app.example/index.php/Index/get_money");
			startActivity(intent);
			break;
		case R.id.addzhifubao_bound:
			if (addzhifubao_btn) {
				if (addzhifubao_btn) {
					// Checks run in order: empty account, empty name, then format; the first
					// failing one shows its toast and stops.
					if (addzhifubao_number.getText().toString().trim()
							.equals("")) {
						getToast("请输入支付宝账号", AddZFBActivity.this);
					} else if (addzhifubao_name.getText().toString().trim()
							.equals("")) {
						getToast("请输入支付宝真实名字", AddZFBActivity.this);
					}else if(!isMobileNO(addzhifubao_number.getText().toString().trim())&&!isEmail(addzhifubao_number.getText().toString().trim())){
						getToast("请输入正确的支付宝账户", AddZFBActivity.this);
					} else {
						// The trimmed account goes in as bank_code, the fixed string as bank_name
						// and the typed name as bank_nickname.
						addCard(addzhifubao_number.getText().toString().trim(),
								"支付宝", addzhifubao_name.getText().toString()
										.trim());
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
		return R.layout.activity_add_zfb;
	}

	@Override
	protected void initUI() {
		addzhifubao_black = (RelativeLayout) findViewById(R.id.addzhifubao_black);
		addzhifubao_black.setOnClickListener(this);

		addzhifubao_bound = (TextView) findViewById(R.id.addzhifubao_bound);
		addzhifubao_bound.setOnClickListener(this);

		addzhifubao_checkbox = (CheckBox) findViewById(R.id.addzhifubao_checkbox);

		// Unlike the card screens, the name here is an editable field typed by the user rather
		// than copied from PersoninfoBean.
		addzhifubao_name = (EditText) findViewById(R.id.addzhifubao_name);
		addzhifubao_number = (EditText) findViewById(R.id.addzhifubao_number);

		addzhifubao_checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							addzhifubao_btn = true;
							addzhifubao_bound
									.setBackgroundDrawable(getResources()
											.getDrawable(R.drawable.login_btn));

						} else {
							addzhifubao_btn = false;
							addzhifubao_bound
									.setBackgroundDrawable(getResources()
											.getDrawable(R.drawable.anlogin_btn));

						}
					}
				});

		/* 支付宝 协议跳转 */
		add_zfb_xieyi = (TextView) findViewById(R.id.add_zfb_xieyi);
		add_zfb_xieyi.setOnClickListener(this);
	}

	/**
	 * 绑定支付宝
	 */
	public void addCard(String bank_code, String bank_name, String bank_nickname) {
		RequestParams rPar = new RequestParams();
		// type "1" sets this request apart from the card screens, which post "0" to the same
		// endpoint.
		rPar.addBodyParameter("type", 1 + "");
		rPar.addBodyParameter("bank_code", bank_code);
		rPar.addBodyParameter("authkey", Constants.authkey);
		rPar.addBodyParameter("bank_name", bank_name);
		rPar.addBodyParameter("bank_nickname", bank_nickname);

		Helper.Post(
				"https://store.app.example/api/api.bank.add.php?",
				rPar, new ResultListener() {

					@Override
					public void onSuccess(String json) {
						Log.d("---绑定支付宝----", json);
						try {
							JSONObject jsonObject = new JSONObject(json);
							// r "1" is success. r "2", or any other r together with the matched
							// msg text, is handled as an expired login. Everything else shows a
							// failure toast, and exceptions from malformed JSON are only printed.
							if (jsonObject.optString("r").equals("1")) {
								getToast("绑定成功", AddZFBActivity.this);
								startActivity(new Intent(AddZFBActivity.this,
										WithdrawCashActivity.class));
								finish();
							} else if (jsonObject.optString("r").equals("2")) {
								ParentDialog.stopDialog();
								Toast.makeText(AddZFBActivity.this, "登陆过期", Toast.LENGTH_SHORT)
										.show();
								startActivity(new Intent(AddZFBActivity.this,
										LoginActivity.class));
								finish();
							} else if ("参数错误".equals(jsonObject
									.optString("msg"))) {
								ParentDialog.stopDialog();
								Toast.makeText(AddZFBActivity.this, "登陆过期", Toast.LENGTH_SHORT)
										.show();
								startActivity(new Intent(AddZFBActivity.this,
										LoginActivity.class));
								finish();
							} else {
								getToast("绑定失败", AddZFBActivity.this);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String data) {

					}
				});

	}
}
