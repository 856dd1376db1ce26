/*
 * Signs a merchant in and sends them to the next screen based on their store's review state.
 * judgeLength checks the typed account and password locally, then login posts them. A successful
 * reply stores the authkey in Constants and UserSharedPreferences and chains into getPersoninfo.
 * That call reads the store record, copies its location and scope into Constants and the static
 * fields, and starts the matching activity before finishing this one. The progress dialog opened
 * in login stays up across both requests and is stopped on each failure branch or once the store
 * record is parsed.
 */
package com.android.ui.login;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.base.BaseActivity;
import com.android.base.ParentDialog;
import com.android.bean.PersoninfoBean;
import com.android.bier.R;
import com.android.constant.Constants;
import com.android.map.MyLocationListener;
import com.android.shard.UserSharedPreferences;
import com.android.ui.home.HomeActivity;
import com.android.ui.register.AuditCentreActivity;
import com.android.ui.register.AuditLoserActivity;
import com.android.ui.register.AuditSucceedActivity;
import com.android.ui.register.RegisterActivity;
import com.android.ui.set.SetAddressActivity;
import com.android.xutils.Helper;
import com.android.xutils.ResultListener;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONObject;

/**
 * 登录接口
 * 
 */
public class LoginActivity extends BaseActivity {
	/**
	 * Filled from store_info's is_online and alias by getPersoninfo; stays empty until a user-info
	 * reply with a store record arrives.
	 */
	public static String Is_online = "";
	public static String alias = "";
	// 声明控件
	private TextView login_btn;
	private TextView forgetpassword;
	private ImageView login_username_dianhua;
	private EditText login_username;
	private ImageView login_username_cha;
	private EditText login_password;
	private ImageView login_password_suo;
	private TextView login_register;
	public String username_str;
	public String password_str;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; starts at 0, so the
	 * first press always toasts.
	 */
	private long mExitTime;
	// 声明LocationClient类
	public LocationClient mLocationClient = null;
	/**
	 * Listener handed to the location client in dingwei; it is created with the activity even
	 * though the client only exists once dingwei runs.
	 */
	public BDLocationListener myListener = new MyLocationListener();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_username_cha:
			// Clearing the account also clears the password, so a stale password never stays
			// paired with a new account.
			login_username.setText("");
			login_password.setText("");
			break;
		case R.id.login_forgetpassword:
			// Both navigation buttons finish this screen, so returning to login means starting it
			// again.
			startActivity(new Intent(this, ForgetPasswordActivity.class));
			finish();
			break;
		case R.id.btn_login:
			judgeLength();
			break;
		case R.id.login_register:
			startActivity(new Intent(this, RegisterActivity.class));
			finish();
			break;
		}
	}

	@Override
	protected int layoutID() {
		return R.layout.activity_login;
	}

	@Override
	protected void initUI() {
		login_btn = (TextView) findViewById(R.id.btn_login);
		login_btn.setOnClickListener(this);
		forgetpassword = (TextView) findViewById(R.id.login_forgetpassword);
		forgetpassword.setOnClickListener(this);
		login_username_dianhua = (ImageView) findViewById(R.id.login_username_dianhua);
		UserSharedPreferences usp = new UserSharedPreferences(this);
		Log.d("---账号与密码---", String.valueOf(usp.getAccount()));
		login_username = (EditText) findViewById(R.id.login_username);
		login_password = (EditText) findViewById(R.id.login_password);
		// The saved account and password are filled in before the watchers below are attached, so
		// this prefill does not run the icon checks; the icons keep their layout state until the
		// user edits a field.
		login_username.setText(usp.getAccount());
		login_password.setText(usp.getPass());
		login_username_cha = (ImageView) findViewById(R.id.login_username_cha);
		login_username_cha.setOnClickListener(this);
		login_register = (TextView) findViewById(R.id.login_register);
		login_register.setOnClickListener(this);
		login_password_suo = (ImageView) findViewById(R.id.login_password_suo);
		login_username.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// username_str is refreshed on every keystroke, and it must be set before judgeCha
				// and judgeDianhua read its length.
				username_str = login_username.getEditableText().toString()
						.trim();
				judgeCha();
				judgeDianhua();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		login_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// password_str is refreshed here before judgeSuo reads its length.
				password_str = login_password.getEditableText().toString()
						.trim();
				judgeSuo();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	// 判断叉叉图标改变状态
	public void judgeCha() {
		if (username_str.length() == 0) {
			login_username_cha.setVisibility(View.GONE);
		} else {
			login_username_cha.setVisibility(View.VISIBLE);
		}
	}

	// 判断点话图标改变状态
	public void judgeDianhua() {
		// Length is counted after trim: exactly 11 characters or empty selects
		// dianhua_anzhuangtai, and any other length, such as 10 or 12, selects
		// dianhua_liangzhuangtai.
		if (username_str.length() == 11 || username_str.length() == 0) {
			login_username_dianhua.setImageResource(R.drawable.dianhua_anzhuangtai);
		} else {
			login_username_dianhua.setImageResource(R.drawable.dianhua_liangzhuangtai);
		}
	}

	// 判断锁图标改变状态
	public void judgeSuo() {
		// Mirrors judgeDianhua with limits 0 and 16: an empty or 16-character password gets
		// password_anzhuangtai, and every other length gets password_liangzhuangtai.
		if (password_str.length() == 0 || password_str.length() == 16) {
			login_password_suo.setImageResource(R.drawable.password_anzhuangtai);
		} else {
			login_password_suo.setImageResource(R.drawable.password_liangzhuangtai);
		}
	}

	// 判断输入的密码的长度操作
	public void judgeLength() {
		// 获取输入的账号与密码
		username_str = login_username.getEditableText().toString().trim();
		password_str = login_password.getEditableText().toString().trim();
		// The fields are re-read here instead of trusting the watcher values, which stay null if a
		// field was never edited.
		if (username_str.length() == 0) {
			getToast("请输入手机号或用户名", this);
		} else {
			// Only lengths below 6 are rejected, so a 6-character password such as "abc123" goes
			// on to login.
			if (password_str.length() < 6) {
				getToast("密码必须大于6位", this);
			} else {
				login(username_str, password_str);
			}
		}
	}

	// 登陆操作userSharedPreferences
	public void login(final String username, final String password) {
		// This dialog is not stopped on the success path of login; getPersoninfo owns it from then
		// on.
		ParentDialog.startDialog(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", username);
		params.addBodyParameter("password", password);
		Helper.Post("https://app.example/api/api.login.index.php?",
				params, new ResultListener() {

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject json = new JSONObject(result);
							// A reply "r" of "1" means success; any other value, including a
							// missing one, shows the server's msg and ends the flow.
							if (json.optString("r").equals("1")) {
								// getPersoninfo sends Constants.authkey, so it must be assigned
								// before that call.
								Constants.authkey = json.optString("authkey");
								getToast(json.optString("msg"), LoginActivity.this);
								UserSharedPreferences usp = new UserSharedPreferences(LoginActivity.this);
								usp.setKey(json.optString("authkey"));
								usp.setBKey(true);
								usp.setAccount(username);
								usp.setPass(password);
								getPersoninfo();
							} else {
								ParentDialog.stopDialog();
								getToast(json.optString("msg"), LoginActivity.this);
								
							}
						} catch (Exception e) {
							// A reply that is not valid JSON lands here and is reported as a
							// network error, the same as a failed request.
							e.printStackTrace();
							ParentDialog.stopDialog();
							getToast("网络异常", LoginActivity.this);
						}
					}

					@Override
					public void onFailure(String result) {
						ParentDialog.stopDialog();
						getToast("网络异常", LoginActivity.this);
					}
				});
	}

	// 获取用户信息操作
	public void getPersoninfo() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("authkey", Constants.authkey);
		Helper.Post("https://app.example/api/api.user.index.php?",
				params, new ResultListener() {

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject json = new JSONObject(result);
							Log.d("------login用户信息-------", result);
							if (json.optString("r").equals("1")) {
								// "data" arrives as a string holding nested JSON, so it is parsed
								// a second time.
								JSONObject data = new JSONObject(json.optString("data"));
								String store_info_str = data.optString("store_info");
								// An empty store_info or the literal text "null" means the account
								// has no store record, so the user is sent to registration instead
								// of being routed by status.
								if ("".equals(store_info_str) || "null".equals(store_info_str)) {
									getToast("此账号不是商户账号，请注册",LoginActivity.this);
									startActivity(new Intent(
											LoginActivity.this,
											RegisterActivity.class));
									finish();
								} else {
									JSONObject store_info = new JSONObject(store_info_str);
									Is_online = store_info
											.optString("is_online");
									alias = store_info.optString("alias");
									Constants.serverRadius = store_info
											.optString("server_scope");
									Constants.serverLat = store_info.optString("latitude");
									Constants.serverLng = store_info.optString("longitude");
									// The dialog is stopped before branching on status; if status
									// is anything other than 0, 1 or 2, no screen is started and
									// the user stays here.
									ParentDialog.stopDialog();
									if ("0".equals(store_info.optString("status"))) {
										startActivity(new Intent(
												LoginActivity.this,
												AuditCentreActivity.class));
										finish();
									} // 0 审核中
									else if ("1".equals(store_info
											.optString("status"))) {
										UserSharedPreferences shard = new UserSharedPreferences(
												LoginActivity.this);
										// For an approved store, the saved status flag decides the
										// next screen: false goes to AuditSucceedActivity, and
										// true routes on the service radius.
										if (shard.getStatus()) {
											// A server_scope of exactly "0" sets
											// Constants.isServer and goes to SetAddressActivity;
											// any other value, including an empty one, goes
											// straight to HomeActivity.
											if ("0".equals(Constants.serverRadius)) {
												Constants.isServer = true;
												startActivity(new Intent(
														LoginActivity.this,
														SetAddressActivity.class));
												finish();
											} else {
												startActivity(new Intent(
														LoginActivity.this,
														HomeActivity.class));
												finish();
											}
										} else {
											startActivity(new Intent(
													LoginActivity.this,
													AuditSucceedActivity.class));
											finish();
										}
									} // 1是已经开通
									else if ("2".equals(store_info
											.optString("status"))) {
										// For a rejected application, the review note and every
										// submitted field are saved so AuditLoserActivity can show
										// and refill them.
										PersoninfoBean.note = store_info
												.optString("note");
										UserSharedPreferences usp = new UserSharedPreferences(LoginActivity.this);
										usp.setName(store_info.optString("true_name"));
										usp.setIDcard(store_info.optString("card"));
										usp.setStoreName(store_info.optString("store_name"));
										usp.setRegNum(store_info.optString("license_code"));
										usp.setHand_images(store_info.optString("handheld_iamges"));
										usp.setCard_images(store_info.optString("card_images"));
										usp.setCard_images1(store_info.optString("card_images1"));
										usp.setLicense_images(store_info.optString("license"));
										startActivity(new Intent(
												LoginActivity.this,
												AuditLoserActivity.class));
										finish();
									} // 审核失败
								}
							} else if (json.optString("r").equals("2")) {
								// An "r" of "2" restarts this same activity fresh and finishes the
								// current one.
								ParentDialog.stopDialog();
								Toast.makeText(LoginActivity.this, "登陆过期",
										Toast.LENGTH_SHORT).show();
								startActivity(new Intent(LoginActivity.this,
										LoginActivity.class));
								finish();
							} else {
								ParentDialog.stopDialog();
								getToast(json.optString("msg"), LoginActivity.this);
							}

						} catch (Exception e) {
							// A parse failure only stops the dialog, with no toast, and the user
							// stays on this screen.
							e.printStackTrace();
							ParentDialog.stopDialog();
						}
					}

					@Override
					public void onFailure(String result) {
						ParentDialog.stopDialog();
						getToast("网络异常", LoginActivity.this);
					}
				});
	}

	// 百度地图获取初始定位
	public void dingwei() {
		// Builds and starts a location client each time it is called; it uses the application
		// context so the client does not hold this activity.
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		// GPS is preferred, coordinates come as bd09ll, and updates repeat every 2000 ms with
		// address and direction included; requestLocation asks for a fix right after start.
		option.setPriority(LocationClientOption.GpsFirst);
		option.setCoorType("bd09ll");
		option.setScanSpan(2000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		mLocationClient.requestLocation();
	}

	// 写返回键的方法
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean backFlag = false;
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				ParentDialog.stopDialog();
				// Two back presses within 2000 ms exit. For example, a press at t=5000 with
				// mExitTime 0 toasts and records 5000, and a second press at t=6200 gives 1200,
				// which is at most 2000, so the activity finishes.
				if (System.currentTimeMillis() - mExitTime > 2000) {
					Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
					mExitTime = System.currentTimeMillis();
				} else {
					finish();
				}
				// Back is always reported as handled, so the default back behavior never runs.
				backFlag = true;
			} else {
				backFlag = super.onKeyDown(keyCode, event);
			}
			return backFlag;
		}
}
