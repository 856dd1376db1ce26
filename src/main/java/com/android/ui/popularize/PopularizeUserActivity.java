/*
 * Shows the promoted users as a paged grid, filtered by one of six channel or date categories, and
 * opens UserOrderActivity for a tapped user. Every load goes through getPopulUser, which posts the
 * authkey, page and type, appends the returned users to list_user and rebuilds the grid adapter.
 * The fields page and type hold the paging state shared by the tab clicks and the pull-up
 * load-more. A tab click clears the list and resets page to 1 before fetching, while load-more
 * reuses both fields. All progress-dialog and label updates go through the handler by message
 * code.
 */
package com.android.ui.popularize;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.adapter.PopularizeUserAdapter;
import com.android.base.BaseActivity;
import com.android.base.ParentDialog;
import com.android.bean.PopularUserBean;
import com.android.bier.R;
import com.android.constant.Constants;
import com.android.pull.PullToRefreshLayout;
import com.android.ui.login.LoginActivity;
import com.android.xutils.Helper;
import com.android.xutils.ResultListener;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 推广用户 PopularizeUserActivity
 */
public class PopularizeUserActivity extends BaseActivity {

	/**
	 * 返回键
	 */
	private ImageView popularizeuser_black;
	/**
	 * Tapping this row makes the popularizeuser_tab panel of category choices visible.
	 */
	private LinearLayout popularizeuser_type_linear;
	/**
	 * 用户列表
	 */
	private GridView popularizeuser_gridview;
	/**
	 * A new instance replaces this on every successful page load, so it stays null until the first
	 * load returns data.
	 */
	private PopularizeUserAdapter pAdapter;
	/**
	 * Accumulates users across pages; only a category tab click clears it, and each new page is
	 * appended to the end.
	 */
	private List<PopularUserBean> list_user = new ArrayList<PopularUserBean>();
	private TextView popularizeuser_type;
	private PullToRefreshLayout popularize_pullrela;
	private RelativeLayout popularizeuser_tab;
	private TextView popularizeuser_tab_all;
	private TextView popularizeuser_tab_weixin;
	private TextView popularizeuser_tab_zfb;
	private TextView popularizeuser_tab_other;
	private TextView popularizeuser_tab_today;
	private TextView popularizeuser_tab_week;
	/**
	 * Per-category counts from the last response's count object; they start empty, so a label
	 * built before the first load reads "全部客户()".
	 */
	private String total_count = "";
	private String weixin_count = "";
	private String pay_count = "";
	private String other_count = "";
	private String today_count = "";
	private String weeks_count = "";
	/**
	 * Next page to request; starts at 1 and grows by one after each response whose r is "1", even
	 * one with no data.
	 */
	private int page = 1;
	/**
	 * Category code sent as the type parameter, set in onClick: "0" all, "1" WeChat, "2" Alipay,
	 * "3" other, "4" today, "5" this week; load-more reuses it.
	 */
	private String type = "0";

