/*
 * Shows the orders returned by the order list endpoint and routes a tapped order by its status
 * text. Orders in service open the payment screen, orders awaiting arrival open the map, and
 * completed ones open the details screen. Orders awaiting completion first fetch their payment
 * details and then open the proceeds screen. A delete mode picks orders; confirming joins the ids
 * held in OrderAdapter.list_order and posts them to the delete endpoint, and on success the
 * handler leaves delete mode and reloads the list. Every request sends Constants.authkey, and a
 * reply with r equal to 2, or msg equal to the parameter-error text, sends the user to the login
 * screen.
 */
package com.android.ui.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.adapter.BillOrderAdapter;
import com.android.adapter.OrderAdapter;
import com.android.base.ParentDialog;
import com.android.bean.Order;
import com.android.bier.R;
import com.android.constant.Constants;
import com.android.map.MapActivity;
import com.android.ui.login.LoginActivity;
import com.android.ui.proceeds.ProceedsActivity;
import com.android.ui.result.PayActivity;
import com.android.xutils.Helper;
import com.android.xutils.ResultListener;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderlistActivity extends Activity implements View.OnClickListener {
	private TextView orderlist_noorder; // 没有订单显示
	private ImageView orderlist_delete; // 删除图标
	private TextView orderlist_delete_tv; // 删除订单
	private RelativeLayout orderlist_black;// 返回
	private TextView orderlist_cancle;// 取消
	private ListView orderlist_listview; // 订单listview
	private OrderAdapter orderadapter;
	/**
	 * Delete-mode flag, static so it is shared process-wide rather than per instance; every change
	 * to it is followed by notifyDataSetChanged so rows redraw.
	 */
	public static boolean visiblecheck = false;
	private String sn;
	/**
	 * These payment fields are overwritten by each getOrder reply and then copied into the
	 * ProceedsActivity intent.
	 */
	private String pay_type;
	private String pay_alipay_url;
	private String pay_wechat_url;
	private String money;
	/**
	 * Backs the list adapter, so a row position from the click listener indexes the same order.
	 */
	private List<Order> order_list = new ArrayList<Order>();
	/**
	 * Set before the detail request is sent, so it stays true even when that request fails.
	 */
	public static boolean proceedsFromList = false;
	public String order_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_orderlist);
		findid();
		// The progress dialog is dismissed inside getOrderlist's callbacks.
		ParentDialog.startDialog(OrderlistActivity.this);
		getOrderlist();
	}

	public void findid() {
		orderlist_listview = (ListView) findViewById(R.id.orderlist_listview);
		orderlist_delete = (ImageView) findViewById(R.id.orderlist_delete);
		orderlist_delete_tv = (TextView) findViewById(R.id.orderlist_delete_tv);
		orderlist_black = (RelativeLayout) findViewById(R.id.orderlist_black);
		orderlist_cancle = (TextView) findViewById(R.id.orderlist_cancle);
		orderlist_noorder = (TextView) findViewById(R.id.orderlist_noorder);

		orderlist_cancle.setOnClickListener(this);
		orderlist_delete.setOnClickListener(this);
		orderlist_delete_tv.setOnClickListener(this);
		orderlist_black.setOnClickListener(this);

		orderlist_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 is the tapped row position; the adapter was built from order_list, so the
				// lookup matches the row.
				if (order_list.get(arg2).getWait_ch().equals("服务中")) {
					Intent intent = new Intent(OrderlistActivity.this, PayActivity.class);
					intent.putExtra("orderid_list", order_list.get(arg2).getId());
					Log.d("-----------------------------------------", order_list.get(arg2).getId());
					// Clears the shared MapActivity order id before leaving, and finishes this
					// screen, so back does not return to the list.
					MapActivity.order_id = "";
					startActivity(intent);
					OrderlistActivity.this.finish();
				} else if (order_list.get(arg2).getWait_ch().equals("待到达")) {
					Intent intent = new Intent(OrderlistActivity.this, MapActivity.class);
					intent.putExtra("orderid_list2", order_list.get(arg2).getId());
					// Clears the shared BillOrderAdapter id so the map is driven by the
					// orderid_list2 extra.
					BillOrderAdapter.orderid = "";
					Log.d("-----------------------------------------", order_list.get(arg2).getId());
					startActivity(intent);
					OrderlistActivity.this.finish();
				} else if (order_list.get(arg2).getWait_ch().equals("已完成")) {
					Intent intent = new Intent(OrderlistActivity.this, OrderlistDealitsActivity.class);
					intent.putExtra("orderid_list3", order_list.get(arg2).getId());
					Log.d("-----------------------------------------", order_list.get(arg2).getId());
					// This branch does not finish the list, so back from the details screen
					// returns here.
					startActivity(intent);
				} else if (order_list.get(arg2).getWait_ch().equals("已取消")) {
					Toast.makeText(OrderlistActivity.this, "该订单已取消", Toast.LENGTH_SHORT).show();
				} else if (order_list.get(arg2).getWait_ch().equals("待完成")) {
					proceedsFromList = true;
					getOrder(order_list.get(arg2).getId());
				}
			}
		});

	}

	/**
	 * The parameter shadows the order_id field, so the orderid_list4 extra carries the tapped id,
	 * not the field's value.
	 */
	public void getOrder(String order_id) {

		ParentDialog.startDialog(OrderlistActivity.this);

		RequestParams params = new RequestParams();
		params.addBodyParameter("authkey", Constants.authkey);
		params.addBodyParameter("orderid", order_id);

		Helper.Post("https://store.orders.example/api/api.order.detail.php?", params, new ResultListener() {

			@Override
			public void onSuccess(String arg0) {
				Log.d("---订单详情---", arg0);
				try {
					JSONObject json = new JSONObject(arg0);
					if ("1".equals(json.optString("r"))) {
						ParentDialog.stopDialog();
						// data is read as text and reparsed; optString returns a nested object's
						// JSON text, so this works whether the server sends an object or a string.
						JSONObject data = new JSONObject(json.optString("data"));
						sn = data.optString("sn");
						pay_type = data.optString("pay_type");
						pay_alipay_url = data.optString("pay_alipay_url");
						pay_wechat_url = data.optString("pay_wechat_url");
						money = data.optString("real_amount");
						// A missing coupon yields an empty string, and new JSONObject throws; the
						// catch below then only stops the dialog, and no screen opens.
						JSONObject coupon = new JSONObject(data.optString("coupon"));
						String phone = data.optString("mobile");
						Log.d("2-sn-pay_type-pay_alipay_url-pay_wechat_url-money-", money + "::" + pay_type + "::" + pay_alipay_url + "::" + pay_wechat_url + "::" + sn);
						Intent intent = new Intent(OrderlistActivity.this, ProceedsActivity.class);
						intent.putExtra("orderid_list4", order_id);
						intent.putExtra("pay_type", pay_type);
						intent.putExtra("pay_alipay_url", pay_alipay_url);
						intent.putExtra("pay_wechat_url", pay_wechat_url);
						intent.putExtra("money", money);
						intent.putExtra("sn", sn);
						intent.putExtra("phone", phone);
						intent.putExtra("coupon_money", coupon.optString("coupon_money"));
						Log.d("-----------------------------------------", order_id);
						startActivity(intent);
					} else if ("2".equals(json.optString("r"))) {
						ParentDialog.stopDialog();
						Toast.makeText(OrderlistActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(OrderlistActivity.this, LoginActivity.class));
						finish();
					} else if ("参数错误".equals(json.optString("msg"))) {
						ParentDialog.stopDialog();
						Toast.makeText(OrderlistActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(OrderlistActivity.this, LoginActivity.class));
						finish();
					}
				} catch (Exception e) {
					ParentDialog.stopDialog();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String json) {
				ParentDialog.stopDialog();
				Toast.makeText(OrderlistActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Called from onCreate and again by the handler after a delete; each successful call rebuilds
	 * order_list and the adapter from scratch.
	 */
	public void getOrderlist() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("authkey", Constants.authkey);

		Helper.Post("https://store.orders.example/api/api.order.list.php?", params, new ResultListener() {

			@Override
			public void onSuccess(String arg0) {
				Log.d("---订单列表----", arg0);
				try {
					// Stopped before parsing so a malformed reply still dismisses the dialog
					// started in onCreate.
					ParentDialog.stopDialog();
					JSONObject json = new JSONObject(arg0);
					if (json.optString("r").equals("1")) {
						// 有了新列表才清掉旧的，列表还显示着旧的行
						order_list.clear();
						// count is compared as text, so only the exact string "0" shows the empty
						// message; any other value shows the list.
						if (!json.optString("count").equals("0")) {
							orderlist_noorder.setVisibility(View.GONE);
							orderlist_listview.setVisibility(View.VISIBLE);
							Order order = null;
							JSONArray data = json.getJSONArray("data");
							for (int i = 0; i < data.length(); i++) {
								JSONObject obj = (JSONObject) data.get(i);
								order = new Order();
								// The address is the four parts joined with no separator, e.g.
								// area "A", street "B", community "C", address "D" give "ABCD".
								order.setAddress(obj.optString("area") + obj.optString("street") + obj.optString("community") + obj.optString("address"));
								order.setReal_amount(obj.optString("real_amount"));
								order.setSystem_time(obj.optString("system_time"));
								order.setPay_type(obj.optString("pay_type"));
								order.setId(obj.optString("id"));

								// _status is reparsed the same way as data above; only its wait_ch
								// text is kept, and it drives the click routing.
								JSONObject _status = new JSONObject(obj.optString("_status"));
								order.setWait_ch(_status.optString("wait_ch"));
								order_list.add(order);
							}
							// A new adapter is built for each load instead of notifying the old
							// one.
							orderadapter = new OrderAdapter(order_list, OrderlistActivity.this);
							orderlist_listview.setAdapter(orderadapter);
						} else {
							orderlist_noorder.setVisibility(View.VISIBLE);
							orderlist_listview.setVisibility(View.GONE);
						}
					} else if (json.optString("r").equals("2")) {
						Toast.makeText(OrderlistActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(OrderlistActivity.this, LoginActivity.class));
						finish();
					} else if ("参数错误".equals(json.optString("msg"))) {
						Toast.makeText(OrderlistActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(OrderlistActivity.this, LoginActivity.class));
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String json) {
				ParentDialog.stopDialog();
				Toast.makeText(OrderlistActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Message 2324 is sent only by deleteOrder on success; handling it resets delete mode and
	 * reloads from the server.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2324:
				visiblecheck = false;
				// These three visibility settings match the cancel button's, returning the title
				// bar to its normal state.
				orderlist_delete.setVisibility(View.VISIBLE);
				orderlist_delete_tv.setVisibility(View.GONE);
				orderlist_cancle.setVisibility(View.GONE);
				getOrderlist();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.orderlist_black:
			Intent intent = new Intent();
			// The back button returns result code 9 to the caller, unlike the back key in
			// onKeyDown.
			setResult(9, intent);
			finish();
			break;

		case R.id.orderlist_delete:
			// The delete icon is swapped for the delete text and cancel buttons.
			visiblecheck = true;
			// 没有订单时没有 adapter
			if (orderadapter != null) orderadapter.notifyDataSetChanged();
			orderlist_delete.setVisibility(View.GONE);
			orderlist_delete_tv.setVisibility(View.VISIBLE);
			orderlist_cancle.setVisibility(View.VISIBLE);
			break;
		case R.id.orderlist_cancle:
			visiblecheck = false;
			if (orderadapter != null) orderadapter.notifyDataSetChanged();
			orderlist_delete.setVisibility(View.VISIBLE);
			orderlist_delete_tv.setVisibility(View.GONE);
			orderlist_cancle.setVisibility(View.GONE);
			break;
		case R.id.orderlist_delete_tv:
			// Deletion waits for confirmation in the dialog below.
			deletedialog(OrderlistActivity.this);
			break;
		default:
			break;
		}
	}

	public void deletedialog(Activity activity) {
		// The custom layout supplies the prompt text and the confirm and cancel buttons.
		final LinearLayout call_layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.delete_dialog, null);
		Dialog dialog = new Dialog(activity, R.style.dialog);
		dialog.setContentView(call_layout);
		dialog.show();
		final TextView delete_text = (TextView) call_layout.findViewById(R.id.delete_text);
		final TextView detele_ok = (TextView) call_layout.findViewById(R.id.detele_ok);
		TextView delete_cancel = (TextView) call_layout.findViewById(R.id.delete_cancel);
		delete_text.setText("确定删除订单吗？");
		detele_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 拼接选中的订单id，并去掉最后一个字符
				String order_str = "  ";
				// Entries are appended with no separator, e.g. entries "12," and "15," give "
				// 12,15,", which becomes "12,15" after the cut and trim below.
				for (int i = 0; i < OrderAdapter.list_order.size(); i++) {
					order_str = order_str + OrderAdapter.list_order.get(i);
				}
				// The two leading spaces keep this substring valid when nothing is selected: "  "
				// becomes " ", which trims to an empty id.
				String orderid = order_str.substring(0, order_str.length() - 1);
				Log.d("---删除订单的id--", orderid.trim());
				deleteOrder(orderid.trim());
				dialog.dismiss();
			}
		});
		delete_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling the dialog also leaves delete mode, the same as the cancel button.
				visiblecheck = false;
				if (orderadapter != null) orderadapter.notifyDataSetChanged();
				orderlist_delete_tv.setVisibility(View.GONE);
				orderlist_cancle.setVisibility(View.GONE);
				orderlist_delete.setVisibility(View.VISIBLE);
				dialog.dismiss();
			}
		});
	}

	public void deleteOrder(String orderid) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("authkey", Constants.authkey);
		params.addBodyParameter("orderid", orderid);

		Helper.Post("https://store.orders.example/api/api.order.del.php?", params, new ResultListener() {

			@Override
			public void onSuccess(String arg0) {
				Log.d("---删除订单--", arg0);
				try {
					JSONObject json = new JSONObject(arg0);
					if (json.optString("r").equals("1")) {
						// The reload runs through the handler, which resets the delete buttons
						// before calling getOrderlist.
						handler.sendEmptyMessage(2324);
						Toast.makeText(OrderlistActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
					} else if (json.optString("r").equals("2")) {
						Toast.makeText(OrderlistActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(OrderlistActivity.this, LoginActivity.class));
						finish();
					} else if ("参数错误".equals(json.optString("msg"))) {
						Toast.makeText(OrderlistActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(OrderlistActivity.this, LoginActivity.class));
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String json) {

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stops any showing dialog and finishes without setResult, so the caller gets Android's
		// default canceled result instead of 9.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ParentDialog.stopDialog();
			OrderlistActivity.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
