/*
 * Shows the promotion dashboard, with commission totals and order counts fetched from the server
 * and buttons that open related screens. initUI binds the views, picks the applied or not-applied
 * panel from Constants.isPopularapply, then calls getPopularMoney. The request's success callback
 * stores five values in fields and posts message 35171, and the handler copies them into the text
 * views. Several buttons pass data to the next screen only through static Constants fields set
 * just before startActivity.
 */
package com.android.ui.popularize;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.base.BaseActivity;
import com.android.base.ParentDialog;
import com.android.bier.R;
import com.android.constant.Constants;
import com.android.ui.login.LoginActivity;
import com.android.xutils.Helper;
import com.android.xutils.ResultListener;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONObject;

/**
 * 我的推广
 *
 */
public class MyPopularizeActivity extends BaseActivity {
   
	private TextView popularize_monthmoney,popularize_allmoney,
	                 popularize_todayorder,popularize_monthorder,
	                 popularize_allorder;
	private LinearLayout popularize_client,popularize_statement,
	                     popularize_scope,popularize_qrcode,popularize_download,popularize_today,
	                     popularize_month,popularize_all;
	private ImageView popularize_black,popularize_benefit;
	private RelativeLayout popularize_no,popularize_ok;
	/**
	 * These stay empty until a successful response. optString yields an empty string for absent
	 * keys, so a missing value shows as blank text.
	 */
	private String today_count = "";
	private String month_count = "";
	private String all_count = "";
	private String all_commission = "";
	private String month_commission = "";
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.popularize_black:
			Intent intent=new Intent();
			// This screen reports back to a caller with result code 9 and an empty intent.
			setResult(9,intent);
			finish();
			break;
		case R.id.popularize_benefit:
			startActivity(new Intent(this, PopularizeBenefitActivity.class));
			break;
		case R.id.popularize_today://今日单量详情
			// PopuDetailsActivity gets its period only through this static field: 1 from the today
			// row, 2 from month, 3 from all.
			Constants.orderTime = "1";
			startActivity(new Intent(this, PopuDetailsActivity.class));
			break;
		case R.id.popularize_month://本月单量详情  
			Constants.orderTime = "2";
			startActivity(new Intent(this, PopuDetailsActivity.class));
			break;
		case R.id.popularize_all://历史总单量详情
			Constants.orderTime = "3";
			startActivity(new Intent(this, PopuDetailsActivity.class));
			break;
		case R.id.popularize_client://推广用户
			startActivity(new Intent(this, PopularizeUserActivity.class));
			break;	
		case R.id.popularize_statement://收益结算
			startActivity(new Intent(this, StatementActivity.class));
			break;	
		case R.id.popularize_scope://服务范围
			// Nothing in this class resets isScope, so it stays true after this launch.
			Constants.isScope = true;
			startActivity(new Intent(this, ScopeActivity.class));
			break;	
		case R.id.popularize_qrcode://首页二维码
			startActivity(new Intent(this, PopulShareActivity.class));
			break;	
		case R.id.popularize_download:
			getToast("请前去官网下载更多物件", MyPopularizeActivity.this);
			break;	
		default:
			break;
		}
	}
	

	@Override
	protected int layoutID() {
		return R.layout.activity_my_popularize;
	}

	@Override
	protected void initUI() {
		popularize_black=(ImageView) findViewById(R.id.popularize_black);
		popularize_black.setOnClickListener(this);
		
		popularize_benefit=(ImageView) findViewById(R.id.popularize_benefit);
		popularize_benefit.setOnClickListener(this);
		
		popularize_monthmoney=(TextView) findViewById(R.id.popularize_monthmoney);
		popularize_allmoney=(TextView) findViewById(R.id.popularize_allmoney);
		popularize_todayorder=(TextView) findViewById(R.id.popularize_todayorder);
		popularize_monthorder=(TextView) findViewById(R.id.popularize_monthorder);
		popularize_allorder=(TextView) findViewById(R.id.popularize_allorder);
		
		popularize_client=(LinearLayout) findViewById(R.id.popularize_client);
		popularize_client.setOnClickListener(this);
		popularize_statement=(LinearLayout) findViewById(R.id.popularize_statement);
		popularize_statement.setOnClickListener(this);
		popularize_scope=(LinearLayout) findViewById(R.id.popularize_scope);
		popularize_scope.setOnClickListener(this);
		popularize_qrcode=(LinearLayout) findViewById(R.id.popularize_qrcode);
		popularize_qrcode.setOnClickListener(this);
		popularize_download=(LinearLayout) findViewById(R.id.popularize_download);
		popularize_download.setOnClickListener(this);
		popularize_no=(RelativeLayout) findViewById(R.id.popularize_no);
		
		popularize_ok=(RelativeLayout) findViewById(R.id.popularize_ok);
		
		popularize_today = (LinearLayout) findViewById(R.id.popularize_today);
		popularize_today.setOnClickListener(this);
		popularize_month = (LinearLayout) findViewById(R.id.popularize_month);
		popularize_month.setOnClickListener(this);
		popularize_all = (LinearLayout) findViewById(R.id.popularize_all);
		popularize_all.setOnClickListener(this);
		
		// Only the exact strings 1 and 0 switch panels; any other value, including null, leaves
		// both panels as the layout defines them.
		if("1".equals(Constants.isPopularapply)){
			popularize_no.setVisibility(View.GONE);
			popularize_ok.setVisibility(View.VISIBLE);
		}else if("0".equals(Constants.isPopularapply)) {
			popularize_no.setVisibility(View.VISIBLE);
			popularize_ok.setVisibility(View.GONE);
		}
		
		// This runs last, after every text view is bound, because the handler writes into those
		// views when the response arrives.
		getPopularMoney();
	}
	
	public void getPopularMoney() {
		// stopDialog is called on each response branch and in onFailure.
		ParentDialog.startDialog(MyPopularizeActivity.this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("authkey", Constants.authkey);
		Helper.Post("https://store.example/api/api.agent.index.php?", params, new ResultListener() {
			
			@Override
			public void onSuccess(String result) {
				Log.d("---获得推广的订单和金额---", result);
				try {
					JSONObject json = new JSONObject(result);
					if ("1".equals(json.optString("r"))) {
						// data is read with optString and parsed again, which handles both a
						// nested object and a JSON string. A missing key gives an empty string,
						// which the JSONObject constructor rejects, and the catch below prints
						// that error.
						JSONObject json2 = new JSONObject(json.optString("data"));
						today_count = json2.optString("today_count");
						month_count = json2.optString("month_count");
						all_count = json2.optString("all_count");
						all_commission = json2.optString("all_commission");
						month_commission = json2.optString("month_commission");
						// The fields are written before the message is sent, so the handler reads
						// this response's values.
						handler.sendEmptyMessage(35171);
						ParentDialog.stopDialog();
					} else {
						// When r is not 1, this exact msg text sends the user to LoginActivity and
						// closes this screen; any other msg is shown as a toast.
						if ("参数错误".equals(json.optString("msg"))) {
							ParentDialog.stopDialog();
							MyPopularizeActivity.this.startActivity(new Intent(MyPopularizeActivity.this,LoginActivity.class));
							finish();
						} else {
							ParentDialog.stopDialog();
							getToast(json.optString("msg"),
									MyPopularizeActivity.this);
						}
					}
				} catch (Exception e) {				
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String error) {
				ParentDialog.stopDialog();
				getToast("网络异常", MyPopularizeActivity.this);
			}
		});
	}
	
	/**
	 * The handler is created in a field initializer, so it binds to the looper of the thread that
	 * constructs the activity. 35171 is simply the code shared with onSuccess, and other codes are
	 * ignored.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 35171:
				popularize_monthmoney.setText(month_commission);
				popularize_allmoney.setText(all_commission);
				popularize_todayorder.setText(today_count);
				popularize_monthorder.setText(month_count);
				popularize_allorder.setText(all_count);
				break;
			}
		}
		
	};
}