	/**
	 * 67 shows the progress dialog and 52 stops it. 137 refreshes the header and all six tab
	 * labels from the stored counts. Each other code writes one category's label, with its count,
	 * into the header only.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 52:
				ParentDialog.stopDialog();
				break;
			case 67:
				ParentDialog.startDialog(PopularizeUserActivity.this);
				break;
			case 86:
				popularizeuser_type.setText("全部客户(" + total_count + ")");
				break;
			case 101:
				popularizeuser_type.setText("今日新增(" + today_count + ")");
				break;
			case 1688:
				popularizeuser_type.setText("本周新增(" + weeks_count + ")");
				break;
			case 33:
				popularizeuser_type.setText("其他渠道客户(" + other_count + ")");
				break;
			case 18:
				popularizeuser_type.setText("支付宝客户(" + pay_count + ")");
				break;
			case 69:
				popularizeuser_type.setText("微信客户(" + weixin_count + ")");
				break;
			case 137:
				popularizeuser_type.setText("全部客户(" + total_count + ")");
				popularizeuser_tab_all.setText("全部客户(" + total_count + ")");
				popularizeuser_tab_weixin.setText("微信客户(" + weixin_count + ")");
				popularizeuser_tab_zfb.setText("支付宝客户(" + pay_count + ")");
				popularizeuser_tab_other.setText("其他渠道客户(" + other_count + ")");
				popularizeuser_tab_today.setText("今日新增(" + today_count + ")");
				popularizeuser_tab_week.setText("本周新增(" + weeks_count + ")");

				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Every category case runs the same steps in the same order: clear the list, hide the
		// panel, update the header, reset page to 1 and set type, then fetch page 1.
		switch (v.getId()) {
		case R.id.popularizeuser_black: // 返回
			this.finish();
			break;
		case R.id.popularizeuser_type_linear: // 选择客户类型
			popularizeuser_tab.setVisibility(View.VISIBLE);
			break;
		case R.id.popularizeuser_tab_all: // 全部客户
			// Clearing before the fetch means its notifyDataSetChanged shows an empty grid until
			// the new page arrives.
			list_user.clear();
			popularizeuser_tab.setVisibility(View.GONE);
			handler.sendEmptyMessage(86);
			type = "0";
			page = 1;
			getPopulUser(page + "", "0");
			break;
		case R.id.popularizeuser_tab_weixin: // 微信
			list_user.clear();
			popularizeuser_tab.setVisibility(View.GONE);
			handler.sendEmptyMessage(69);
			page = 1;
			type = "1";
			getPopulUser(page + "", "1");
			break;
		case R.id.popularizeuser_tab_zfb: // 支付宝
			list_user.clear();
			popularizeuser_tab.setVisibility(View.GONE);
			handler.sendEmptyMessage(18);
			page = 1;
			type = "2";
			getPopulUser(page + "", "2");
			break;
		case R.id.popularizeuser_tab_other: // 其他
			list_user.clear();
			popularizeuser_tab.setVisibility(View.GONE);
			handler.sendEmptyMessage(33);
			page = 1;
			type = "3";
			getPopulUser(page + "", "3");
			break;
		case R.id.popularizeuser_tab_today: // 今日新增
			list_user.clear();
			popularizeuser_tab.setVisibility(View.GONE);
			handler.sendEmptyMessage(101);
			page = 1;
			type = "4";
			getPopulUser(page + "", "4");
			break;
		case R.id.popularizeuser_tab_week: // 本周新增
			list_user.clear();
			popularizeuser_tab.setVisibility(View.GONE);
			handler.sendEmptyMessage(1688);
			page = 1;
			type = "5";
			getPopulUser(page + "", "5");
			break;
		default:
			break;
		}
	}

	@Override
	protected int layoutID() {
		// Layout resource handed to BaseActivity for this screen.
		return R.layout.activity_popularize_user;
	}

	@Override
	protected void initUI() {
		popularizeuser_black = (ImageView) this
				.findViewById(R.id.popularizeuser_black);
		popularizeuser_black.setOnClickListener(this);
		popularizeuser_type_linear = (LinearLayout) this
				.findViewById(R.id.popularizeuser_type_linear);
		popularizeuser_type_linear.setOnClickListener(this);
		popularizeuser_gridview = (GridView) this
				.findViewById(R.id.popularizeuser_gridview);
		popularizeuser_type = (TextView) this
				.findViewById(R.id.popularizeuser_type);
		popularize_pullrela = (PullToRefreshLayout) this
				.findViewById(R.id.popularize_pullrela);
		// MyListener handles both pull-down refresh and pull-up load-more for the grid.
		popularize_pullrela.setOnRefreshListener(new MyListener());
		// 列表选择
		popularizeuser_tab = (RelativeLayout) this
				.findViewById(R.id.popularizeuser_tab);
		popularizeuser_tab_all = (TextView) this
				.findViewById(R.id.popularizeuser_tab_all);
		popularizeuser_tab_all.setOnClickListener(this);
		popularizeuser_tab_weixin = (TextView) this
				.findViewById(R.id.popularizeuser_tab_weixin);
		popularizeuser_tab_weixin.setOnClickListener(this);
		popularizeuser_tab_other = (TextView) this
				.findViewById(R.id.popularizeuser_tab_other);
		popularizeuser_tab_other.setOnClickListener(this);
		popularizeuser_tab_today = (TextView) this
				.findViewById(R.id.popularizeuser_tab_today);
		popularizeuser_tab_today.setOnClickListener(this);
		popularizeuser_tab_week = (TextView) this
				.findViewById(R.id.popularizeuser_tab_week);
		popularizeuser_tab_week.setOnClickListener(this);
		popularizeuser_tab_zfb = (TextView) this
				.findViewById(R.id.popularizeuser_tab_zfb);
		popularizeuser_tab_zfb.setOnClickListener(this);
		// 获取用户
		getPopulUser(page + "", "0");
		// 单个列表点击事件
		popularizeuser_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes list_user directly, which lines up with the grid because the
				// adapter is built over this same list.
				Log.d("-----userid---", list_user.get(position).getId());
				Intent intent = new Intent(PopularizeUserActivity.this,
						UserOrderActivity.class);
				intent.putExtra("popupuserid", list_user.get(position).getId());
				intent.putExtra("popupuseravater", list_user.get(position)
						.getPortrait());
				intent.putExtra("popupusername", list_user.get(position)
						.getUsername());
				startActivity(intent);
			}
		});

	}

	/**
	 * 获取推广用户
	 */
	public void getPopulUser(String pager, String type) {
		// Shows the progress dialog; the response branches below send 52 to close it.
		handler.sendEmptyMessage(67);
		// Refreshes the grid at once, so a list just cleared by a tab click appears empty while
		// loading.
		if (pAdapter != null) {
			pAdapter.notifyDataSetChanged();// 切换类型时列表已清空
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("authkey", Constants.authkey);
		params.addBodyParameter("page", pager);
		params.addBodyParameter("type", type);
		// The response arrives in exactly one of the two callbacks below.
		Helper.Post("https://api.example/api/api.agent.user.php?", params, new ResultListener() {

			@Override
			public void onSuccess(String result) {
				Log.d("---推广用户列表---", result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// An r of "1" marks success; any other r falls through to the msg checks.
					if ("1".equals(jsonObject.optString("r"))) {
						// Incremented before the data check. A successful page 3 request sets page
						// to 4 even when data is empty, so the next load-more asks for page 4.
						page = page + 1;

						// 成功
						String data = jsonObject.optString("data");
						Log.d("------", data + "" + 1);
						// An empty data string only closes the dialog, leaving the list and labels
						// unchanged.
						if ("".equals(data)) {
							handler.sendEmptyMessage(52);

						} else {
							// count is itself a JSON string that holds the six per-category totals
							// shown in the handler's labels.
							JSONObject jso = new JSONObject(jsonObject
									.optString("count"));
							total_count = jso.optString("total_count");
							weixin_count = jso.optString("weixin_count");
							pay_count = jso.optString("pay_count");
							other_count = jso.optString("other_count");
							today_count = jso.optString("today_count");
							weeks_count = jso.optString("weeks_count");
							// type here is the method parameter, not the field, so only requests
							// for category "0" rewrite all six tab labels.
							if ("0".equals(type)) {
								handler.sendEmptyMessage(137);
							}
							// Each value in data is a user object, parsed for id, portrait and
							// username and appended. A page of three users grows a 20-entry list
							// to 23.
							JSONObject jObject = new JSONObject(data);
							Iterator<?> iterator = jObject.keys();
							while (iterator.hasNext()) {
								String index = iterator.next().toString();
								Log.d("-------id--------",
										jObject.optString(index));
								PopularUserBean p = new PopularUserBean();
								JSONObject jObject2 = new JSONObject(jObject
										.optString(index));
								p.setId(jObject2.optString("id"));
								p.setPortrait(jObject2.optString("portrait"));
								p.setUsername(jObject2.optString("username"));
								list_user.add(p);
							}
							// A fresh adapter over the whole accumulated list is set each time,
							// rather than notifying the old one.
							pAdapter = new PopularizeUserAdapter(
									PopularizeUserActivity.this, list_user);
							popularizeuser_gridview.setAdapter(pAdapter);
							handler.sendEmptyMessage(52);

						}
					} else if ("参数错误".equals(jsonObject.optString("msg"))) {
						// The msg "参数错误" sends the user to LoginActivity and closes this screen.
						handler.sendEmptyMessage(52);
						startActivity(new Intent(PopularizeUserActivity.this,
								LoginActivity.class));
						finish();
					} else {
						// Any other server message is shown as a toast.
						handler.sendEmptyMessage(52);
						getToast(jsonObject.optString("msg"),
								PopularizeUserActivity.this);

					}
				} catch (Exception e) {
					// A parse error is only printed.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String error) {
				// On transport failure, closes the dialog and shows a generic network error toast.
				handler.sendEmptyMessage(52);
				getToast("网络异常", PopularizeUserActivity.this);
			}
		});

	}

	/**
	 * 返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops any open progress dialog, finishes the activity and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ParentDialog.stopDialog();
			PopularizeUserActivity.this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Pull-down only ends the refresh animation after 100 ms, with no reload. Pull-up waits 2000
	 * ms, ends the load-more animation, then requests the stored page for the stored type and
	 * appends the results.
	 */
	class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件加载完毕了哦！
					pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					// page was already advanced by the last successful response, so right after
					// the first load this asks for page 2.
					getPopulUser(page + "", type);
				}
			}.sendEmptyMessageDelayed(0, 2000);

		}

	}
}
