/*
 * Shows one order's address, paid amount and a call button, and lets the user go offline or
 * online. initUI takes the order id from the "push_orderid" extra when
 * ProceedsActivity.detailsFromPush is true, otherwise from ProceedsActivity.orderid, requests the
 * order detail and binds the views. The detail callback fills the address, the amount and the
 * phone number used by the call dialog. The down and up buttons post an is_online value of "0" or
 * "1"; on success this screen broadcasts DYNAMICACTION, opens HomeActivity and finishes. The
 * charge row forwards the same order id to ChargeDealitsActivity.
 */
package com.android.ui.proceeds;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class OrderDealitsActivity extends BaseActivity {
	private String order_money;
	private String address;
	/**
	 * Set from "mobile" in the detail response and used by the call dialog; it stays null until
	 * that response arrives.
	 */
	private String phone;
	/**
	 * Id of the displayed order, forwarded to ChargeDealitsActivity as "orderdealits_id".
	 */
	private String orderid="";
	private TextView orderdatils_address;//订单地址
	private ImageView orderdatils_phone;//电话
	private TextView orderdatils_money;//金额
	private TextView orderdatils_down;
	private TextView orderdatils_up;
	private LinearLayout order_dealits_charge;
	/**
	 * Action of the broadcast sent after a successful online/offline change.
	 */
	private static final String DYNAMICACTION = "com.android.bier.orderdeal";//广播的action
	/**
	 * Static flag: true after tapping offline, false after tapping online, set before the server
	 * answers.
	 */
	public static boolean is_Up=true;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.orderdatils_phone://打电话
			call(phone,this);
			break;
		case R.id.orderdatils_down://下线
			// The flag changes even if the update request later fails.
			is_Up=true;
			alterState("0", "您已下线");
			
			break;
		case R.id.orderdatils_up://上线
			is_Up=false;
			alterState("1", "您已上线");
			
			break;
		case R.id.order_dealits_charge://详情
			Intent intent=new Intent(this,ChargeDealitsActivity.class);
			intent.putExtra("orderdealits_id", orderid);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected int layoutID() {
		return R.layout.activity_order_dealits;
	}

	@Override
	protected void initUI() {
		// A push opens the order named in its own extra; other entries use the id ProceedsActivity
		// stored statically.
		if(ProceedsActivity.detailsFromPush==true){
			Intent intent=getIntent();
			orderid=intent.getStringExtra("push_orderid");
			// The callback writes into orderdatils_address and orderdatils_money, which are bound
			// below, so it relies on initUI finishing first.
			getOrderAetails(intent.getStringExtra("push_orderid"));
		}else{
		    orderid=ProceedsActivity.orderid;
		    getOrderAetails(ProceedsActivity.orderid);
		    // a later notification opens its own order again
		    ProceedsActivity.detailsFromPush=true;
		}
		orderdatils_address=(TextView) findViewById(R.id.orderdatils_address);
		orderdatils_address.setText(address);
		orderdatils_phone=(ImageView) findViewById(R.id.orderdatils_phone);
		orderdatils_phone.setOnClickListener(this);
		orderdatils_money=(TextView) findViewById(R.id.orderdatils_money);
		orderdatils_down=(TextView) findViewById(R.id.orderdatils_down);
		orderdatils_down.setOnClickListener(this);
		orderdatils_up=(TextView) findViewById(R.id.orderdatils_up);
		orderdatils_up.setOnClickListener(this);
		order_dealits_charge=(LinearLayout) findViewById(R.id.order_dealits_charge);
		order_dealits_charge.setOnClickListener(this);
	}
	@Override
	public void call(final String tel, final Activity activity) {
		LinearLayout call_layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.call_dialog, null);
		final Dialog dialog = new Dialog(activity,R.style.dialog);
		dialog.setContentView(call_layout);
		dialog.show();
		TextView phone_call = (TextView) call_layout.findViewById(R.id.phone_call);
		TextView call_ok = (TextView) call_layout.findViewById(R.id.call_ok);
		TextView call_cancel = (TextView) call_layout.findViewById(R.id.call_cancel);
		phone_call.setText(tel);
		call_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials without user confirmation in the dialer, which Android allows
				// only with the CALL_PHONE permission; without it startActivity throws
				// SecurityException.
				Intent phoneIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + tel));
				activity.startActivity(phoneIntent);
			}
		});
		call_cancel.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	/**
	 * Updates the user's is_online field to the given value ("0" offline, "1" online) with type
	 * "1" and the authkey; message is the toast shown on success.
	 */
	public void alterState(String is_online,final String message){
		RequestParams params = new RequestParams();
		params.addBodyParameter("name", "is_online");
		params.addBodyParameter("param", is_online); 
		params.addBodyParameter("authkey",  Constants.authkey);
		params.addBodyParameter("type", "1");
		Helper.Post("https://shop.example/api/api.user.update.php?", params,
				new ResultListener() {
					@Override
					public void onSuccess(String result) {
						Log.d("---修改状态---", result);
						try {
							JSONObject json = new JSONObject(result);
							// On success the broadcast is sent before finishing, so listeners hear
							// of the change before HomeActivity takes over.
							if (json.optString("r").equals("1")) {
								Toast.makeText(OrderDealitsActivity.this, message, Toast.LENGTH_SHORT).show();
								setDynamicReceiver();
								Intent intent=new Intent(OrderDealitsActivity.this, HomeActivity.class);
								startActivity(intent);
								finish();
							} else if (json.optString("r").equals("2")) {
								// Code 2 or a "参数错误" message is handled as an expired login, as in
								// the detail request.
								ParentDialog.stopDialog();
								Toast.makeText(OrderDealitsActivity.this,"登陆过期", Toast.LENGTH_SHORT).show();
								startActivity(new Intent(OrderDealitsActivity.this,LoginActivity.class));
								finish();
							}else if ("参数错误".equals(json.optString("msg"))) {
								ParentDialog.stopDialog();
								Toast.makeText(OrderDealitsActivity.this,"登陆过期", Toast.LENGTH_SHORT).show();
								startActivity(new Intent(OrderDealitsActivity.this,LoginActivity.class));
								finish();
							}else {
								// Any other result shows the server's msg and stays on this
								// screen.
								Toast.makeText(OrderDealitsActivity.this, json.optString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Network failure shows nothing, and is_Up keeps the value set in onClick.
					@Override
					public void onFailure(String error) {

					}
				});
	}
	/**
	 * Same endpoint as ChargeDealitsActivity, but without a progress dialog; only address, phone
	 * and amount are used.
	 */
	public void getOrderAetails(String orderid){
		RequestParams params = new RequestParams();
		params.addBodyParameter("authkey", Constants.authkey);
		params.addBodyParameter("orderid", orderid);	
		Helper.Post("https://shop.example/api/api.order.detail.php?",params,new ResultListener() {
			@Override
			public void onSuccess(String result) {
				Log.d("---订单详情---",result);
				try {
					JSONObject json = new JSONObject(result);
					if (json.optString("r").equals("1")) {		
						JSONObject data = new JSONObject(json.optString("data"));		
							// Community and address are joined with no separator, so "A" and "12"
							// show as "A12".
							orderdatils_address.setText(data.optString("community")+data.optString("address"));
							phone=data.optString("mobile");
							// The amount is shown bare, without the 元 suffix the charge screen
							// adds.
							orderdatils_money.setText(data.optString("paid_amount"));
					}else if (json.optString("r").equals("2")) {
						ParentDialog.stopDialog();
						Toast.makeText(OrderDealitsActivity.this,"登陆过期", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(OrderDealitsActivity.this,LoginActivity.class));
						finish();	
					}else if("参数错误".equals(json.optString("msg"))){
						ParentDialog.stopDialog();
						Toast.makeText(OrderDealitsActivity.this,"登陆过期", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(OrderDealitsActivity.this,LoginActivity.class));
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
	/**
	 * Sends an extra-less broadcast; receivers registered for DYNAMICACTION learn that the online
	 * state changed.
	 */
	public void setDynamicReceiver(){
		 Intent intent =new Intent();  
         intent.setAction(DYNAMICACTION);
         sendBroadcast(intent);
	}

}
