/*
 * Shows the promoter's income chart as either a 7-day or a year report. onCreate and the tab
 * buttons call getReportWeek or getReportYears. These post to the report API, copy the dates,
 * amounts and orders arrays into public static arrays, and send a message code to handler. The
 * handler runs on the main thread, sets the label and replaces the chart container with a new
 * WeekFragment or YearFragment. Constants.orderTime records the selected period as "5" or "4".
 */
package com.android.ui.popularize;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bier.R;
import com.android.constant.Constants;
import com.android.ui.login.LoginActivity;
import com.android.xutils.Helper;
import com.android.xutils.ResultListener;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatementActivity extends FragmentActivity implements View.OnClickListener{

	private ImageView populstatement_black;//返回
	private LinearLayout populstatement_type_linear;//收入类型按钮
	private TextView populstatement_type;//收入类型
	private RelativeLayout populstatement_tab;//切换
	private TextView populstatement_tab_week,populstatement_tab_year;//7天统计、30天统计
	private RelativeLayout populstatement_details;//推广详情
	
	/**
	 * Filled by getReportWeek by position in the server arrays. Entries past a shorter response
	 * keep their values from an earlier response.
	 */
	public static float aStr[]=new float[7];
	public static float oStr[]=new float[7];
	public static String dStr[]=new String[12];
	/**
	 * Year counterparts, filled only by getReportYears.
	 */
	public static float yearaStr[]=new float[12];
    public static float yearoStr[]=new float[12];
    public static String yeardStr[]=new String[12];	
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there.
	 * The network callbacks use it to change views and fragments. The message code chooses the
	 * period.
	 */
	public Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 152310033://7天统计
				populstatement_type.setText("7天统计");
				// A new fragment instance each time, so the chart is rebuilt from the static
				// arrays' current contents.
				switchFragment(new WeekFragment());  // 刷新布局
				break;
			case 17897748://30天统计
				populstatement_type.setText("30天统计");
				switchFragment(new YearFragment());  // 刷新布局
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//得到无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must come before setContentView.
		setContentView(R.layout.activity_statement);
		findId();
		
		getReportWeek();//请求网络收入
		// Set as soon as the request starts, whether or not the request succeeds.
		Constants.orderTime="5";
	}
	/**
	 * @Title: findId 
	 * @Description: 初始化
	 * @return void
	 */
	public void findId(){
		populstatement_black = (ImageView) findViewById(R.id.populstatement_black);//返回
		populstatement_black.setOnClickListener(this);
		populstatement_type_linear = (LinearLayout) findViewById(R.id.populstatement_type_linear);//收入类型
		populstatement_type_linear.setOnClickListener(this);
		populstatement_type = (TextView) findViewById(R.id.populstatement_type);//收入类型
		populstatement_tab = (RelativeLayout) findViewById(R.id.populstatement_tab);
		populstatement_tab_week = (TextView) findViewById(R.id.populstatement_tab_week);//7天统计
		populstatement_tab_week.setOnClickListener(this);
		populstatement_tab_year = (TextView) findViewById(R.id.populstatement_tab_year);//30天统计
		populstatement_tab_year.setOnClickListener(this);
		populstatement_details = (RelativeLayout) findViewById(R.id.populstatement_details);//推广详情
		populstatement_details.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.populstatement_black: //返回
			finish();
			break;
		case R.id.populstatement_type_linear://收入类型
			// Only reveals the period chooser. Picking a tab hides it again and reloads.
			populstatement_tab.setVisibility(View.VISIBLE);
			break;
		case R.id.populstatement_details://推广详情
			Intent intent3 = new Intent(this, PopuDetailsActivity.class);/*明细页*/
			startActivity(intent3);
			break;
		case R.id.populstatement_tab_week://7天统计
			populstatement_tab.setVisibility(View.GONE);
			getReportWeek();
			Constants.orderTime="5";//返回时标识 7天 - 30天
			break;
		case R.id.populstatement_tab_year://30天统计
			populstatement_tab.setVisibility(View.GONE);
			getReportYears();
			Constants.orderTime="4";//返回时标识 7天 - 30天
			break;
		default:
			break;
		}
	}
	/**
	 * @Title: switchFragment 
	 * @Description: 切换动态加载Fragment
	 * @param fragment
	 * @return void
	 */
	private void switchFragment(Fragment fragment) 
	{
		// Replaces whatever fragment is in the chart container. commit is applied asynchronously.
		FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.populstatement_barchart, fragment);
		ft.commit();
	}
	
	/**
	 * @Title: getReportYears 
	 * @Description: 获取推广商当月统计
	 * @return void
	 */
	public void getReportYears(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("authkey", Constants.authkey);//用户秘钥
		// Asks for the year report. getReportWeek sends "days" instead.
		params.addBodyParameter("years", "1");//统计年份
		String reqUrl = "https://store.example/api/api.agent.report.php?";
		Helper.Post(reqUrl, params, new ResultListener() {
			
			@Override
			public void onSuccess(String result) {
				Log.d("---推广商户柱形图数据-1年---", result);
				try {
					JSONObject json = new JSONObject(result);
					// "r" equal to "1" is success. "r" equal to "2", or msg "参数错误", is treated as
					// an expired login and opens LoginActivity. Any other result shows msg.
					if ("1".equals(json.optString("r"))) {
						// optString returns a nested object's JSON text, so re-parsing works
						// whether "data" is an object or a JSON string.
						JSONObject jsonData = new JSONObject(json.optString("data"));
						JSONArray dates = new JSONArray(jsonData.optString("dates"));//数组-名称
						for (int a = 0; a < dates.length(); a++) {
							yeardStr[a]=dates.getString(a);
						}
						JSONObject jsonseries = new JSONObject(jsonData.optString("series"));
						JSONArray amounts = new JSONArray(jsonseries.optString("amounts"));//数组-金额
						for (int b = 0; b < amounts.length(); b++){
							// getString returns numbers as text, so amounts can arrive as either
							// numbers or strings before parseFloat.
							yearaStr[b]=Float.parseFloat(amounts.getString(b));
						}
						JSONArray orders = new JSONArray(jsonseries.optString("orders"));//数组-订单
						for (int c = 0; c < orders.length(); c++){
							yearoStr[c]=Float.parseFloat(orders.getString(c));
						}
						// Sent only after all three arrays are filled. Any exception above skips
						// it, leaving the previous chart in place.
						handler.sendEmptyMessage(17897748);/*30天统计*/
					}else if ("2".equals(json.optString("r"))) {
						Toast.makeText(StatementActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(StatementActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}else if ("参数错误".equals(json.optString("msg"))) {
						Toast.makeText(StatementActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(StatementActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					} else{
						Toast.makeText(StatementActivity.this, json.optString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
			
			@Override
			public void onFailure(String msg) {
			}
		});
	}
	
	/**
	 * @Title: getReportWeek 
	 * @Description: 获取推广商当日以前6天统计
	 * @return void
	 */
	public void getReportWeek(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("authkey", Constants.authkey);//用户秘钥
		// Asks for a 7-day report. Its result goes into aStr, oStr and dStr.
		params.addBodyParameter("days", "7");//统计天数
		String reqUrl = "https://store.example/api/api.agent.report.php?";
		Helper.Post(reqUrl, params, new ResultListener() {
			
			@Override
			public void onSuccess(String result) {
				Log.d("---推广商户柱形图数据-7天---", result);
				try {
					JSONObject json = new JSONObject(result);
					if ("1".equals(json.optString("r"))) {
						JSONObject jsonData = new JSONObject(json.optString("data"));
						JSONArray dates = new JSONArray(jsonData.optString("dates"));//数组-名称
						for (int a = 0; a < dates.length(); a++) {
							dStr[a]=dates.getString(a);
						}
						JSONObject jsonseries = new JSONObject(jsonData.optString("series"));
						JSONArray amounts = new JSONArray(jsonseries.optString("amounts"));//数组-金额
						for (int b = 0; b < amounts.length(); b++){
							aStr[b]=Float.parseFloat(amounts.getString(b));
						}
						JSONArray orders = new JSONArray(jsonseries.optString("orders"));//数组-订单
						for (int c = 0; c < orders.length(); c++){
							oStr[c]=Float.parseFloat(orders.getString(c));
						}
						// Same flow as the year report: this is sent only after all three arrays
						// are copied.
						handler.sendEmptyMessage(152310033);/*7天统计*/
					}else if ("2".equals(json.optString("r"))) {
						Toast.makeText(StatementActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(StatementActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}else if ("参数错误".equals(json.optString("msg"))) {
						Toast.makeText(StatementActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(StatementActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					} else{
						Toast.makeText(StatementActivity.this, json.optString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
			
			@Override
			public void onFailure(String msg) {
			}
		});
	}
}
