/*
 * Shows the fee breakdown for one order. initUI binds each fee row and its value text, then posts
 * the order id from the "orderdealits_id" extra, with the stored authkey, to the order detail
 * endpoint. On success it writes every amount with a 元 suffix, and for type 1 orders it makes a
 * second request for the lock name. A result code "2" or a "参数错误" message counts as an expired
 * login: it opens LoginActivity and closes this screen. The back row opens HomeActivity instead of
 * returning to the previous screen.
 */
package com.android.ui.proceeds;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.base.BaseActivity;
import com.android.base.ParentDialog;
import com.android.bier.R;
import com.android.constant.Constants;
import com.android.ui.home.HomeActivity;
import com.android.ui.login.LoginActivity;
import com.android.xutils.Helper;
import com.android.xutils.ResultListener;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONObject;

public class ChargeDealitsActivity extends BaseActivity {
	private RelativeLayout charge_black;
	private LinearLayout charge_type;//锁类型
	private LinearLayout charge_kaisuo;//开锁费用
	private LinearLayout charge_huansuo;//换锁费用
	private LinearLayout charge_night;//深夜费
	private LinearLayout charge_youhui;//优惠
	private LinearLayout charge_oldmoney;//优惠前费用
	private LinearLayout charge_money;//实际支付费用
	/**
	 * Value texts paired with the rows above; only the order detail and lock detail callbacks fill
	 * them.
	 */
	private TextView charge_type_tv;
	private TextView charge_kaisuo_tv;
	private TextView charge_huansuo_tv;
	private TextView charge_night_tv;
	private TextView charge_youhui_tv;
	private TextView charge_oldmoney_tv;
	private TextView charge_money_tv;
	@Override
	public void onClick(View v) {
		// Back starts a fresh HomeActivity and finishes this screen, so the order screen that
		// opened it is not resumed.
		switch (v.getId()) {
		case R.id.charge_black://返回
			Intent intent=new Intent(this,HomeActivity.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected int layoutID() {
		return R.layout.activity_charge_dealits;
	}

	@Override
	protected void initUI() {
		charge_black=(RelativeLayout) findViewById(R.id.charge_black);
		charge_black.setOnClickListener(this);
		charge_type=(LinearLayout) findViewById(R.id.charge_type);
		charge_type_tv=(TextView) findViewById(R.id.charge_type_tv);
		charge_kaisuo=(LinearLayout) findViewById(R.id.charge_kaisuo);
		charge_kaisuo_tv=(TextView) findViewById(R.id.charge_kaisuo_tv);
		charge_huansuo=(LinearLayout) findViewById(R.id.charge_huansuo);
		charge_huansuo_tv=(TextView) findViewById(R.id.charge_huansuo_tv);
		charge_night=(LinearLayout) findViewById(R.id.charge_night);
		charge_night_tv=(TextView) findViewById(R.id.charge_night_tv);
		charge_youhui=(LinearLayout) findViewById(R.id.charge_youhui);
		charge_youhui_tv=(TextView) findViewById(R.id.charge_youhui_tv);
		charge_oldmoney=(LinearLayout) findViewById(R.id.charge_oldmoney);
		charge_oldmoney_tv=(TextView) findViewById(R.id.charge_oldmoney_tv);
		charge_money=(LinearLayout) findViewById(R.id.charge_money);
		charge_money_tv=(TextView) findViewById(R.id.charge_money_tv);
		// Views must be bound before this call because both callbacks write into them; the id is
		// the one OrderDealitsActivity puts in the "orderdealits_id" extra.
		getOrderAetails(getIntent().getStringExtra("orderdealits_id"));
	}
	public void getOrderAetails(String orderid){
		// The progress dialog opened here is closed by the success, expiry, parse-error and
		// network-failure paths below.
		ParentDialog.startDialog(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("authkey", Constants.authkey);
		params.addBodyParameter("orderid", orderid);	
		Helper.Post("https://shop.example/api/api.order.detail.php?",params,new ResultListener() {
			@Override
			public void onSuccess(String result) {
				Log.d("---订单详情---",result);
				try {
					JSONObject json = new JSONObject(result);
					// optString returns "" for a missing key, so a missing r falls through to the
					// msg check instead of throwing.
					if (json.optString("r").equals("1")) {		
						// optString on a nested object yields its JSON text, which is parsed again
						// here; if data is missing the parse throws and the catch closes the
						// dialog.
						JSONObject data = new JSONObject(json.optString("data"));		
							// Type 2 hides the lock-type and unlock-fee rows, type 1 shows them
							// and fetches the lock name, and any other type leaves them as laid
							// out.
							if(data.optString("type").equals("2")){
								charge_type.setVisibility(View.GONE);
								charge_kaisuo.setVisibility(View.GONE);								
							}else if(data.optString("type").equals("1")){
								charge_type.setVisibility(View.VISIBLE);
								charge_kaisuo.setVisibility(View.VISIBLE);
								getLockType(data.optString("goods_id"));
							}
							// These fields are written for every type; a missing field shows just
							// "元", and coupon_money "5" shows as "-5元".
							charge_kaisuo_tv.setText(data.optString("goods_money")+"元");
							charge_huansuo_tv.setText(data.optString("other_amount")+"元");
							charge_night_tv.setText(data.optString("night_money")+"元");
							charge_money_tv.setText(data.optString("paid_amount")+"元");
							charge_oldmoney_tv.setText(data.optString("real_amount")+"元");
							charge_youhui_tv.setText("-"+data.optString("coupon_money")+"元");
						ParentDialog.stopDialog();
					}else if (json.optString("r").equals("2")) {
						ParentDialog.stopDialog();
						Toast.makeText(ChargeDealitsActivity.this,"登陆过期", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(ChargeDealitsActivity.this,LoginActivity.class));
						finish();	
					}else if("参数错误".equals(json.optString("msg"))){
						ParentDialog.stopDialog();
						Toast.makeText(ChargeDealitsActivity.this,"登陆过期", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(ChargeDealitsActivity.this,LoginActivity.class));
						finish();	
					}
				} catch (Exception e) {
					// Malformed JSON only closes the dialog, so the rows keep their layout
					// defaults.
					ParentDialog.stopDialog();
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(String error) {
				ParentDialog.stopDialog();
				getToast("网络异常", ChargeDealitsActivity.this);
			}
		});
	}
	/**
	 * Sends only the lock id, with no authkey and no dialog; on network failure charge_type_tv
	 * keeps its layout text.
	 */
	public void getLockType(String id){
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		Helper.Post("https://shop.example/api/api.lock.detail.php?",params,new ResultListener() {
			@Override
			public void onSuccess(String result) {
				Log.d("---锁详情---",result);
				try {
					JSONObject json = new JSONObject(result);
					if (json.optString("r").equals("1")) {			
						JSONObject data = new JSONObject(json.optString("data"));
						charge_type_tv.setText(data.optString("name"));								
					}else if("参数错误".equals(json.optString("msg"))){
						Toast.makeText(ChargeDealitsActivity.this,"登陆过期", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(ChargeDealitsActivity.this,LoginActivity.class));
						finish();	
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
