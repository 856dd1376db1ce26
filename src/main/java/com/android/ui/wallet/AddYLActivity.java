/*
 * Binds a bank card through two server calls. The user types a card number and taps
 * addyinlain_type, which calls discerncard; a successful reply writes the identified bank into
 * that same view. Ticking the agreement checkbox sets addyinlian_btn and restyles the bind view,
 * and only then does tapping bind validate the number and type and call addCard. addCard sends
 * them with the holder name shown from PersoninfoBean, and its reply returns to
 * WithdrawCashActivity, redirects to LoginActivity or shows a failure toast.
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
import com.android.bean.PersoninfoBean;
import com.android.bier.R;
import com.android.constant.Constants;
import com.android.ui.login.LoginActivity;
import com.android.ui.register.AgreementActivity;
import com.android.xutils.Helper;
import com.android.xutils.ResultListener;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONObject;

public class AddYLActivity extends BaseActivity {

	private RelativeLayout addyinlain_black;// 返回键
	private TextView add_yl_xieyi;// 协议
	private TextView addyinlain_bound;// 绑定
	private CheckBox addyinlain_checkbox;// 选择协议
	private TextView addyinlain_name;// 持卡人姓名

	private EditText addyinlain_number;// 银行卡卡号

	/**
	 * Written only by the agreement checkbox listener; while it is false, taps on the bind view
	 * are ignored without any message.
	 */
	private boolean addyinlian_btn = false;// 判断是绑定btn是否能用
	private TextView addyinlain_type_tv;// 银行类型
	/**
	 * Acts both as the identify button and as the holder of the identified bank name, whose text
	 * addCard later sends as bank_name.
	 */
	private TextView addyinlain_type; // 查看银行卡类型

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addyinlain_black:
			finish();
			break;
		case R.id.addyinlain_type:
			// The number is trimmed first, so input of only spaces counts as empty and no request
			// is sent.
			if (addyinlain_number.getText().toString().trim().equals("")) {
				getToast("请输入银行卡号", AddYLActivity.this);
			} else {
				discerncard(addyinlain_number.getText().toString().trim());
			}
			break;
		case R.id.add_yl_xieyi:
			// Resets the shared Constants.isAgree flag to false before AgreementActivity opens,
			// and passes the page address under the apliy_xieyi extra.
			Constants.isAgree = false;
			Intent intent = new Intent(AddYLActivity.this,
					AgreementActivity.class);
			intent.putExtra("apliy_xieyi",
					"http://m.app.example/index.php/Index/get_money");
			startActivity(intent);
			break;
		case R.id.addyinlain_bound:
			if (addyinlian_btn) {
				if (addyinlian_btn) {
					// Checks run in order: an empty number stops first, then an empty identified
					// type, so a card has to be identified before it can be bound.
					if (addyinlain_number.getText().toString().trim()
							.equals("")) {
						getToast("请输入银行卡号", AddYLActivity.this);
					} else if (addyinlain_type.getText().toString().trim()
							.equals("")) {
						getToast("请识别银行卡类型", AddYLActivity.this);
					} else {
						// Argument order matters: the trimmed number becomes bank_code, the
						// identified type becomes bank_name and the holder name becomes
						// bank_nickname.
						addCard(addyinlain_number.getText().toString().trim(),
								addyinlain_type.getText().toString().trim(),
								addyinlain_name.getText().toString().trim());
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
		return R.layout.activity_add_yl;
	}

	@Override
	protected void initUI() {
		addyinlain_black = (RelativeLayout) findViewById(R.id.addyinlain_black);
		addyinlain_black.setOnClickListener(this);

		addyinlain_bound = (TextView) findViewById(R.id.addyinlain_bound);
		addyinlain_bound.setOnClickListener(this);

		addyinlain_checkbox = (CheckBox) findViewById(R.id.addyinlain_checkbox);

		addyinlain_name = (TextView) findViewById(R.id.addyinlain_name);
		addyinlain_number = (EditText) findViewById(R.id.addyinlain_number);
		addyinlain_type_tv = (TextView) findViewById(R.id.addyinlain_type_tv);
		addyinlain_type = (TextView) findViewById(R.id.addyinlain_type);
		addyinlain_type.setOnClickListener(this);
		addyinlain_checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Keeps flag and appearance together: checked enables binding with the
						// login_btn background, unchecked disables it with anlogin_btn.
						if (isChecked) {
							addyinlian_btn = true;
							addyinlain_bound
									.setBackgroundDrawable(getResources()
											.getDrawable(R.drawable.login_btn));

						} else {
							addyinlian_btn = false;
							addyinlain_bound
									.setBackgroundDrawable(getResources()
											.getDrawable(R.drawable.anlogin_btn));

						}
					}
				});
		addyinlain_name.setText(PersoninfoBean.true_name);// 银行卡姓名
		/* 银联协议 跳转 */
		add_yl_xieyi = (TextView) findViewById(R.id.add_yl_xieyi);
		add_yl_xieyi.setOnClickListener(this);
	}

	/**
	 * 识别银行卡类型
	 */
	public void discerncard(String bank_code) {
		// Posts the trimmed number as bank_code. On reply, r equal to "1" puts msg into
		// addyinlain_type; any other r shows a toast, including a missing one, which optString
		// turns into an empty string. Malformed JSON only prints a stack trace and leaves the view
		// unchanged.
		RequestParams rPar = new RequestParams();
		rPar.addBodyParameter("bank_code", bank_code);

		Helper.Post(
				"https://store.app.example/api/api.bank.identify.php?",
				rPar, new ResultListener() {

					@Override
					public void onSuccess(String json) {
						Log.d("-----识别银行卡-----", json);
						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.optString("r").equals("1")) {
								addyinlain_type.setText(jsonObject
										.optString("msg"));
							} else {
								getToast("暂不支持", AddYLActivity.this);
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

	/**
	 * 绑定银行卡
	 */
	public void addCard(String bank_code, String bank_name, String bank_nickname) {
		RequestParams rPar = new RequestParams();
		// 0 + "" yields the string "0", the type value this screen sends; AddZFBActivity sends "1"
		// to the same endpoint.
		rPar.addBodyParameter("type", 0 + "");
		rPar.addBodyParameter("bank_code", bank_code);
		rPar.addBodyParameter("authkey", Constants.authkey);
		rPar.addBodyParameter("bank_name", bank_name);
		rPar.addBodyParameter("bank_nickname", bank_nickname);

		Helper.Post(
				"https://store.app.example/api/api.bank.add.php?",
				rPar, new ResultListener() {

					@Override
					public void onSuccess(String json) {
						Log.d("---绑定银行卡----", json);
						try {
							JSONObject jsonObject = new JSONObject(json);
							// r is tested before msg, so a reply with r "2" always takes the
							// expired-login path. The msg comparison only applies when r is
							// neither "1" nor "2", and it leads to the same login redirect.
							// Everything else shows a failure toast.
							if (jsonObject.optString("r").equals("1")) {
								getToast("绑定成功", AddYLActivity.this);
								startActivity(new Intent(AddYLActivity.this,
										WithdrawCashActivity.class));
								finish();
							} else if (jsonObject.optString("r").equals("2")) {
								ParentDialog.stopDialog();
								Toast.makeText(AddYLActivity.this, "登陆过期", Toast.LENGTH_SHORT)
										.show();
								startActivity(new Intent(AddYLActivity.this,
										LoginActivity.class));
								finish();
							} else if ("参数错误".equals(jsonObject
									.optString("msg"))) {
								ParentDialog.stopDialog();
								Toast.makeText(AddYLActivity.this, "登陆过期", Toast.LENGTH_SHORT)
										.show();
								startActivity(new Intent(AddYLActivity.this,
										LoginActivity.class));
								finish();
							} else {
								getToast("绑定失败", AddYLActivity.this);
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
