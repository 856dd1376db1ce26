/*
 * Loads one order's details by the id passed in the orderid_list3 extra, which the list screen
 * sends for completed orders, then fills the address, fee and payment views. When the order type
 * is 1, it sends a second request for the lock's name and shows the lock rows; when the type is 2,
 * it hides them. layoutID and initUI are BaseActivity overrides. The phone icon passes the mobile
 * number saved from the detail reply to call.
 */
package com.android.ui.order;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class OrderlistDealitsActivity extends BaseActivity {

	private ImageView orderlistdealits_black;
	private TextView orderlistdatils_address; // 地址
	private ImageView orderlistdatils_phone; // 电话按钮
	private TextView orderlistdatils_money; // 现金

	private TextView orderlistdealits_type; // 锁类型
	private TextView orderlistdealits_kai; // 开锁费
	private TextView orderlistdealits_huan; // 换锁芯费
	private TextView orderlistdealits_light; // 夜间费
	private LinearLayout orderlistdatils_type; // 锁类型
	private LinearLayout orderlistdatils_kaisuo_linear;

	private TextView orderlistdealits_youhui;
	private TextView orderlistdealits_oldmoney; // 原价
	/**
	 * Stays empty until the detail reply arrives, so a tap on the phone icon before then passes an
	 * empty number.
	 */
	private String phone = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.orderlistdealits_black:
			finish();
			break;
		case R.id.orderlistdatils_phone:
			// call is inherited from BaseActivity.
			call(phone, OrderlistDealitsActivity.this);
			break;
		default:
			break;
		}
	}

	@Override
	protected int layoutID() {
		return R.layout.activity_orderlist_dealits;
	}

	@Override
	protected void initUI() {
		orderlistdealits_black = (ImageView) findViewById(R.id.orderlistdealits_black);
		orderlistdealits_black.setOnClickListener(this);

		orderlistdatils_address = (TextView) findViewById(R.id.orderlistdatils_address);
		orderlistdatils_phone = (ImageView) findViewById(R.id.orderlistdatils_phone);
		orderlistdatils_phone.setOnClickListener(this);
		orderlistdatils_money = (TextView) findViewById(R.id.orderlistdatils_money);

		orderlistdealits_type = (TextView) findViewById(R.id.orderlistdealits_type);
		orderlistdealits_kai = (TextView) findViewById(R.id.orderlistdealits_kai);
		orderlistdealits_huan = (TextView) findViewById(R.id.orderlistdealits_huan);
		orderlistdealits_light = (TextView) findViewById(R.id.orderlistdealits_light);

		orderlistdatils_type = (LinearLayout) findViewById(R.id.orderlistdatils_type);
		orderlistdatils_kaisuo_linear = (LinearLayout) findViewById(R.id.orderlistdatils_kaisuo_linear);

		orderlistdealits_youhui = (TextView) findViewById(R.id.orderlistdealits_youhui);
		orderlistdealits_oldmoney = (TextView) findViewById(R.id.orderlistdealits_oldmoney);

		// The request starts once all views are bound, since its callback writes into them.
		getOrderAetails(getIntent().getStringExtra("orderid_list3"));
	}

	public void getOrderAetails(String orderid) {
		ParentDialog.startDialog(OrderlistDealitsActivity.this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("authkey", Constants.authkey);
		params.addBodyParameter("orderid", orderid);

		Helper.Post("https://store.orders.example/api/api.order.detail.php?", params, new ResultListener() {

			@Override
			public void onSuccess(String arg0) {
				Log.d("---订单详情---", arg0);
				try {
					JSONObject json = new JSONObject(arg0);
					if (json.optString("r").equals("1")) {
						JSONObject data = new JSONObject(json.optString("data"));

						// Unlike the list screen, the address omits the area part and joins
						// street, community and address with no separator.
						orderlistdatils_address.setText(data.optString("street") + data.optString("community") + data.optString("address")); // 具体地址
						phone = data.optString("mobile");

						// For any type other than 1 or 2, the lock rows keep their layout
						// visibility and no lock request is made.
						if (data.optString("type").equals("2")) {
							orderlistdatils_type.setVisibility(View.GONE);
							orderlistdatils_kaisuo_linear.setVisibility(View.GONE);
						} else if (data.optString("type").equals("1")) {
							orderlistdatils_type.setVisibility(View.VISIBLE);
							orderlistdatils_kaisuo_linear.setVisibility(View.VISIBLE);
							// goods_id is the lock's id for the lock detail endpoint; that reply
							// fills orderlistdealits_type on its own schedule.
							getLockType(data.optString("goods_id"));
						}

						orderlistdealits_kai.setText(data.optString("goods_money"));
						orderlistdealits_huan.setText(data.optString("other_amount"));
						orderlistdealits_light.setText(data.optString("night_money"));
						orderlistdatils_money.setText(data.optString("paid_amount"));
						orderlistdealits_oldmoney.setText(data.optString("real_amount"));
						// The coupon amount is shown as a deduction, e.g. "5" is displayed as
						// "-5".
						orderlistdealits_youhui.setText("-" + data.optString("coupon_money"));
						// The dialog is stopped only after every field is set; the lock name may
						// still arrive later.
						ParentDialog.stopDialog();
					} else if (json.optString("r").equals("2")) {
						ParentDialog.stopDialog();
						Toast.makeText(OrderlistDealitsActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(OrderlistDealitsActivity.this, LoginActivity.class));
						finish();
					} else if ("参数错误".equals(json.optString("msg"))) {
						ParentDialog.stopDialog();
						Toast.makeText(OrderlistDealitsActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(OrderlistDealitsActivity.this, LoginActivity.class));
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String json) {
				ParentDialog.stopDialog();
				Toast.makeText(OrderlistDealitsActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Sends only the id, without authkey, and has no r equal to 2 branch; a failed request leaves
	 * the lock type text unchanged.
	 */
	public void getLockType(String id) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		Helper.Post("https://store.orders.example/api/api.lock.detail.php?", params, new ResultListener() {

			@Override
			public void onSuccess(String arg0) {
				Log.d("---锁详情---", arg0);
				try {
					JSONObject json = new JSONObject(arg0);
					if (json.optString("r").equals("1")) {
						JSONObject data = new JSONObject(json.optString("data"));
						orderlistdealits_type.setText(data.optString("name"));
					} else if ("参数错误".equals(json.optString("msg"))) {
						// Stops the dialog too, in case the detail request's dialog is still
						// showing.
						ParentDialog.stopDialog();
						Toast.makeText(OrderlistDealitsActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(OrderlistDealitsActivity.this, LoginActivity.class));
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
}
