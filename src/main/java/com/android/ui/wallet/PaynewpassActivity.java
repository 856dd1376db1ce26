/*
 * Second step of setting a six-digit payment password. The user enters the password again, and on
 * confirm it is compared with the first entry, which PaypassActivity passes in the "paypassword"
 * extra. If they match, the password is posted to the user-settings endpoint with type "1". If
 * they differ, a toast is shown and the flow restarts on a fresh PaypassActivity. The reply's "r"
 * field decides what happens next: "1" caches the password and opens AddBankcardActivity, "2" or a
 * "参数错误" message sends the user to login, and anything else shows the server's message.
 */
package com.android.ui.wallet;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.base.BaseActivity;
import com.android.base.ParentDialog;
import com.android.bean.PersoninfoBean;
import com.android.bier.R;
import com.android.constant.Constants;
import com.android.gridpasswordview.GridPasswordView;
import com.android.ui.login.LoginActivity;
import com.android.xutils.Helper;
import com.android.xutils.ResultListener;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONObject;

public class PaynewpassActivity extends BaseActivity {
	private TextView paynewpass_ok;						// 确定
	private GridPasswordView paynewpass_gridview;		// 六位支付密码
	private RelativeLayout paynewpass_black;			// 返回
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.paynewpass_ok:													// 确定
			// Confirm does nothing unless exactly six digits have been entered, so a short entry
			// gets no feedback.
			if( passwordLength() )													// 判断六位密码
			{
				Intent intent = getIntent();
				
				// If the launching Intent lacks the "paypassword" extra, getStringExtra yields
				// null and equals returns false, which takes the mismatch branch.
				if( paynewpass_gridview.getPassWord().equals(intent.getStringExtra("paypassword")) )		// 确认两次输入的支付密码
				{
					setPaypass(paynewpass_gridview.getPassWord());
				}
				else
				{
					getToast("两次密码不一致", this);
					// Finishing after the start removes this confirmation screen from the back
					// stack, so the user returns to a clean first step.
					Intent intent1 = new Intent(this, PaypassActivity.class);
					startActivity(intent1);
					finish();
				}
			}
			
			break;
		case R.id.paynewpass_black:													// 返回
			// Back starts a new PaypassActivity instead of only finishing, and the PaypassActivity
			// that launched this screen stays in the back stack below it.
			startActivity(new Intent(this, PaypassActivity.class));
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected int layoutID() {
		return R.layout.activity_paynewpass;
	}
	@Override
	protected void initUI() {
		paynewpass_ok = (TextView) findViewById(R.id.paynewpass_ok);
		paynewpass_ok.setOnClickListener(this);
		paynewpass_gridview = (GridPasswordView) findViewById(R.id.paynewpass_gridview);
		
		paynewpass_black = (RelativeLayout) findViewById(R.id.paynewpass_black);
		paynewpass_black.setOnClickListener(this);
	}
	
	public boolean passwordLength() {
		if( paynewpass_gridview.getPassWord().length() == 6 ) {
			return true; 
		}
		else {
			return false;
		}
	}
	
	// 设置支付密码
	public void setPaypass(final String pass) {
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("authkey", Constants.authkey);
		params.addBodyParameter("type", "1");
		params.addBodyParameter("cashpass", pass);
		Helper.Post("https://service.example/api/api.user.set.php?", params, new ResultListener() {

			@Override
			public void onSuccess(String result) {
				Log.d("--设置支付密码--", result);
				
				try {
					JSONObject jsObject = new JSONObject(result);
					if( jsObject.optString("r").equals("1") )				// 设置成功
					{
						getToast("设置成功", PaynewpassActivity.this);
						
						// Updating the shared cashpass is what makes WalletActivity see a password
						// and show the verification popup rather than this setup flow.
						PersoninfoBean.cashpass = pass;
						
						Intent addbanks_intent = new Intent(PaynewpassActivity.this, AddBankcardActivity.class);			// 添加银行卡
						startActivity(addbanks_intent);
						finish();
					}
					else if (jsObject.optString("r").equals("2")) {			// 登陆过期
						ParentDialog.stopDialog();
						Toast.makeText(PaynewpassActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(PaynewpassActivity.this, LoginActivity.class));
						finish();
					}
					else if("参数错误".equals(jsObject.optString("msg"))) {
						ParentDialog.stopDialog();
						Toast.makeText(PaynewpassActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(PaynewpassActivity.this, LoginActivity.class));
						finish();
					}
					else {
						getToast(jsObject.optString("msg"), PaynewpassActivity.this);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String error) {
				
			}
		});
	}
}
