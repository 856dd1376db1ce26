/*
 * Shows what one order still owes and lets the cashier take payment by a scan code or in cash.
 * onCreate reads the order data from the launching intent, then waits for the code image's first
 * layout to size the code generator and posts a message to the handler, which switches panels
 * according to pay_type. The two scan panels start a single background loop that asks for the
 * order's status every three seconds until awaitingPayment turns false. A paid and finished order
 * or an accepted cash payment opens the detail screen. A gifted coupon can raise coupon_money and
 * refresh the totals through the same handler.
 */
package com.android.ui.proceeds;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.adapter.CouponPopuAdapter;
import com.android.base.ParentDialog;
import com.android.bean.CouponBean;
import com.android.bier.R;
import com.android.bier.tools.Ecode;
import com.android.constant.Constants;
import com.android.ui.login.LoginActivity;
import com.android.ui.order.OrderlistActivity;
import com.android.xutils.Helper;
import com.android.xutils.ResultListener;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class ProceedsActivity extends Activity implements OnClickListener {
	
	/**
	 * Static and overwritten in every onCreate; the polling loop reads it again on each round, so
	 * it always queries the order set most recently.
	 */
	public static String orderid = "";
	/**
	 * Replaced by the intent extra and, after a gift, by a larger coupon denomination. The amount
	 * due is always money minus this value.
	 */
	private String coupon_money = "0";
	private String pay_money = "0";
	private TextView pay_xianjin;
	// 显示二维码
	private ImageView twodimensioncode;
	private RelativeLayout proceeds_black;

	private PopupWindow popupWindow;
	private LinearLayout proceeds_xianjin;
	private RelativeLayout proceeds_other;
	private RelativeLayout proceeds, proceeds_type_real;
	// 换一种支付方式
	private TextView proceeds_change;
	/** 选择支付方式的类型 */
	private LinearLayout change_weixin, change_zhifubao, change_xianjin;
	/**
	 * pay_type is only compared with "1", "2" and "3". The two URLs are the texts drawn into the
	 * code image, money is the original amount as a decimal string, and sn is sent as order_sn for
	 * cash payment.
	 */
	private String pay_type, pay_alipay_url, pay_wechat_url, money, sn;
	/**
	 * Overwritten by the intent extra. It is later sent as the mobile number when a coupon is
	 * gifted.
	 */
	private String phone = "0";
	private TextView proceeds_money, proceeds_old_money;
	// 优惠券可不可以用
	private LinearLayout proceeds_youhui, proceeds_heji;
	private TextView proceeds_youhui_money;
	// 优惠券列表
	public List<CouponBean> list_coupon = new ArrayList<CouponBean>();
	// 优惠券列表适配器
	public CouponPopuAdapter couponadapter;
	// 二维码生成
	public Ecode ecode;
	// 合计支付金额
	private TextView proceeds_tv,proceeds_tv1;
	/**
	 * True while proceeds_type_real is hidden. proceeds_change flips it, and every method choice
	 * sets it back to true so the next tap opens the chooser again.
	 */
	private boolean falg = true;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back row and the hardware back key both reopen the order list and finish this
		// screen.
		case R.id.proceeds_black:
			Intent proceeds_black = new Intent(ProceedsActivity.this, OrderlistActivity.class);
			startActivity(proceeds_black);
			finish();
			break;
		/** 选择更换支付方式 */
		case R.id.proceeds_change:
			if (falg) {
				proceeds_type_real.setVisibility(View.VISIBLE);
				falg = false;
			} else {
				proceeds_type_real.setVisibility(View.GONE);
				falg = true;
			}

			break;
		
		// Cash payment is keyed by sn, not by orderid.
		case R.id.pay_xianjin:
			//第一个参数是 sn，第二个是 pay_code，值取 cash
			cashPay(sn);
			break;
		case R.id.proceeds_youhui:
			giveCoupon();
			break;
		// The chooser reuses the same handler messages as the first layout, so a manual choice and
		// the initial display go through one rendering path.
		case R.id.change_weixin:
			// 微信
			handler.sendEmptyMessage(837);
			proceeds_type_real.setVisibility(View.GONE);
			falg = true;
			break;
		case R.id.change_zhifubao:
			// 支付宝
			handler.sendEmptyMessage(1110);
			proceeds_type_real.setVisibility(View.GONE);
			falg = true;
			break;
		case R.id.change_xianjin:
			// 现金
			handler.sendEmptyMessage(1383);
			proceeds_type_real.setVisibility(View.GONE);
			falg = true;
			break;

		default:
			break;
		}

	}

	@SuppressLint({ "NewApi", "ResourceAsColor" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The static flag on OrderlistActivity only decides which extra carries the order id,
		// "orderid_list4" or "orderid". Every other extra uses the same key on both paths.
		if (OrderlistActivity.proceedsFromList) {
			//**订单id-收款方式-支付宝二维码地址-微信二维码地址-合计支付金额*/
			Intent proceeds = getIntent();
			orderid = proceeds.getStringExtra("orderid_list4");
			pay_type = proceeds.getStringExtra("pay_type");
			pay_alipay_url = proceeds.getStringExtra("pay_alipay_url");
			pay_wechat_url = proceeds.getStringExtra("pay_wechat_url");
			money = proceeds.getStringExtra("money");
			sn = proceeds.getStringExtra("sn");
			phone = proceeds.getStringExtra("phone");
			coupon_money = proceeds.getStringExtra("coupon_money");
			Log.d("1-sn-pay_type-pay_alipay_url-pay_wechat_url-money-", money + "::" + pay_type + "::"
					+ pay_alipay_url + "::" + pay_wechat_url + "::" + sn);
		} else {
			/** 二维码支付 */
			Intent proceeds = getIntent();
			pay_type = proceeds.getStringExtra("pay_type");
			pay_alipay_url = proceeds.getStringExtra("pay_alipay_url");
			pay_wechat_url = proceeds.getStringExtra("pay_wechat_url");
			money = proceeds.getStringExtra("money");
			orderid = proceeds.getStringExtra("orderid");
			sn = proceeds.getStringExtra("sn");
			phone = proceeds.getStringExtra("phone");
			coupon_money = proceeds.getStringExtra("coupon_money");
		}
		// The layout must be set before initUI, because initUI looks up views and also parses
		// money and coupon_money, which must already be read from the intent.
		setContentView(R.layout.activity_wproceeds);
		initUI();
		falg = true;
		//判断二维码大小
		ViewTreeObserver vto = twodimensioncode.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// The listener is removed first so it runs once; later layouts neither rebuild
				// ecode nor repost the display message.
				twodimensioncode.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				ecode = new Ecode(twodimensioncode.getWidth(), twodimensioncode.getHeight());
				// "1" draws pay_wechat_url, "2" draws pay_alipay_url and "3" shows the cash panel.
				// Any other value posts nothing, which leaves the inflated layout with the totals
				// set by initUI.
				if ("1".equals(pay_type)) {
					Log.d("---收款码大小---", twodimensioncode.getWidth() + ":::" + twodimensioncode.getHeight());
					handler.sendEmptyMessage(837);
				} else if ("2".equals(pay_type)) {
					Log.d("---收款码大小---", twodimensioncode.getWidth() + ":::" + twodimensioncode.getHeight());
					handler.sendEmptyMessage(1110);
				} else if ("3".equals(pay_type)) {
					handler.sendEmptyMessage(1383);
				}

			}

		});

	}

	/**
	 * Created with the activity, so its messages run on the main thread. The views may be changed
	 * here even though the polling loop runs elsewhere.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Both scan cases show money minus coupon_money through Double's string form: for
			// example, "30" and "5" display as "25.0". If drawing the code throws, only the stack
			// trace is printed and the previous image stays.
			case 837:
					// 微信
				proceeds_youhui_money.setText("-" +coupon_money + "元");
				double m = Double.parseDouble(money);
				double om = Double.parseDouble(coupon_money);
				double due = m-om;
				proceeds_money.setText(due+"");
				proceeds_heji.setVisibility(View.VISIBLE);
				proceeds_xianjin.setVisibility(View.GONE);
				proceeds_other.setVisibility(View.VISIBLE);
				proceeds_tv.setText("扫一扫付款(元)");
				proceeds_tv1.setVisibility(View.VISIBLE);
				proceeds_youhui.setVisibility(View.VISIBLE);		
				try {
					twodimensioncode.setImageBitmap(ecode.drawTwoDimensionCode(pay_wechat_url, Color.BLACK));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The polling flag keeps a single status loop. Switching between the two scan
				// methods only redraws the image.
				if (!polling) {
					polling = true;
					new Thread(payRunnable).start();
				}
				break;
			case 1110:
					// 支付宝 
				proceeds_youhui_money.setText("-" +coupon_money + "元");
				double m1 = Double.parseDouble(money);
				double om1 = Double.parseDouble(coupon_money);
				double due1 = m1-om1;
				proceeds_money.setText(due1+"");
				proceeds_heji.setVisibility(View.VISIBLE);
				proceeds_xianjin.setVisibility(View.GONE);
				proceeds_other.setVisibility(View.VISIBLE);
				proceeds_tv.setText("扫一扫付款(元)");
				proceeds_tv1.setVisibility(View.VISIBLE);
				proceeds_youhui.setVisibility(View.VISIBLE);
				try {
					twodimensioncode.setImageBitmap(ecode.drawTwoDimensionCode(pay_alipay_url, Color.BLACK));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (!polling) {
					polling = true;
					new Thread(payRunnable).start();
				}
				break;
			// 现金
			case 1383:
				// The cash panel shows the raw money without subtracting the coupon and hides the
				// coupon rows. It starts no loop, but a loop already started by a scan choice
				// keeps running.
				proceeds_money.setText(money);
				proceeds_xianjin.setVisibility(View.VISIBLE);
				proceeds_other.setVisibility(View.GONE);
				proceeds_tv.setText("现金付款(元)");
				proceeds_tv1.setVisibility(View.GONE);
				proceeds_heji.setVisibility(View.GONE);
				proceeds_youhui.setVisibility(View.GONE);
				break;
			// 赠送优惠券后刷新金额
			case 1929:
				// Only the discount and due texts are recomputed; panel visibility is left as it
				// was.
				proceeds_youhui_money.setText("-" +coupon_money + "元");
				double m2 = Double.parseDouble(money);
				double om2 = Double.parseDouble(coupon_money);
				double due2 = m2-om2;
				proceeds_money.setText(due2+"");
				break;
			default:
				break;
			}

		}

	};

	/**
	 * Cleared by onDestroy, by a poll that sees a paid and finished order, and by an accepted cash
	 * payment. The loop checks it once per round, so it can exit up to about three seconds later.
	 */
	boolean awaitingPayment = true;
	// 查询支付状态的线程只开一个，换支付方式不再另开
	private boolean polling = false;

	// 每 3 秒查询一次订单支付状态
	private Runnable payRunnable = new Runnable() {
		@Override
		public void run() {
			// Each round queries the order and then sleeps 3000 ms. An interruption is only
			// printed, and the loop goes on while awaitingPayment stays true.
			while (awaitingPayment) {
				try {
					getOrderAetails(orderid);
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();

				}
			}
		};
	};

	@Override
	protected void onDestroy() {
		// Stops the status loop so it does not keep querying after the screen is gone.
		awaitingPayment = false;
		super.onDestroy();

	}

	protected void initUI() {
		proceeds = (RelativeLayout) findViewById(R.id.proceeds);
		proceeds_money = (TextView) findViewById(R.id.proceeds_money);
		proceeds_old_money = (TextView) findViewById(R.id.proceeds_old_money);
		proceeds_youhui_money = (TextView) findViewById(R.id.proceeds_youhui_money);
		Log.d("======money",money+"");
		proceeds_old_money.setText(money + "元");
		proceeds_youhui_money.setText("-" +coupon_money + "元");
		// 原价减去优惠金额
		double m = Double.parseDouble(money);
		double om = Double.parseDouble(coupon_money);
		double due = m-om;
		
		proceeds_money.setText(due+"");
		twodimensioncode = (ImageView) findViewById(R.id.twodimensioncode);

		proceeds_black = (RelativeLayout) findViewById(R.id.proceeds_black);
		// 现金付款
		proceeds_xianjin = (LinearLayout) findViewById(R.id.proceeds_xianjin);
		// 非现金
		proceeds_other = (RelativeLayout) findViewById(R.id.proceeds_other);
		// 现金付款
		pay_xianjin = (TextView) findViewById(R.id.pay_xianjin);
		/** 更换支付方式 */
		proceeds_change = (TextView) findViewById(R.id.proceeds_change);
		// 合计支付金额 or 现金付款
		proceeds_tv = (TextView) findViewById(R.id.proceeds_tv);
		proceeds_tv1 = (TextView) findViewById(R.id.proceeds_text1);
		proceeds_change.setOnClickListener(this);
		pay_xianjin.setOnClickListener(this);

		proceeds_black = (RelativeLayout) findViewById(R.id.proceeds_black);
		proceeds_black.setOnClickListener(this);

		/** 付款方式 */
		proceeds_type_real = (RelativeLayout) findViewById(R.id.proceeds_type_real);

		/** 更换的三种方式 */
		change_weixin = (LinearLayout) findViewById(R.id.change_weixin);
		change_zhifubao = (LinearLayout) findViewById(R.id.change_zhifubao);
		change_xianjin = (LinearLayout) findViewById(R.id.change_xianjin);
		change_zhifubao.setOnClickListener(this);
		change_weixin.setOnClickListener(this);
		change_xianjin.setOnClickListener(this);

		// 送优惠券
		proceeds_youhui = (LinearLayout) findViewById(R.id.proceeds_youhui);
		proceeds_youhui.setOnClickListener(this);
		// proceeds_heji and proceeds_youhui are shown for the scan methods and hidden for cash by
		// the handler.
		proceeds_heji = (LinearLayout) findViewById(R.id.proceeds_heji);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent proceeds_black = new Intent(ProceedsActivity.this, OrderlistActivity.class);
			startActivity(proceeds_black);
			finish();
			processed = true;
			break;
		}
		// Only the back key is consumed here; every other key goes to the default handling.
		return processed ? processed : super.onKeyDown(keyCode, event);
	}

	/**
	 * 设置背景透明
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the whole window. The value is 0.5 while the coupon popup is open and is set back
		// to 1 by popupDismissListener.
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	/**
	 * Posts authkey and orderid. If r is "2" or msg is "参数错误", the user is sent to login. Any
	 * other reply or a failure is ignored, so the next round simply asks again.
	 */
	public void getOrderAetails(final String orderid) {
		RequestParams reqparams = new RequestParams();
		reqparams.addBodyParameter("authkey", Constants.authkey);
		reqparams.addBodyParameter("orderid", orderid);
		Helper.Post("https://store.shop.example/api/api.order.detail.php?", reqparams, new ResultListener() {

			@Override
			public void onSuccess(String result) {
				Log.d("---订单详情---", result);
				JSONObject json;
				try {
					json = new JSONObject(result);
					// An order counts as done only when r is "1" and both pay_status and
					// finish_status equal "1".
					if (json.optString("r").equals("1")) {
						JSONObject dataa = new JSONObject(json.optString("data"));
						String pay_status = dataa.optString("pay_status");
						String finish_status = dataa.optString("finish_status");
						Log.d("支付支付支付", dataa.optString("pay_status") + ":::" + dataa.optString("finish_status"));
						// only the first poller that sees the payment opens the summary
						if (awaitingPayment && dataa.optString("pay_status").equals("1") && dataa.optString("finish_status").equals("1")) {
							// Clearing the flag before starting the detail screen makes any reply
							// that arrives later skip this branch.
							awaitingPayment = false;
							Intent i = new Intent(ProceedsActivity.this, OrderDealitsActivity.class);
							// Set to false before the detail screen opens, the same as in cashPay.
							detailsFromPush = false;
							startActivity(i);
							finish();

						}
					} else if (json.optString("r").equals("2")) {					
						ParentDialog.stopDialog();
						Toast.makeText(ProceedsActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
						Intent login = new Intent(ProceedsActivity.this, LoginActivity.class);
						startActivity(login);
						finish();
					} else if ("参数错误".equals(json.optString("msg"))) {
						ParentDialog.stopDialog();
						Toast.makeText(ProceedsActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
						Intent login = new Intent(ProceedsActivity.this, LoginActivity.class);
						startActivity(login);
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

	//现金支付
	public void cashPay(final String sn) {
		RequestParams reqparams = new RequestParams();
		reqparams.addBodyParameter("order_sn", sn);
		reqparams.addBodyParameter("pay_code", "cash");
		Helper.Post("https://store.shop.example/api/api.order.pay.php?", reqparams, new ResultListener() {

			@Override
			public void onSuccess(String result) {
				Log.d("---现金支付---", result);
				JSONObject json;
				try {
					json = new JSONObject(result);
					
					if (json.optString("r").equals("1")) {
						awaitingPayment = false;
						detailsFromPush = false;
						Intent i = new Intent(ProceedsActivity.this, OrderDealitsActivity.class);
						startActivity(i);
						finish();
					}else if ("参数错误".equals(json.optString("msg"))) {
						Toast.makeText(ProceedsActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
						Intent login = new Intent(ProceedsActivity.this, LoginActivity.class);
						startActivity(login);
						finish();
					}else {
						Toast.makeText(ProceedsActivity.this, json.optString("msg"), Toast.LENGTH_SHORT).show();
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
	 *送优惠券接口 
	 */
	public void giveCoupon() {
		ParentDialog.startDialog(ProceedsActivity.this);
		list_coupon.clear();
		RequestParams reqparams = new RequestParams();
		reqparams.addBodyParameter("authkey", Constants.authkey);
		Helper.Post("https://store.shop.example/api/api.coupon.index.php?", reqparams, new ResultListener() {

			@Override
			public void onSuccess(String result) {
				Log.d("---优惠劵列表---", result);
				JSONObject json;
				try {
					json = new JSONObject(result);
					JSONArray data = new JSONArray(json.optString("data"));
					if (data.length() != 0) {
						for (int i = 0; i < data.length(); i++) {
							JSONObject obj = (JSONObject) data.get(i);
							CouponBean coupon = new CouponBean();
							coupon.setCoupon_sn(obj.optString("coupon_sn"));
							coupon.setDenomination(obj.optString("denomination"));
							coupon.setId(obj.optString("id"));
							coupon.setOverdue_time(obj.optString("overdue_time"));
							list_coupon.add(coupon);
						}
						couponadapter = new CouponPopuAdapter(ProceedsActivity.this, list_coupon);
						couponPopupWindow();// 优惠券
					} else {
						ParentDialog.stopDialog();
					}

				} catch (Exception e) {
					ParentDialog.stopDialog();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String error) {
				ParentDialog.stopDialog();
				getToast("网络异常", ProceedsActivity.this);
			}
		});
	}

	// 优惠券
	protected void couponPopupWindow() {
		LayoutInflater inflater = getLayoutInflater();
		View popupWindowView = inflater.inflate(R.layout.coupon_popup, null);
		// 创建PopupWindow对象
		popupWindow = new PopupWindow(popupWindowView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);

		popupWindow.setAnimationStyle(R.style.AnimationBottomFade);
		// 设置popWindow的背景
		ColorDrawable dw = new ColorDrawable(0xFFFFFFFF);
		popupWindow.setBackgroundDrawable(dw);
		View root = getLayoutInflater().inflate(R.layout.activity_pay, null);
		popupWindow.showAtLocation(root, Gravity.LEFT, 0, 500);
		backgroundAlpha(0.5f);
		popupWindow.setOnDismissListener(new popupDismissListener());
		popupWindowView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		ParentDialog.stopDialog();

		TextView coupon_popup_cancel = (TextView) popupWindowView.findViewById(R.id.coupon_popup_cancel);
		ListView coupon_listview = (ListView) popupWindowView.findViewById(R.id.coupon_listview);
		//将弹框优惠券和listview衔接
		coupon_listview.setAdapter(couponadapter);
		coupon_popup_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击取消
				popupWindow.dismiss();
				// Emptying the list here and on every end of the gift flow keeps the next
				// giveCoupon from showing stale entries.
				list_coupon.clear();
			}
		});
		//赠送优惠券时的OnItemClick事件
		coupon_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Passes the chosen coupon's id, the order's phone and the coupon's denomination to
			// the confirmation dialog.
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				affirmCoupon(list_coupon.get(position).getId(), phone, list_coupon.get(position).getDenomination());
			}
		});
	}

	/**
	 * Sends authkey, mobile and coupon_id. On r "1", mmoney becomes the discount only if it is
	 * above the current coupon_money and below money. Message 1929 then refreshes the totals and
	 * the popup closes.
	 */
	public void GiveCoupon(String couponid, String phone, final String mmoney) {
		ParentDialog.startDialog(ProceedsActivity.this);
		RequestParams reqparams = new RequestParams();
		reqparams.addBodyParameter("authkey", Constants.authkey);
		reqparams.addBodyParameter("mobile", phone);
		reqparams.addBodyParameter("coupon_id", couponid);
		Helper.Post("https://store.shop.example/api/api.coupon.giving.php?", reqparams, new ResultListener() {

			@Override
			public void onSuccess(String result) {
				Log.d("---赠送优惠劵---", result);
				JSONObject json;
				try {
					json = new JSONObject(result);
					if ("1".equals(json.optString("r"))) {
						ParentDialog.stopDialog();
						getToast("赠送成功",ProceedsActivity.this);

						double new_couponmeney = Double.parseDouble(mmoney);
						double old_couponmeney = Double.parseDouble(coupon_money);
						double old_money = Double.parseDouble(money);
						// Example: money 50 with coupon 5. A gift of 10 makes the due 40.0; a gift
						// of 3 or of 60 leaves the coupon at 5.
						if (new_couponmeney<old_money&&new_couponmeney>old_couponmeney) {
							coupon_money = mmoney;
						} 

					
						handler.sendEmptyMessage(1929);
						popupWindow.dismiss();
						list_coupon.clear();
					} else if ("2".equals(json.optString("r"))) {
						ParentDialog.stopDialog();
						getToast("登陆过期",ProceedsActivity.this);
						Intent login = new Intent(ProceedsActivity.this, LoginActivity.class);
						startActivity(login);
						finish();
					} else if ("参数错误".equals(json.optString("msg"))) {
						ParentDialog.stopDialog();
						getToast("登陆过期",ProceedsActivity.this);
						Intent login = new Intent(ProceedsActivity.this, LoginActivity.class);
						startActivity(login);
						finish();
					} else {
						// Any other reply shows the server message and closes the popup without
						// changing the amounts.
						getToast(json.optString("msg"),ProceedsActivity.this);
						ParentDialog.stopDialog();
						popupWindow.dismiss();
						list_coupon.clear();
					}
				} catch (Exception e) {
					ParentDialog.stopDialog();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String error) {
				ParentDialog.stopDialog();
				getToast("网络异常", ProceedsActivity.this);
			}
		});

	}

	/**
	 * 赠送优惠券
	 * 	
	 * @param couponid
	 * @param name
	 * @param money
	 */
	public void affirmCoupon(final String couponid, final String name, final String money) {

		LinearLayout call_layout = (LinearLayout) LayoutInflater.from(ProceedsActivity.this).inflate(R.layout.call_dialog, null);
		final Dialog dialog = new Dialog(ProceedsActivity.this, R.style.dialog);
		dialog.setContentView(call_layout);
		dialog.show();
		TextView phone_call = (TextView) call_layout.findViewById(R.id.phone_call);
		TextView call_ok = (TextView) call_layout.findViewById(R.id.call_ok);
		TextView call_cancel = (TextView) call_layout.findViewById(R.id.call_cancel);

		phone_call.setText("确定赠送这张优惠劵？");
		call_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GiveCoupon(couponid, name, money);
				dialog.dismiss();
			}
		});
		call_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Restores full window opacity however the coupon popup is dismissed.
	 */
	class popupDismissListener implements OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

	/**
	 * Toast 居中
	 * */
	public void getToast(String msg,Activity activity) {
		Toast toast =Toast.makeText(activity,msg,Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	/**
	 * Starts as true. This class only sets it to false, just before it opens the detail screen.
	 */
	public static boolean detailsFromPush = true;
   
}
