/*
 * Shows a paged list of promotion orders fetched from the server for a period chosen by
 * Constants.orderTime. initUI sets the title and requests page 1. getPopulDetails posts the
 * request, parses each order into a PopulDetailsBean, appends it to the shared list and rebinds
 * the list view. The handler field runs UI work on the main thread: it shows and hides the loading
 * dialog and sets the title. Pull-up load-more repeats the same period query with the current page
 * counter, which only advances after a successful response.
 */
package com.android.ui.popularize;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.adapter.PopuDetailsAdapter;
import com.android.base.BaseActivity;
import com.android.base.ParentDialog;
import com.android.bean.PopulDetailsBean;
import com.android.bier.R;
import com.android.constant.Constants;
import com.android.pull.PullToRefreshLayout;
import com.android.ui.login.LoginActivity;
import com.android.xutils.Helper;
import com.android.xutils.ResultListener;
import com.lidroid.xutils.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推广订单列表
 * 
 */
public class PopuDetailsActivity extends BaseActivity {
	private ImageView populdetails_black;
	private ListView populdetails_listview;

	/**
	 * Accumulates orders across all loaded pages and is never cleared, so each new page is
	 * appended after the earlier ones.
	 */
	public List<PopulDetailsBean> list = new ArrayList<PopulDetailsBean>();
	private PopuDetailsAdapter pdAdapter;
	/**
	 * Two-digit current month from the "MM" pattern, e.g. "03" in March, sent as the month filter
	 * when orderTime is "2".
	 */
	private String month;
	private PullToRefreshLayout populdetails_rela;
	private TextView populdetails_type;
	/**
	 * Next page to request; it starts at 1 and is incremented in onSuccess when r is "1", even if
	 * that page came back empty.
	 */
	private int page =1;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.populdetails_black:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected int layoutID() {
		return R.layout.activity_popu_details;
	}

	@Override
	protected void initUI() {
		SimpleDateFormat sdf = new SimpleDateFormat("MM");
		month = sdf.format(new Date());
		populdetails_black = (ImageView) findViewById(R.id.populdetails_black);
		populdetails_black.setOnClickListener(this);
		populdetails_listview = (ListView) findViewById(R.id.populdetails_listview);
		
		populdetails_rela = (PullToRefreshLayout) findViewById(R.id.populdetails_rela);
		populdetails_rela.setOnRefreshListener(new MyListener());
		
		populdetails_type = (TextView) findViewById(R.id.populdetails_type);
		// Each orderTime value picks a filter parameter and a title: "4" and "3" both query
		// years=1 but with different titles, and "5" queries days=7 under the same title as "4".
		// Any other value sends no request and leaves the list empty.
		if ("4".equals(Constants.orderTime)) {
			page = 1;
			handler.sendEmptyMessage(25923);
			getPopulDetails("years", "1",page+"");
		} else if ("5".equals(Constants.orderTime)) {
			page = 1;
			handler.sendEmptyMessage(25923);
			getPopulDetails("days", "7",page+"");
		} else if ("1".equals(Constants.orderTime)) {
			page = 1;
			handler.sendEmptyMessage(362392);
			getPopulDetails("days", "1",page+"");
		} else if ("2".equals(Constants.orderTime)) {
			page = 1;
			handler.sendEmptyMessage(361240);
			getPopulDetails("month", month,page+"");
		} else if ("3".equals(Constants.orderTime)) {
			page = 1;
			handler.sendEmptyMessage(20760);
			getPopulDetails("years", "1",page+"");
		}
	}

