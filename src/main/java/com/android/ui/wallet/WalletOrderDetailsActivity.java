/*
 * Order detail screen opened from the wallet. The amount comes straight from the "deal_value"
 * launch extra, and the other fields come from an order-detail request keyed by the "deal_sn"
 * extra. The reply's "r" field decides the outcome. "1" fills the address, order number and four
 * time fields from the "data" object. "2" sends the user to login. Anything else toasts the
 * server's message. Network failure stops the loading dialog and toasts but keeps the screen open.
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
import com.android.ui.login.LoginActivity;
import com.android.xutils.Helper;
import com.android.xutils.ResultListener;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONObject;

public class WalletOrderDetailsActivity extends BaseActivity {
	
	private RelativeLayout wallet_order_details_black;								// 返回
	/**
	 * The order number, address and time fields are filled by getOrder's success branch, while the
	 * amount is set in initUI from the launch extra.
	 */
	private TextView wallet_order_details_address, wallet_order_details_sn,			// 维修地址 | 订单号 | 系统生成时间 | 极速响应时间
					 wallet_order_details_system_time_format, wallet_order_details_jd_time_format,
					 wallet_order_details_arrive_time_format, wallet_order_details_pay_time_format,
					 wallet_order_details_value,wallet_order_details_status;		// 到达时间 | 支付时间 | 交易金额 | 订单状态
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.wallet_order_details_black:											// 返回
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected int layoutID() {
		return R.layout.activity_wallet_order_details;
	}

	@Override
	protected void initUI() {
		
		wallet_order_details_black = (RelativeLayout) findViewById(R.id.wallet_order_details_black);
		wallet_order_details_black.setOnClickListener(this);
		
		wallet_order_details_address = (TextView) findViewById(R.id.wallet_order_details_address);
		wallet_order_details_sn = (TextView) findViewById(R.id.wallet_order_details_sn);
		wallet_order_details_system_time_format = (TextView) findViewById(R.id.wallet_order_details_system_time_format);
		wallet_order_details_jd_time_format = (TextView) findViewById(R.id.wallet_order_details_jd_time_format);
		wallet_order_details_arrive_time_format = (TextView) findViewById(R.id.wallet_order_details_arrive_time_format);
		wallet_order_details_pay_time_format = (TextView) findViewById(R.id.wallet_order_details_pay_time_format);
		wallet_order_details_value = (TextView) findViewById(R.id.wallet_order_details_value);
		wallet_order_details_status = (TextView) findViewById(R.id.wallet_order_details_status);
		
		Intent intent = getIntent();
		// If "deal_value" is absent, string concatenation turns the null into text and the label
		// reads "null元".
		wallet_order_details_value.setText(intent.getStringExtra("deal_value") + "元");
		
		// The request starts only after every view is looked up, because the callback writes to
		// them directly.
		getOrder(intent.getStringExtra("deal_sn"));
		
	}

	public void getOrder(String sn) {
		ParentDialog.startDialog(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("authkey", Constants.authkey);
		params.addBodyParameter("sn", sn);
		Helper.Post("https://service.example/api/api.order.detail.php?", params, new ResultListener() {

			@Override
			public void onSuccess(String result) {
				
					try {
						Log.d("---钱包界面订单详情---", result);
						JSONObject jsObject = new JSONObject(result);
						if( "1".equals(jsObject.optString("r")) ) {
							
							// "data" is read as a string and reparsed as an object. If it is
							// missing or not an object, the constructor throws and the catch block
							// handles it, so no field is set.
							JSONObject jsObject1 = new JSONObject(jsObject.optString("data"));
							
							// The address is a plain concatenation of area, street, community and
							// address with no separators. Missing parts add nothing.
							wallet_order_details_address.setText(jsObject1.optString("area")+jsObject1.optString("street")+jsObject1.optString("community")+jsObject1.optString("address"));
							wallet_order_details_sn.setText(jsObject1.optString("sn"));
							wallet_order_details_system_time_format.setText(jsObject1.optString("system_time_format"));
							wallet_order_details_jd_time_format.setText(jsObject1.optString("jd_time_format"));
							wallet_order_details_arrive_time_format.setText(jsObject1.optString("arrive_time_format"));
							wallet_order_details_pay_time_format.setText(jsObject1.optString("pay_time_format"));
							
							// The dialog is stopped only after every field has been set from the
							// reply.
							ParentDialog.stopDialog();
						}
						else if ("2".equals(jsObject.optString("r"))) {					// 登陆过期
							ParentDialog.stopDialog();
							Toast.makeText(WalletOrderDetailsActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
							startActivity(new Intent(WalletOrderDetailsActivity.this, LoginActivity.class));
							finish();
						}
						else {
							ParentDialog.stopDialog();
							getToast(jsObject.optString("msg"), WalletOrderDetailsActivity.this);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
			}

			@Override
			public void onFailure(String error) {
				ParentDialog.stopDialog();
				// On network failure the screen stays open with only the amount filled in.
				getToast("网络异常", WalletOrderDetailsActivity.this);
			}
		});
	}

}
