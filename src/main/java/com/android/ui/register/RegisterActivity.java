/*
 * A registration form for a phone number, an SMS code and a password, gated by an agreement
 * checkbox. Tapping the verification button validates the number locally and asks the server
 * whether it can register. Depending on the answer, it sends the SMS at once, sends it through a
 * confirmation dialog, or offers login and password recovery. A sent SMS starts a 60-second
 * countdown on that button. Entering a 4-character code sends it for server checking, which sets
 * codeVerified, and any edit to the phone or code clears that flag. The register button needs the
 * checkbox, all fields filled and codeVerified; the server then checks the password before mobile
 * and password are stored in RegisterBean and InfoActivity opens.
 */
package com.android.ui.register;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View.OnClickListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.base.BaseActivity;
import com.android.base.ParentDialog;
import com.android.bean.RegisterBean;
import com.android.bier.R;
import com.android.constant.Constants;
import com.android.ui.login.ForgetPasswordActivity;
import com.android.ui.login.LoginActivity;
import com.android.xutils.Helper;
import com.android.xutils.ResultListener;
import com.lidroid.xutils.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
	private RelativeLayout register_black;
	private TextView register_btn;
	private CheckBox register_checkbox;
	private EditText register_password;
	private ImageView register_password_suo;
	private EditText register_username;
	private ImageView register_username_dianhua;
	private TextView register_verification;
	private TextView register_xieyi;
	private EditText register_yangzhengma;
	private ImageView register_yangzhengma_img;
	/**
	 * These hold trimmed copies of the inputs, refreshed by the text watchers and by the
	 * verification click. The check_phone response and the bangding dialog read username_str only
	 * after the request returns, so they use whatever is typed at that moment.
	 */
	public  String username_str,password_str,yangzhengma_str;
	/**
	 * A 60-second countdown, created at the end of initUI and started only after the server
	 * accepts an SMS request.
	 */
	private TimeCount time;
	/**
	 * Mirrors the agreement checkbox. While it is false, the register button does nothing and
	 * shows no toast.
	 */
	private boolean check_xieye=false;
	/**
	 * Set to true only by a successful check_code response and reset to false on every edit of the
	 * phone or code field. The register button therefore needs a server-confirmed code for the
	 * current inputs.
	 */
	public boolean codeVerified=false;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_black:
			startActivity(new Intent(this, LoginActivity.class));
			RegisterActivity.this.finish();
			break;
			case R.id.register_verification:
				// The field is read directly here, so the number checked is the one on screen at
				// the moment of the tap.
				username_str = register_username.getEditableText().toString().trim();
				// Validation happens locally first, and the server is contacted only when
				// CheckPhone returns true; otherwise CheckPhone has already shown a toast.
				if (CheckPhone(username_str)) {
					check_phone(username_str);
				}
				break;
			case R.id.register_btn:
				if (check_xieye) {
					if(check_xieye){
						// All three fields must contain some untrimmed text, and the code must
						// also have passed server verification, as recorded in codeVerified.
						if (!TextUtils.isEmpty(register_username.getText().toString()) && 
								!TextUtils.isEmpty(register_password.getText().toString()) && 
								!TextUtils.isEmpty(register_yangzhengma.getText().toString())) {
							// The password sent is password_str, the trimmed value kept by the
							// password watcher, not a fresh read of the field.
							if (codeVerified) check_password(password_str); else getToast("\u9a8c\u8bc1\u7801\u9519\u8bef", this);
						}else {
							getToast("\u6ce8\u518c\u4fe1\u606f\u4e0d\u80fd\u4e3a\u7a7a", this);
						}
					}
				}
				break;
				case R.id.register_xieyi:
					// Sets a shared static flag before opening the agreement screen, which
					// receives the page address in the register_xieyi extra.
					Constants.isAgree = true;
					Intent intent = new Intent(this, AgreementActivity.class);
					intent.putExtra("register_xieyi","http://m.sample-service.example/xieyi.html");
					startActivity(intent);
					break;
		default:
			break;
		}
	}

	@Override
	protected int layoutID() {
		return R.layout.activity_register;
	}

	@Override
	protected void initUI() {
		register_black=(RelativeLayout) findViewById(R.id.register_black);
		register_black.setOnClickListener(this);
		register_btn=(TextView) findViewById(R.id.register_btn);
		register_btn.setOnClickListener(this);
		register_checkbox=(CheckBox) findViewById(R.id.register_checkbox);
		// The checkbox drives both check_xieye and the register button background, so the two
		// always change together.
		register_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					check_xieye=true;
					register_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn));
				}else{
					check_xieye=false;
					register_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.anlogin_btn));
				}
			}
		});
		register_password=(EditText) findViewById(R.id.register_password);
		register_password_suo=(ImageView) findViewById(R.id.register_password_suo);
		register_username=(EditText) findViewById(R.id.register_username);
		register_username_dianhua=(ImageView) findViewById(R.id.register_username_dianhua);
		register_verification=(TextView) findViewById(R.id.register_verification);
		register_verification.setOnClickListener(this);
		register_xieyi=(TextView) findViewById(R.id.register_xieyi);
		register_xieyi.setOnClickListener(this);
		register_yangzhengma=(EditText) findViewById(R.id.register_yangzhengma);
		register_yangzhengma_img=(ImageView) findViewById(R.id.register_yangzhengma_img);
		// Update the input icons as the user types
		register_username.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				username_str = register_username.getEditableText().toString().trim();
				// Any change to the number invalidates a verified code, because that code was
				// checked together with the old number.
				codeVerified = false;
				judgeDianhua();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		register_yangzhengma.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Both values are read again here so that check_code receives the current phone
				// and code pair.
				username_str = register_username.getEditableText().toString().trim();
				yangzhengma_str = register_yangzhengma.getEditableText().toString().trim();
				// The flag is cleared before judging, so an edited code never counts as verified;
				// only a new 4-character value triggers a fresh server check.
				codeVerified = false;
				judgeYanzhengma(username_str,yangzhengma_str);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		register_password.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				password_str = register_password.getEditableText().toString().trim();
				judgeSuo();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Counts down 60000 ms with a tick every 1000 ms; onTick shows the remaining whole
		// seconds.
		time = new TimeCount(60000, 1000);
	}
	/** 
	* @Description: Highlights the phone icon while the number is incomplete
	*/
	public void judgeDianhua(){
		// Lengths 0 and 11 pick one drawable and every other length picks the other, so a 12-digit
		// entry shows the same icon as an incomplete one. Only the length is tested here, not the
		// format.
		if (username_str.length() == 11 || username_str.length() == 0) {
			register_username_dianhua.setImageResource(R.drawable.dianhua_anzhuangtai);
		}else {
			register_username_dianhua.setImageResource(R.drawable.dianhua_liangzhuangtai);
		}
	}
	/** 
	* @Description: Highlights the code icon while incomplete and verifies a complete 4-digit code
	*/
	public void judgeYanzhengma(String phone,String code){
		// The length comes from yangzhengma_str, which the watcher set to the same value passed as
		// code. For example, typing a fifth character switches the icon back, and since
		// codeVerified was just cleared, the earlier verification no longer counts.
		if (yangzhengma_str.length() == 0 || yangzhengma_str.length() == 4) {
			register_yangzhengma_img.setImageResource(R.drawable.yanzhengma_anzhuangtai);
			if (yangzhengma_str.length() == 4) {
				check_code(phone, code);
			}
		}else {
			register_yangzhengma_img.setImageResource(R.drawable.yanzhengma_liangzhuangtai);
		}
	}
	/** 
	* @Description: Highlights the lock icon unless the password is empty or 16 characters long
	*/
	public void judgeSuo(){
		// Exactly 16 characters is treated like an empty field, so a 15- or 17-character password
		// gets the other icon. No length limit is enforced here.
		if (password_str.length() == 0 || password_str.length() == 16) {
			register_password_suo.setImageResource(R.drawable.password_anzhuangtai);
		}else {
			register_password_suo.setImageResource(R.drawable.password_liangzhuangtai);
		}
	}
	/** 
	* @Description: Validates the phone number and shows a toast if it is missing or invalid
	*/
	public boolean CheckPhone(String phone){
		boolean flag=false;
		// Empty and badly formed numbers each get their own toast, and flag stays false in both
		// cases.
		if (TextUtils.isEmpty(phone)) {
			getToast("\u8bf7\u8f93\u5165\u624b\u673a\u53f7", this);
		}else if (!isMobileNO(phone)) {
			getToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7", this);
		}else {
			flag=true;
		}
		return flag;
	}

	@Override
	public boolean isMobileNO(String mobiles) {
		// Requires exactly 11 digits: a leading 1, one character from the bracket class, then nine
		// more digits. For example, 13812345678 matches, 12812345678 fails at the second digit,
		// and a 10-digit number fails on length.
		Pattern p = Pattern.compile("^1[3|4|5|7|8][0-9]\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	/** 
	* @Description: Checks with the server whether the phone number can be registered
	*/
	public void check_phone(String phone){
		RequestParams params =new RequestParams();
		// The name parameter selects what the register check endpoint validates; check_password
		// reuses the same endpoint with name set to password.
		params.addBodyParameter("name", "mobile");
		params.addBodyParameter("param", phone);
		Helper.Post("https://store.sample-service.example/api/api.register.check.php?", params, new ResultListener() {
			@Override
			public void onSuccess(String arg0) {
				try {
					Log.d("---\u68c0\u67e5\u6ce8\u518c\u53f7\u7801---",arg0);
					JSONObject json =new JSONObject(arg0);
					// r selects the path: 0 asks for confirmation in the bangding dialog before
					// sending the SMS, 1 sends it at once, and 2 shows the already-registered
					// dialog. Any other value, or a response that fails to parse, leaves the
					// screen unchanged.
					if (json.optString("r").equals("0")) {
						bangding(RegisterActivity.this);
					}else if (json.optString("r").equals("1")) {
						sendsms(username_str);
					}else if (json.optString("r").equals("2")) {
						yizhuce(RegisterActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(String json) {
			}
		});
	}
	/** 
	* @Description: Requests an SMS verification code and starts the countdown on success
	*/
	public void sendsms(String phone) {
		// The progress dialog opens before the request and is closed on every path: success, parse
		// exception and network failure.
		ParentDialog.startDialog(RegisterActivity.this);
		RequestParams params =new RequestParams();
		params.addBodyParameter("mobile", phone);
		Helper.Post("https://store.sample-service.example/api/api.sms.index.php?", params, new ResultListener() {
			@Override
			public void onSuccess(String arg0) {
				try {
					JSONObject json =new JSONObject(arg0);
					ParentDialog.stopDialog();
					Log.d("------------------------", arg0);
					// Only r equal to 1 starts the countdown that locks the verification button;
					// any other value shows the server's msg text instead.
					if (json.optString("r").equals("1")) {
						time.start();
					}else {
						getToast(json.optString("msg"), RegisterActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ParentDialog.stopDialog();
				}
			}
			@Override
			public void onFailure(String json) {
				ParentDialog.stopDialog();
				getToast("网络异常", RegisterActivity.this);
			}
		});
	}
	/** 
	* @Description: Verifies the SMS code with the server
	*/
	public void check_code(String phone,String code) {
		RequestParams params =new RequestParams();
		params.addBodyParameter("mobile", phone);
		params.addBodyParameter("vcode", code);
		Helper.Post("https://store.sample-service.example/api/api.sms.check.php?", params, new ResultListener() {
			@Override
			public void onSuccess(String arg0) {
				try {
					JSONObject json =new JSONObject(arg0);
					// A confirmed code sets codeVerified, which the register button reads; a
					// rejected code shows the server's msg and leaves the flag false.
					if (json.optString("r").equals("1")) {
						codeVerified=true;
					}else {
						getToast(json.optString("msg"), RegisterActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(String json) {
			}
		});
	}
	/** 
	* @Description: Checks the password with the server and continues to the info screen if accepted
	*/
	public void check_password(String password) {
		RequestParams params =new RequestParams();
		params.addBodyParameter("name", "password");
		params.addBodyParameter("param", password);
		Helper.Post("https://store.sample-service.example/api/api.register.check.php?", params, new ResultListener() {
			@Override
			public void onSuccess(String arg0) {
				try {
					JSONObject json =new JSONObject(arg0);
					// On acceptance, mobile and password are read again from the fields, trimmed,
					// and stored in static RegisterBean fields before InfoActivity opens and this
					// screen closes.
					if (json.optString("r").equals("1")) {
						RegisterBean.mobile=register_username.getEditableText().toString().trim();
						RegisterBean.password=register_password.getEditableText().toString().trim();
						startActivity(new Intent(RegisterActivity.this,InfoActivity.class));
						RegisterActivity.this.finish();
					}else {
						getToast(json.optString("msg"), RegisterActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(String json) {
			}
		});
	}
	/** 
	* @Description: Shows the binding dialog; confirming sends the SMS code
	*/
	public void bangding(Activity activity){
		// A new dialog is inflated without a parent on each call. Cancel only dismisses it, while
		// confirm requests an SMS for the current username_str.
		LinearLayout call_layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.bangding_dialog, null);  
		final Dialog dialog = new Dialog(activity,R.style.dialog);
		dialog.setContentView(call_layout);
		dialog.show();
		TextView bangding_cancle=(TextView) call_layout.findViewById(R.id.bangding_cancle);
		TextView bangding_ok=(TextView) call_layout.findViewById(R.id.bangding_ok);
		bangding_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		bangding_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendsms(username_str);
				dialog.dismiss();
			}
		});
	}
	/** 
	* @Description: Shows the already-registered dialog with login and password recovery options
	*/
	public void yizhuce(Activity activity){
		LinearLayout call_layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.yizhuce_dialog, null);  
		final Dialog dialog = new Dialog(activity,R.style.dialog);
		dialog.setContentView(call_layout);
		dialog.show();
		TextView yizhuce_login=(TextView) call_layout.findViewById(R.id.yizhuce_login);
		TextView yizhuce_find=(TextView) call_layout.findViewById(R.id.yizhuce_find);
		// Both choices close the register screen as well as the dialog, sending the user on to
		// login or password recovery.
		yizhuce_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RegisterActivity.this,LoginActivity.class));
				RegisterActivity.this.finish();
				dialog.dismiss();
			}
		});
		yizhuce_find.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RegisterActivity.this,ForgetPasswordActivity.class));
				RegisterActivity.this.finish();
				dialog.dismiss();
			}
		});
	}
	/**
	 * An inner class so it can reach register_verification. onTick keeps the button unclickable
	 * and shows the seconds left, and onFinish restores its label and makes it clickable again.
	 */
	class TimeCount extends CountDownTimer{

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			register_verification.setText("\u9a8c\u8bc1");
			register_verification.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			register_verification.setClickable(false);
			// The integer division truncates, so for example 59400 ms remaining shows as 59s.
			register_verification.setText(millisUntilFinished / 1000 + "s");
		}
	}
}
