/*
 * Handles the confirmation step of setting a withdrawal payment password. The user re-enters a
 * six-digit password, which is compared with the one passed in the launching intent under
 * "withdrawpaypassword". On a match the password is posted with type "1" and the stored auth key.
 * The reply's JSON "r" field then decides whether to save the password and open
 * AddaccountActivity, send the user to login, or toast the server's message. A mismatch restarts
 * from WithdrawPayActivity, and the back area returns to WalletActivity.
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

public class WithdrawpaynewActivity extends BaseActivity{

	private TextView paynewpass_ok;
	private GridPasswordView paynewpass_gridview;
	private RelativeLayout paynewpass_black;
	/**
	 * Dispatches on the clicked view's id; only the confirm text and the back layout get this
	 * listener in initUI, so the grid view never arrives here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.paynewpass_ok:
			// Nothing happens until exactly six digits are entered, so a tap with shorter input is
			// silently ignored.
			if(passwordLength()){
				Intent intent=getIntent();
				String paypass=intent.getStringExtra("withdrawpaypassword");
				// If the extra is absent, paypass is null and equals returns false, so the user is
				// sent back to WithdrawPayActivity to start over.
				if(!paynewpass_gridview.getPassWord().equals(paypass)){
					getToast("两次密码不一致", WithdrawpaynewActivity.this);
					Intent intent1=new Intent(WithdrawpaynewActivity.this,WithdrawPayActivity.class);
					startActivity(intent1);
					finish();
				}else{
					setPaypass(paynewpass_gridview.getPassWord());
				}
			}
			break;
		case R.id.paynewpass_black:
			Intent intent=new Intent(WithdrawpaynewActivity.this, WalletActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
		
	}
	@Override
	protected int layoutID() {
		return R.layout.activity_withdrawpaynew;
	}

	@Override
	protected void initUI() {
	    paynewpass_ok=(TextView) findViewById(R.id.paynewpass_ok);
	    paynewpass_ok.setOnClickListener(this);
	    paynewpass_gridview=(GridPasswordView) findViewById(R.id.paynewpass_gridview);
	    paynewpass_black=(RelativeLayout) findViewById(R.id.paynewpass_black);
	    paynewpass_black.setOnClickListener(this);
	    
	}
	
	/**
	 * Returns true only for a length of exactly 6; for example "12345" gives false, and so does a
	 * seven-character string.
	 */
	public boolean passwordLength(){
		if(paynewpass_gridview.getPassWord().length()==6){
			return true;
		}else{
			return false;
		}
		
	}
	public void setPaypass(final String pass){
		RequestParams params = new RequestParams();
		 params.addBodyParameter("authkey", Constants.authkey);
		 params.addBodyParameter("type", "1");
		 params.addBodyParameter("cashpass", pass);
		 // The request result is handled asynchronously in the listener below; onSuccess parses
		 // the result text as JSON.
		 Helper.Post("https://server.example/api/api.user.set.php?", params, new ResultListener() {

			@Override
			public void onSuccess(String result) {
				Log.d("--设置支付密码--", result);
				
				try {
					JSONObject json=new JSONObject(result);
					// An "r" of "1" is success; this branch does not finish this activity, unlike
					// the expired-login branches.
					if(json.optString("r").equals("1")){
						getToast("设置成功", WithdrawpaynewActivity.this);
						// Keeps the new password in the static PersoninfoBean.cashpass so other
						// screens can read it without another request.
						PersoninfoBean.cashpass=pass;
						Intent intent=new Intent(WithdrawpaynewActivity.this,AddaccountActivity.class);
						startActivity(intent);
					}else if (json.optString("r").equals("2")) {
						ParentDialog.stopDialog();
						Toast.makeText(WithdrawpaynewActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
						Intent intent=new Intent(WithdrawpaynewActivity.this,LoginActivity.class);
						startActivity(intent);
						finish();
					} else if ("参数错误".equals(json.optString("msg"))) {
						ParentDialog.stopDialog();
						Toast.makeText(WithdrawpaynewActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
						Intent intent=new Intent(WithdrawpaynewActivity.this,LoginActivity.class);
						startActivity(intent);
						finish();
					}else{
						// Any other reply only shows the server's "msg"; optString yields an empty
						// string if it is absent.
						getToast(json.optString("msg"), WithdrawpaynewActivity.this);
					}
					
				} catch (Exception e) {
					// Unparsable replies are only printed, so the user sees no feedback.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String json) {
				
			}
			 
		 });
	}

}