	/**
	 * 1653/1161: show/hide the loading dialog; other codes set the title text.
	 */
	private Handler handler = new Handler() {
		// Runs on the main thread, so the network callbacks route dialog and title changes through
		// here.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1653:
				ParentDialog.startDialog(PopuDetailsActivity.this);
				break;
			case 1161:
				ParentDialog.stopDialog();
				break;
			case 25923:
				populdetails_type.setText("收入详情");
				break;
			case 362392:
				populdetails_type.setText("今日订单");
				break;
			case 361240:
				populdetails_type.setText("本月订单");
				break;
			case 20760:
				populdetails_type.setText("今年订单");
				break;
			}
		}
	};

	/**
	 * type becomes the body parameter name and time its value, e.g. ("days", "7", "2") posts
	 * days=7 and page=2 together with authkey.
	 */
	public void getPopulDetails(String type, String time,final String page) {
		// The dialog is shown before the request, and onFailure and every branch of onSuccess that
		// finishes normally send 1161 to close it.
		handler.sendEmptyMessage(1653);
		RequestParams params = new RequestParams();
		params.addBodyParameter("authkey", Constants.authkey);
		params.addBodyParameter(type, time);
		params.addBodyParameter("page", page);
		
		Helper.Post("https://api-host.example/api/api.agent.order.php?", params,
				new ResultListener() {

					@Override
					public void onSuccess(String json) {
						Log.d("---推广订单列表---", json);
						try {
							JSONObject obj = new JSONObject(json);
							if ("1".equals(obj.optString("r"))) {
								PopuDetailsActivity.this.page = PopuDetailsActivity.this.page+1;
								JSONArray array = obj.getJSONArray("data");
								Log.d("---", array.toString());
								// An empty page closes the dialog without touching the adapter, so
								// the view keeps showing what it already had.
								if("[]".equals(array.toString())){
									handler.sendEmptyMessage(1161);
								}else{
								for (int i = 0; i < array.length(); i++) {
									PopulDetailsBean pdb = new PopulDetailsBean();
									JSONObject array_obj = (JSONObject) array.get(i);
									// The buyer field is read as a string and parsed again, so it
									// must hold JSON object text. If parsing fails, the catch
									// below ends the loop at that item, entries already added stay
									// in list, and the adapter is not rebuilt.
									JSONObject buy = new JSONObject(array_obj.optString("buyer"));
									pdb.setPortrait(buy.optString("portrait"));
									pdb.setUsername(buy.optString("username"));
									pdb.setCommission(array_obj.optString("commission"));
									pdb.setReal_amount(array_obj.optString("real_amount"));
									pdb.setScope_order(array_obj.optString("scope_order"));
									pdb.setSystem_time(array_obj.optString("system_time"));
									list.add(pdb);
								}
								// A new adapter over the whole list is set on every page, which
								// redraws all loaded pages from the top.
								pdAdapter = new PopuDetailsAdapter(PopuDetailsActivity.this, list);
								populdetails_listview.setAdapter(pdAdapter);
								handler.sendEmptyMessage(1161);
								}
							} else if ("2".equals(obj.optString("r"))) {
								handler.sendEmptyMessage(1161);
								Toast.makeText(PopuDetailsActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
								startActivity(new Intent(PopuDetailsActivity.this, LoginActivity.class));
								finish();
							} else if ("参数错误".equals(obj.optString("msg"))) {
								handler.sendEmptyMessage(1161);
								Toast.makeText(PopuDetailsActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
								startActivity(new Intent(PopuDetailsActivity.this, LoginActivity.class));
								finish();
							} else {
								// Any other response shows the server's msg text as a toast.
								handler.sendEmptyMessage(1161);
								Toast.makeText(PopuDetailsActivity.this, obj.optString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String result) {
						handler.sendEmptyMessage(1161);
					}
				});
	}

	/**
	 * Handles both pull gestures of populdetails_rela.
	 */
	class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// Pull-down refresh only ends the indicator as SUCCEED after 100 ms; it sends no
			// request and does not reset page.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// Load-more waits 2 seconds, closes the indicator, then requests the next page with
			// the same orderTime mapping as initUI, but without changing the title.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					if ("4".equals(Constants.orderTime)) {
						getPopulDetails("years", "1",page+"");
					} else if ("5".equals(Constants.orderTime)) {
						getPopulDetails("days", "7",page+"");
					} else if ("1".equals(Constants.orderTime)) {
						getPopulDetails("days", "1",page+"");
					} else if ("2".equals(Constants.orderTime)) {
						getPopulDetails("month", month,page+"");
					} else if ("3".equals(Constants.orderTime)) {
						getPopulDetails("years", "1",page+"");
					}
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}
		
	}
}
