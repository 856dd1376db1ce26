/*
 * Last step of resetting the payment password: the user enters a new six-digit password, and the
 * activity sends it with the ID number and record number that FindpaypassInfoActivity put in its
 * intent extras. The POST carries type 2, the session authkey and those three values. A reply code
 * of 1 shows a success toast and returns to WalletActivity. Code 2, or a msg equal to the
 * parameter-error text, sends the user to LoginActivity, and any other reply shows the server's
 * msg.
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
import com.android.bier.R;
import com.android.constant.Constants;
import com.android.gridpasswordview.GridPasswordView;
import com.android.ui.login.LoginActivity;
import com.android.xutils.Helper;
import com.android.xutils.ResultListener;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONObject;

public class FindPaypassActivity extends BaseActivity {
    private TextView findpaynewpass_ok;
    private GridPasswordView findpaynewpass_gridview;
    private RelativeLayout findpaynewpass_black;
    public Intent intent;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back control reopens WalletActivity explicitly and finishes, rather than relying on
		// the back stack.
		case R.id.findpaynewpass_black:
			startActivity(new Intent(FindPaypassActivity.this,WalletActivity.class));
			finish();
			break;
		case R.id.findpaynewpass_ok:
             // Only exactly six characters are sent; a shorter entry is ignored with no message.
             if (findpaynewpass_gridview.getPassWord().length()==6) {
            	 // Extras are read at submit time and hold the trimmed values from the previous
            	 // screen.
            	 intent = getIntent();
            	   alterPaypass(intent.getStringExtra("shenfenzheng"), intent.getStringExtra("beianhao"), findpaynewpass_gridview.getPassWord());
			}
			break;
		}
	}

	@Override
	protected int layoutID() {
		return R.layout.activity_find_paypass;
	}

	@Override
	protected void initUI() {
		findpaynewpass_ok=(TextView)findViewById(R.id.findpaynewpass_ok);
		findpaynewpass_gridview=(GridPasswordView)findViewById(R.id.findpaynewpass_gridview);
		findpaynewpass_black=(RelativeLayout)findViewById(R.id.findpaynewpass_black);
		findpaynewpass_black.setOnClickListener(this);
		findpaynewpass_ok.setOnClickListener(this);

	}
	public void alterPaypass(String shenfenzheng,String beianhao,String paypass){
		RequestParams params = new RequestParams();
		params.addBodyParameter("authkey", Constants.authkey);
		// The card and license_code fields receive the shenfenzheng and beianhao arguments
		// respectively.
		params.addBodyParameter("type","2");
		params.addBodyParameter("cashpass",paypass);
		params.addBodyParameter("card",shenfenzheng);
		params.addBodyParameter("license_code",beianhao);
		Helper.Post("https://store.example/api/api.user.set.php?", params, new ResultListener() {

			@Override
			public void onSuccess(String json) {
				Log.d("---设置新的支付密码---", json);
				try {
					JSONObject response=new JSONObject(json);						
					if (response.optString("r").equals("1")) {
						getToast("修改成功", FindPaypassActivity.this);
						startActivity(new Intent(FindPaypassActivity.this,WalletActivity.class));
						// Finishing after the start means that going back from WalletActivity does
						// not return to this form.
						finish();
					}else if (response.optString("r").equals("2")) {
	            		ParentDialog.stopDialog();
	            		Toast.makeText(FindPaypassActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
	            		startActivity(new Intent(FindPaypassActivity.this,LoginActivity.class));
	            		finish();
	            	}else if("参数错误".equals(response.optString("msg"))){
	            		ParentDialog.stopDialog();
	            		Toast.makeText(FindPaypassActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
	            		startActivity(new Intent(FindPaypassActivity.this,LoginActivity.class));
	            		finish();	
	            	}else {
	        			getToast(response.optString("msg"),FindPaypassActivity.this);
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

}
