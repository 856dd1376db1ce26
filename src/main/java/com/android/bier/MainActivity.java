/*
 * Launch screen that decides where the user goes next. onCreate starts a background thread that
 * waits three seconds and then checks the stored credentials: with no saved key it opens login;
 * otherwise it copies the key into Constants.authkey and posts it to the user endpoint. The
 * reply's store_info status picks the review-pending, review-passed, review-failed, home or
 * address screen, and every branch finishes this activity. In parallel, a location listener
 * records the first reported city in the static city_name.
 */
package com.android.bier;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.widget.Toast;

import com.android.bean.PersoninfoBean;
import com.android.constant.Constants;
import com.android.map.LocationService;
import com.android.shard.UserSharedPreferences;
import com.android.ui.home.HomeActivity;
import com.android.ui.login.LoginActivity;
import com.android.ui.register.AuditCentreActivity;
import com.android.ui.register.AuditLoserActivity;
import com.android.ui.register.AuditSucceedActivity;
import com.android.ui.register.RegisterActivity;
import com.android.ui.set.SetAddressActivity;
import com.android.xutils.Helper;
import com.android.xutils.ResultListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONObject;

public class MainActivity extends Activity{
	public LocationService locationService;
	
    /**
     * Lets only the first non-null fix update city_name; later callbacks are ignored.
     */
    boolean isFirstLoc = true;// 是否首次定位
    
    /**
     * Filled from store_info when the user call succeeds; static so it can be read after this
     * activity finishes.
     */
    public static  String Is_online="";
	public static String alias = "";

	public static String city_name;
	private BaiduMap mBaiduMap;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        // Runs the delayed credential check off the main thread so the splash layout stays visible
        // during the wait.
        new Thread(runnable).start();
        
    
        //定位
        locationService = new LocationService(getApplicationContext());
		locationService.registerListener(mListener);
		locationService.start();
    }
	
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			try {
				// This three-second pause is the splash delay. Any exception here, interruption
				// included, is only printed, and no screen is opened.
				Thread.sleep(3000L);
				UserSharedPreferences usp=new UserSharedPreferences(MainActivity.this);
			    // When getBKey is true, the stored key becomes the global authkey and is checked
			    // with the server; otherwise login opens right away.
			    if (usp.getBKey()) {
					Constants.authkey=usp.getKey();
					getPersoninfo(usp.getKey());
				   }
				else {
					startActivity(new Intent(MainActivity.this, LoginActivity.class));
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
    /*****
	 * 百度地图定位监听函数
	 */
   private BDLocationListener mListener = new BDLocationListener() {

	@Override
	public void onReceiveLocation(BDLocation location){
		if (location != null && isFirstLoc) {
			isFirstLoc = false;
			String city = location.getCity();
			if (city != null && city.length() > 0) {
				// Drops the last character of the city: a four-character name keeps its first
				// three, and a one-character name becomes empty.
				MainActivity.city_name = city.substring(0, city.length() - 1);
				Log.d("---定位城市---", MainActivity.city_name);
			}
			
		}
	}

};

	/**
	 * Posts authkey and routes on the reply. r equal to 1 with a store_info leads to a status
	 * screen, and r equal to 1 without one leads to registration. r equal to 2 means an expired
	 * login. Any other r, or a parse error, falls through to the login fallback below.
	 */
	public void getPersoninfo(String key) {// 获取商户信息
		RequestParams params = new RequestParams();
		params.addBodyParameter("authkey", key);
		Helper.Post("https://store.example/api/api.user.index.php?", params, new ResultListener() {

			@Override
			public void onSuccess(String json) {
				try {
					JSONObject obj = new JSONObject(json);
					Log.d("------welcom用户信息-------", json);
					if (obj.optString("r").equals("1")) {
						JSONObject  data=new JSONObject(obj.optString("data"));
						 String storeInfoText = data.optString("store_info");
						 // Both an empty value and the literal text null count as no store,
						 // sending the user to registration.
						 if (!"".equals(storeInfoText)&&!"null".equals(storeInfoText)) {
							JSONObject  store_info =new JSONObject(storeInfoText);
							Log.d("---data---", data+"");
								Log.d("---store_info---", store_info+"");
							Is_online= store_info.optString("is_online");
							alias=store_info.optString("alias");
							// Scope and coordinates go into the shared Constants before routing,
							// so the next screen finds them already set.
							Constants.serverRadius=store_info.optString("server_scope");
							Constants.serverLat=store_info.optString("latitude");
							Constants.serverLng=store_info.optString("longitude");
							// Status 0 opens the pending screen, and 1 consults the locally stored
							// status flag. Status 2 saves the rejected data and opens the failed
							// screen. Any other status starts nothing here and reaches the
							// fallback below.
							if ("0".equals(store_info.optString("status"))) { //0:审核已提交
								startActivity(new Intent(MainActivity.this, AuditCentreActivity.class));
								finish();
							}else if ("1".equals(store_info.optString("status"))) {
								UserSharedPreferences shard=new UserSharedPreferences(MainActivity.this);
								// With the local flag set, a server_scope of exactly "0" raises
								// isServer and opens SetAddressActivity, while any other value
								// goes home. Without the flag, the review-passed screen shows.
								if (shard.getStatus()) {
									if ("0".equals(Constants.serverRadius)) {
										Constants.isServer=true;
										startActivity(new Intent(MainActivity.this, SetAddressActivity.class));
										finish();
									}else {
										startActivity(new Intent(MainActivity.this, HomeActivity.class));
										finish();
									}
								}else {
									startActivity(new Intent(MainActivity.this, AuditSucceedActivity.class));
									finish();
								}
								
							}else if ("2".equals(store_info.optString("status"))) { //审核失败	
								PersoninfoBean.note=store_info.optString("note");
								// Copies the rejected submission's fields into preferences so they
								// outlive this activity.
								UserSharedPreferences usp = new UserSharedPreferences(MainActivity.this);
								usp.setName(store_info.optString("true_name"));
								usp.setIDcard(store_info.optString("card"));
								usp.setStoreName(store_info.optString("store_name"));
								usp.setRegNum(store_info.optString("license_code"));
								
								usp.setHand_images(store_info.optString("handheld_iamges"));
								usp.setCard_images(store_info.optString("card_images"));
								usp.setCard_images1(store_info.optString("card_images1"));
								usp.setLicense_images(store_info.optString("license"));
								startActivity(new Intent(MainActivity.this, AuditLoserActivity.class));
								finish();
							}
						 }else {
								getToast("此账号不是商户账号，请注册", MainActivity.this);
								startActivity(new Intent(MainActivity.this,RegisterActivity.class));
								finish();
							}

					} else if (obj.optString("r").equals("2")) {
						Toast.makeText(MainActivity.this,"登陆过期", Toast.LENGTH_SHORT).show();
					    startActivity(new Intent(MainActivity.this, LoginActivity.class));
						finish();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// 其他回复：去登录页，不让启动页停着
				if (!isFinishing()) {
					startActivity(new Intent(MainActivity.this, LoginActivity.class));
					finish();
				}
			}

			@Override
			public void onFailure(String msg) {
				getToast("网络异常", MainActivity.this);
				startActivity(new Intent(MainActivity.this, LoginActivity.class));
				finish();
			}
		});

	}
	/**
	 * Shows a short toast centered on screen rather than in the default bottom position.
	 */
	public void getToast(String str,Activity con){
		Toast toast = Toast.makeText(con,str,Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER,0,0);
		toast.show();
		
	}
}
