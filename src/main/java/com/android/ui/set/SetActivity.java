/*
 * Settings screen that sends taps to other screens, starts a version-check service, and logs the
 * user out by posting an is_online update. The views wired in initUI deliver their clicks to
 * onClick, which opens an activity, calls checkVersion, or calls alterState with "0". alterState
 * shows a progress dialog and posts the request, and every response path stops that dialog. A
 * successful logout clears Constants.authkey and the saved key before opening the login screen.
 * Both the back key and the set_black view open HomeActivity and finish this activity, instead of
 * simply popping the stack.
 */
package com.android.ui.set;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.base.BaseActivity;
import com.android.base.ParentDialog;
import com.android.bier.R;
import com.android.bier.application.MyApplication;
import com.android.constant.Constants;
import com.android.set.version.VersionUpdate;
import com.android.shard.UserSharedPreferences;
import com.android.ui.help.HelpActivity;
import com.android.ui.home.HomeActivity;
import com.android.ui.login.LoginActivity;
import com.android.ui.personinfo.PersoninfoActivity;
import com.android.xutils.Helper;
import com.android.xutils.ResultListener;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONObject;

public class SetActivity extends BaseActivity {

	private TextView 	set_person, set_cache, set_cache_number, set_help, set_about, set_loginout;//打开activity
	private RelativeLayout set_black, set_versionupdates;//退出，finish，版本更新
	private TextView 	set_version, set_address;
	
	/**
	 * Request code sent with the PersoninfoActivity intent; onActivityResult only forwards to
	 * super, so this activity does not inspect the result.
	 */
	protected static final int ALTER = 8967;

	@Override
	public void onClick(View v) {
		Intent i = null;
		
		switch (v.getId()) {
		// Opens HomeActivity explicitly and then finishes, the same as the back-key handling in
		// onKeyDown.
		case R.id.set_black:
			i = new Intent(this,HomeActivity.class);
			startActivity(i);
			finish();
			break;
		case R.id.set_person:
			i=new Intent(this,PersoninfoActivity.class);
			startActivityForResult(i, ALTER);
			break;
		case R.id.set_address:
			i=new Intent(this,SetAddressActivity.class);
			startActivity(i);
			break;
		case R.id.set_versionupdates:
			checkVersion();
			break;
		case R.id.set_help:
			i=new Intent(this,HelpActivity.class);
			startActivity(i);
			break;
		case R.id.set_loginout:
			// "0" is sent as the is_online value; the second argument is the toast text, which is
			// shown only when the server answers r == "1".
			alterState("0","成功退出");
			break;

		default:
			break;
		}
		

	}

	@Override
	protected int layoutID() {
		return R.layout.activity_set;
	}

	@Override
	protected void initUI() {
		
		 set_black = (RelativeLayout) findViewById(R.id.set_black);
		 set_black.setOnClickListener(this);
		 
		 set_person = (TextView) findViewById(R.id.set_person);
		 set_person.setOnClickListener(this);
		
		 set_cache = (TextView) findViewById(R.id.set_cache);
		 set_cache.setOnClickListener(this);
					
		 set_cache_number = (TextView) findViewById(R.id.set_cache_number);
		
		 set_help = (TextView) findViewById(R.id.set_help);
		 set_help.setOnClickListener(this);
		
		 set_about = (TextView) findViewById(R.id.set_about);
		 set_about.setOnClickListener(this);
				
		 set_loginout = (TextView) findViewById(R.id.set_loginout);
		 set_loginout.setOnClickListener(this);
		 
		 set_versionupdates = (RelativeLayout) findViewById(R.id.set_versionupdates);
		 set_versionupdates.setOnClickListener(this);
		 
		 set_version = (TextView) findViewById(R.id.set_version);
		 // Shows the package versionName with a "v" prefix; if the lookup throws, getVersion
		 // returns its fixed fallback label instead.
		 set_version.setText("v" + getVersion());
		 
		 set_address = (TextView) findViewById(R.id.set_address);
		 set_address.setOnClickListener(this);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * The static VersionUpdate.mContext and isShowMsg are set before startService, and
	 * MyApplication.downloaded is set to true right after the start call, without waiting for the
	 * service.
	 */
	public void checkVersion() {
		VersionUpdate.mContext = null;
		VersionUpdate.mContext = SetActivity.this;
		VersionUpdate.isShowMsg = false;
		Intent i = new Intent(this, VersionUpdate.class);
		startService(i);
		MyApplication.downloaded = true;
	}
	
	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	private String getVersion() {
		// Flag 0 asks getPackageInfo for no extra data; any exception, including
		// NameNotFoundException, is caught, so the caller gets the fallback text rather than null.
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			return version;
		} catch (Exception e) {
			e.printStackTrace();
			return "测试版";
		}
	}
	
	/**
	 * Posts name=is_online, param=<argument>, authkey and type "1". The JSON field r picks the
	 * branch: "1" logs out, "2" reports an expired login and opens the login screen without
	 * clearing the key, and any other value toasts the server's msg. Each branch stops the dialog,
	 * as do onFailure and the catch for unparsable JSON.
	 */
	public void alterState(String is_online, final String message){
		ParentDialog.startDialog(SetActivity.this);
		RequestParams params=new RequestParams();
		params.addBodyParameter("name", "is_online");
		params.addBodyParameter("param", is_online);
		params.addBodyParameter("authkey", Constants.authkey);
		params.addBodyParameter("type", "1");
		Helper.Post("https://store.example/api/api.user.update.php?", params, new ResultListener() {
			
			@Override
			public void onSuccess(String arg0) {
				Log.d("---修改状态---", arg0);
				
				JSONObject json;
				try {
					json = new JSONObject(arg0);

				if (json.optString("r").equals("1")) {
					ParentDialog.stopDialog();
					Toast.makeText(SetActivity.this, message, Toast.LENGTH_SHORT).show();
					// Clears both the static key and the copy in UserSharedPreferences before
					// LoginActivity is opened.
					Constants.authkey = "";
					UserSharedPreferences usp = new UserSharedPreferences(SetActivity.this);
					usp.setBKey(false);
					usp.setKey("");
					Intent it = new Intent(SetActivity.this,LoginActivity.class);
					SetActivity.this.startActivity(it);
					SetActivity.this.finish();
				} else if (json.optString("r").equals("2")) {
					ParentDialog.stopDialog();
					Toast.makeText(SetActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
					Intent it = new Intent(SetActivity.this,LoginActivity.class);
					SetActivity.this.startActivity(it);
					SetActivity.this.finish();
				} else {
					ParentDialog.stopDialog();
					Toast.makeText(SetActivity.this, json.optString("msg"), Toast.LENGTH_SHORT).show();
				}
				} catch (Exception e) {
					e.printStackTrace();
					ParentDialog.stopDialog();
				}
				
			}
			
			@Override
			public void onFailure(String arg0) {
				ParentDialog.stopDialog();
				Toast.makeText(SetActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed (returns true) and redirected to HomeActivity; every other key
		// goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(this,HomeActivity.class);
			startActivity(i);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
