/*
 * Loads the user's coupons from the server and shows them in a list, or an empty-state text when
 * there are none. getCouponList clears list_coupon, posts the auth key and rebuilds the adapter
 * from the response, using r as the wallet screens do: 1 succeeds, while 2 or msg 参数错误 returns to
 * login. A broadcast receiver registered in initUI and unregistered in onDestroy reruns
 * getCouponList whenever an intent with DYNAMICACTION arrives, so other code can trigger a
 * refresh.
 */
package com.android.ui.wallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.adapter.CouponAdapter;
import com.android.base.BaseActivity;
import com.android.base.ParentDialog;
import com.android.bean.CouponBean;
import com.android.bier.R;
import com.android.constant.Constants;
import com.android.ui.login.LoginActivity;
import com.android.xutils.Helper;
import com.android.xutils.ResultListener;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponActivity extends BaseActivity {

	private RelativeLayout coupon_black;
	private ListView coupon_list;
	public List<CouponBean> list_coupon = new ArrayList<CouponBean>();
	public CouponAdapter couponadapter;
	private TextView coupon_no;
	
	/**
	 * Action the receiver listens for; a broadcast carrying it reloads the coupons.
	 */
	private static final String DYNAMICACTION = "com.bier.coupon.dynamicreceiver";

	@Override
	protected int layoutID() {
		return R.layout.activity_coupon;
	}

	@Override
	protected void initUI() {
		coupon_black = (RelativeLayout) findViewById(R.id.coupon_black);
		coupon_black.setOnClickListener(this);

		coupon_list = (ListView) findViewById(R.id.coupon_list);
		
		coupon_no = (TextView) findViewById(R.id.coupon_no);
		
		getCouponList();
		
		IntentFilter dynamic_filter = new IntentFilter();
		dynamic_filter.addAction(DYNAMICACTION);
		// Stays registered for the life of the activity; the matching unregister in onDestroy
		// keeps the receiver from leaking.
		registerReceiver(dynamicReceiver, dynamic_filter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.coupon_black:
			startActivity(new Intent(CouponActivity.this, WalletActivity.class));
			finish();
			break;

		default:
			break;
		}
	}

	public void getCouponList() {
		// Cleared first, so a refresh from the broadcast replaces the coupons instead of appending
		// to them.
		list_coupon.clear();
		ParentDialog.startDialog(CouponActivity.this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("authkey", Constants.authkey);
		Helper.Post("https://shop.example/api/api.coupon.index.php?", params, new ResultListener() {

			@Override
			public void onSuccess(String arg0) {
				Log.d("---优惠劵列表---", arg0);
				try {
					JSONObject json = new JSONObject(arg0);
					if ("1".equals(json.optString("r"))) {
						
						Log.d("---data---", json.optString("data"));
						
						// optString turns a JSON null into the text "null", so either a null or an
						// empty-array data leads to the empty state.
						if (!"null".equals(json.optString("data")) && !"[]".equals(json.optString("data"))) {

							coupon_no.setVisibility(View.GONE);
							coupon_list.setVisibility(View.VISIBLE);

							// data is parsed again from its string form, which works whether the
							// server sent an array or a string holding one.
							JSONArray data = new JSONArray(json
									.optString("data"));
							for (int i = 0; i < data.length(); i++) {
								// Closes the dialog on the first entry; later iterations repeat
								// the call.
								ParentDialog.stopDialog();
								JSONObject obj = (JSONObject) data.get(i);
								CouponBean coupon = new CouponBean();
								coupon.setCoupon_sn(obj.optString("coupon_sn"));
								coupon.setDenomination(obj
										.optString("denomination"));
								coupon.setId(obj.optString("id"));
								coupon.setOverdue_time(obj
										.optString("overdue_time"));

								list_coupon.add(coupon);
							}
							couponadapter = new CouponAdapter(
									CouponActivity.this, list_coupon);
							coupon_list.setAdapter(couponadapter);

						} else {
							coupon_no.setVisibility(View.VISIBLE);
							coupon_list.setVisibility(View.GONE);
							ParentDialog.stopDialog();
						}
					} else if ("2".equals(json.optString("r"))) {
						ParentDialog.stopDialog();
						Toast.makeText(CouponActivity.this, "登陆过期",
								Toast.LENGTH_SHORT).show();
						startActivity(new Intent(CouponActivity.this,
								LoginActivity.class));
						finish();
					} else if ("参数错误".equals(json.optString("msg"))) {
						ParentDialog.stopDialog();
						Toast.makeText(CouponActivity.this, "登陆过期",
								Toast.LENGTH_SHORT).show();
						startActivity(new Intent(CouponActivity.this,
								LoginActivity.class));
						finish();
					} else {
						// Other results close the dialog and show the server's msg, leaving the
						// current list and visibility unchanged.
						ParentDialog.stopDialog();
						getToast(json.optString("msg"), CouponActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String json) {
				ParentDialog.stopDialog();
				getToast("网络异常", CouponActivity.this);
			}
		});
	}
	
	/**
	 * 动态注册广播
	 */
	private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again, although the filter only admits DYNAMICACTION;
			// onReceive runs on the main thread, so the reload can touch views.
			if (intent.getAction().equals(DYNAMICACTION)) {
				getCouponList();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, pairing with the registration in initUI.
		unregisterReceiver(dynamicReceiver);
		super.onDestroy();
	}

}
