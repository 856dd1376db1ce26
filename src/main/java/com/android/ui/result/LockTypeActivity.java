/*
 * Lets the user pick a lock category for an order, fetch the priced lock options from the server
 * and send the chosen one to PayActivity. Door, smart, safe and other locks go straight to
 * getLockType(name), which fills list_lock and opens a grid popup. Car locks first open a brand
 * list indexed by letter; getCarLockType then fetches that brand's locks into list_cardetails, and
 * carPopupWindow shows them. Picking an item adds Constants.night_money to the item's grade,
 * reports the total through getDelivery and starts PayActivity. Every popup dims the activity to
 * half alpha until popupDismissListener restores it.
 */
package com.android.ui.result;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.adapter.CarAdapter;
import com.android.adapter.CarDetailsAdapter;
import com.android.adapter.LockAdapter;
import com.android.base.BaseActivity;
import com.android.base.ParentDialog;
import com.android.bean.CarBean;
import com.android.bean.CarDetails;
import com.android.bean.CouponBean;
import com.android.bier.MainActivity;
import com.android.bier.R;
import com.android.constant.Constants;
import com.android.ui.login.LoginActivity;
import com.android.view.Person;
import com.android.view.QuickindexBar;
import com.android.view.QuickindexBar.OnSlideTouchListener;
import com.android.xutils.Helper;
import com.android.xutils.ResultListener;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发布订单锁的类型选择页面
 */
public class LockTypeActivity extends BaseActivity {
	private ImageView locktype_black;
	private TextView locktype_kefu;
	private LinearLayout locktype_mensuo, locktype_zhinengsuo,
			locktype_baoxiangui, locktype_huansuo, locktype_qichesuo,
			locktype_qitasuo;
	/**
	 * Only the most recently opened popup is held here, because each opener overwrites it; cancel
	 * and item handlers dismiss whatever this field points to at that moment.
	 */
	private PopupWindow popupWindow;
	/**
	 * Filled by getLockType and read by position in the grid's item clicks. It is cleared when a
	 * fetch starts, on cancel, and after a selection.
	 */
	public List<CarDetails> list_lock = new ArrayList<CarDetails>();
	public LockAdapter lockadapter;
	public CarDetailsAdapter cardetailsadapter;
	/**
	 * Read from the "locktypeorderid" intent extra in initUI and sent with every getDelivery call;
	 * it is null when the extra is absent.
	 */
	private String orderid;
	/**
	 * Rebuilt each time the brand popup opens, in the same order as car, so index i here and in
	 * list_car refer to the same brand.
	 */
	private ArrayList<Person> persons = new ArrayList<Person>();
	/**
	 * Brand names in display order; the slide bar jumps to the first entry whose letter matches,
	 * so entries sharing a letter must stay next to each other.
	 */
	public String[] car = { "阿斯顿•马丁 ", "安凯客车", "奥迪", "巴博斯", "宝骏", "宝马", "宝沃", "保时捷",
			"北京", "北汽幻速", "北汽绅宝", "北汽威旺", "北汽新能源", "北汽制造", "奔驰", "奔腾", "本田", "比亚迪", "标致", "别克",
			"宾利", "布加迪", "昌河", "长安", "长安商用", "长城", "成功汽车", "DS", "大众", "道奇", "东风", "东风风度", "东风风光",
			"东风风行", "东风风神", "东风小康", "东南", "法拉利", "菲亚特", "丰田", "福迪", "福汽启腾", "福特", "福田", "GMC", "观致",
			"光冈", "广汽传祺", "广汽吉奥", "哈飞", "哈弗", "海格", "海马", "悍马", "恒天", "红旗", "华凯", "华利", "华普", "华颂",
			"华泰", "华泰新能源", "黄海", "Jeep", "吉利汽车", "江淮", "江铃", "江铃集团轻汽", "捷豹", "金杯", "金龙", "金旅", "九龙",
			"KTM", "卡尔森", "卡升", "卡威", "开瑞", "凯迪拉克", "凯翼", "康迪", "科尼赛克", "克莱斯勒", "LOCAL MOTORS",
			"兰博基尼", "劳力士", "劳斯莱斯", "雷丁", "雷克萨斯", "雷诺", "理念", "力帆", "莲花汽车", "猎豹汽车", "林肯", "铃木",
			"陆地方舟", "陆风", "路虎", "路特斯", "MG", "MINI", "马自达", "玛莎拉蒂", "迈巴赫", "迈凯伦", "摩根", "纳智捷",
			"南京金龙", "讴歌", "欧宝", "欧朗", "帕加尼", "奇瑞", "启辰", "起亚", "前途", "日产", "荣威", "如虎", "瑞麒", "Smart",
			"赛麟", "三菱", "陕汽通家", "上汽大通", "世爵", "双环", "双龙", "思铭", "斯巴鲁", "斯达泰克", "斯柯达", "泰卡特", "特斯拉",
			"腾势", "威麟", "威兹曼", "潍柴英致", "沃尔沃", "五菱汽车", "五十铃", "西雅特", "现代", "新凯", "雪佛兰", "雪铁龙", "野马汽车",
			"一汽", "依维柯", "英菲尼迪", "永源", "驭胜", "知豆", "中华", "中兴", "众泰" };
	public String[] zm = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
			"X", "Y", "Z" };
	/**
	 * One CarBean per car entry, holding the name and its index letter; both CarAdapter and the
	 * slide-bar lookup read it.
	 */
	public List<CarBean> list_car = new ArrayList<CarBean>();
	public List<CarDetails> list_cardetails = new ArrayList<CarDetails>();
	public List<CouponBean> list_coupon = new ArrayList<CouponBean>();
	public CarAdapter caradapter;

	@Override
	public void onClick(View v) {
		// Each category label is passed unchanged as the server's cat_name and as the popup title.
		switch (v.getId()) {
		case R.id.locktype_black:
			// 返回
			finish();
			break;
		case R.id.locktype_kefu:
			// 咨询客服
			call("4000000000", this);
			break;
		case R.id.locktype_mensuo:
			// 门锁
			getLockType("门锁");
			break;
		case R.id.locktype_zhinengsuo:
			// 智能锁
			getLockType("智能锁");
			break;
		case R.id.locktype_baoxiangui:
			// 保险柜
			getLockType("保险柜");
			break;
		// Car locks are not queried directly; a brand must be chosen first, and that brand name
		// becomes the category.
		case R.id.locktype_qichesuo:
			// 弹出汽车型号选择器
			initPopupWindow();

			break;
		case R.id.locktype_qitasuo:
			// 其他锁
			getLockType("其他锁");
			break;
		// The no-argument overload shows a confirm dialog instead of sending a request.
		case R.id.locktype_huansuo:
			// 换锁
			getLockType();
			break;
		}
	}

	@Override
	protected int layoutID() {
		return R.layout.activity_lock_type;
	}

	@Override
	protected void initUI() {
		// Every clickable view registers the activity itself, so all taps arrive in onClick above.
		locktype_black = (ImageView) findViewById(R.id.locktype_black); // 黑色返回按钮
		locktype_black.setOnClickListener(this);
		locktype_kefu = (TextView) findViewById(R.id.locktype_kefu); // 客服
		locktype_kefu.setOnClickListener(this);
		locktype_mensuo = (LinearLayout) findViewById(R.id.locktype_mensuo); // 门锁
		locktype_mensuo.setOnClickListener(this);
		locktype_zhinengsuo = (LinearLayout) findViewById(R.id.locktype_zhinengsuo); // 智能锁
		locktype_zhinengsuo.setOnClickListener(this);
		locktype_baoxiangui = (LinearLayout) findViewById(R.id.locktype_baoxiangui); // 保险柜
		locktype_baoxiangui.setOnClickListener(this);
		locktype_qichesuo = (LinearLayout) findViewById(R.id.locktype_qichesuo); // 汽车锁
		locktype_qichesuo.setOnClickListener(this);
		locktype_qitasuo = (LinearLayout) findViewById(R.id.locktype_qitasuo); // 其他锁
		locktype_qitasuo.setOnClickListener(this);
		locktype_huansuo = (LinearLayout) findViewById(R.id.locktype_huansuo); // 换锁
		locktype_huansuo.setOnClickListener(this);
		orderid = getIntent().getStringExtra("locktypeorderid");
	}

	/*
	 * 门锁 , 智能锁, 保险柜, 其他锁 分类接口
	 */
	public void getLockType(final String name) {
		// The loading dialog is closed in both callbacks, and again by lockPopupWindow.
		ParentDialog.startDialog(this);
		// Cleared before the request because onSuccess only appends; otherwise items from a
		// previously viewed category would stay in the grid.
		list_lock.clear();
		RequestParams params = new RequestParams();
		params.addBodyParameter("cat_name", name);
		params.addBodyParameter("city_name", MainActivity.city_name);
		Helper.Post("https://store.example/api/api.lock.index.php?",
				params, new ResultListener() {
					@Override
					public void onSuccess(String arg0) {
						Log.d("---锁的类型---", arg0);
						try {
							// 关闭加载窗口
							ParentDialog.stopDialog();
							JSONObject json = new JSONObject(arg0);
							// "data" is read as a string and parsed again; when it is missing,
							// optString yields an empty string and JSONArray throws, so the catch
							// below runs and nothing is shown.
							JSONArray data = new JSONArray(json
									.optString("data"));
							// An empty array opens no popup and shows no message; the user stays
							// on the category screen.
							if (data.length() != 0) {
								for (int i = 0; i < data.length(); i++) {
									JSONObject obj = data.getJSONObject(i);
									CarDetails cardetails = new CarDetails();
									cardetails.setGrade(obj.optString("grade"));
									cardetails.setId(obj.optString("id"));
									// Unlike the other fields, img uses getString, so one item
									// without img throws and drops the whole list rather than
									// defaulting to an empty value.
									cardetails.setImg(obj.getString("img"));
									cardetails.setName(obj.optString("name"));
									list_lock.add(cardetails);
								}
								// A new adapter is built around the same list instance on each
								// response.
								lockadapter = new LockAdapter(list_lock,
										LockTypeActivity.this);

								lockPopupWindow(name);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(String json) {
						ParentDialog.stopDialog();
						getToast("网络异常", LockTypeActivity.this);
					}

				});
	}

	/*
	 * 门锁,智能,保险柜 的运行 +车钥匙 运行PopupWindow
	 */
	protected void lockPopupWindow(String name) {
		View popupWindowView = getLayoutInflater().inflate(
				R.layout.lock_popup, null);
		// Focusable and given a background drawable, so a tap outside the popup dismisses it.
		popupWindow = new PopupWindow(popupWindowView, LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT, true);// true点击屏幕关闭
		popupWindow.setAnimationStyle(R.style.AnimationRightFade);// 设置窗口背景动画
		ColorDrawable dw = new ColorDrawable(0xffffffff);// 设置popupwindow背景颜色
		popupWindow.setBackgroundDrawable(dw);
		// pay_layout is only the anchor argument for showAtLocation; the popup is placed at the
		// right edge, offset 500 px vertically.
		View pay_layout = getLayoutInflater().inflate(R.layout.activity_pay,
				null);
		popupWindow.showAtLocation(pay_layout, Gravity.RIGHT, 0, 500);
		// Dims the whole activity; any dismissal, whether cancel, selection or an outside tap,
		// restores full alpha through popupDismissListener.
		backgroundAlpha(0.5f);

		popupWindow.setOnDismissListener(new popupDismissListener());
		// Returning false leaves touches unconsumed, so the grid and buttons still receive them.
		popupWindowView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		TextView lock_popup_cancel = (TextView) popupWindowView
				.findViewById(R.id.lock_popup_cancel); // 关闭
		TextView lock_popup_name = (TextView) popupWindowView
				.findViewById(R.id.lock_popup_name);
		TextView lock_popup_ok = (TextView) popupWindowView
				.findViewById(R.id.lock_popup_ok); // 确定
		GridView lock_popup_gridview = (GridView) popupWindowView
				.findViewById(R.id.lock_popup_gridview);
		lock_popup_name.setText(name);
		// 关闭加载提示框
		ParentDialog.stopDialog();
		lock_popup_gridview.setAdapter(lockadapter);
		lock_popup_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing also resets the background alpha; clearing the list lets the next
				// fetch start empty.
				popupWindow.dismiss();
				list_lock.clear();
			}

		});

		// 确定

		lock_popup_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		// 选择了gridview里面的item
		lock_popup_gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Total price is night_money plus the lock's grade, for example "20" and "80" give
				// 100.0, sent as the string "100.0". Both strings must parse as numbers, or
				// parseDouble throws.
				double night = Double
						.parseDouble(Constants.night_money);
				double lock = Double
						.parseDouble(list_lock.get(
								position).getGrade());
				double money = night + lock;

				// 到达接口
				getDelivery(orderid, money + "");
				Log.d("---锁id---",
						list_lock.get(position)
								.getId());
				Intent intent = new Intent(
						LockTypeActivity.this,
						PayActivity.class);
				// PayActivity receives type "1" plus the lock's id, total, base price and name
				// under the locktype_ keys.
				intent.putExtra("locktype_type", "1");
				intent.putExtra("locktype_lockid",
						list_lock.get(position)
								.getId());
				intent.putExtra("locktype_money", money + "");
				intent.putExtra("locktype_lockmoney",
						list_lock.get(position)
								.getGrade());
				intent.putExtra("locktype_lockname",
						list_lock.get(position)
								.getName());

				startActivity(intent);
				// The extras above read list_lock by position, so the clear must come after them
				// or get(position) would throw.
				list_lock.clear();
				popupWindow.dismiss();
				// Records in shared static state that a door-type lock was chosen.
				Constants.isLockTypeChosen = true;
			}
		});

	}

	/*
	 * 修改背景透明度
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the activity's own window: 0.5 while a popup is open, 1 when it
		// closes.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	/*
	 * 到达接口
	 */
	public void getDelivery(final String orderid, String money) {
		// Posts the auth key, order id and computed total; the response decides between success,
		// session expiry and an error toast.
		final RequestParams params = new RequestParams();
		params.addBodyParameter("authkey", Constants.authkey);
		params.addBodyParameter("orderid", orderid);
		params.addBodyParameter("money", money);
		Helper.Post("https://store.example/api/api.order.delivery.php?",
				params, new ResultListener() {
					@Override
					public void onSuccess(String arg0) {
						Log.d("---到达---", arg0);
						try {
							JSONObject json = new JSONObject(arg0);

							// On r "1" the "coupon" field is parsed as an object; if that field is
							// missing, JSONObject("") throws and the catch below absorbs it.
							if (json.optString("r").equals("1")) {
								// 成功
								JSONObject coupon = new JSONObject(json
										.optString("coupon"));
								String coupon_id = coupon
										.optString("coupon_id");
								if (!"0".equals(coupon_id)) {
									String coupon_money = coupon
											.optString("coupon_money");

								}

							} else if (json.optString("r").equals("2")) {
								Toast.makeText(LockTypeActivity.this, "登陆过期", Toast.LENGTH_SHORT)
										.show();
								startActivity(new Intent(
										LockTypeActivity.this,
										LoginActivity.class));
								finish();
							} else {
								// Any other r whose msg is "参数错误" is handled as an expired login
								// too; other messages are toasted as they are.
								if ("参数错误"
										.equals(json.optString("msg"))) {
									Toast.makeText(LockTypeActivity.this, "登陆过期", Toast.LENGTH_SHORT)
											.show();
									startActivity(new Intent(
											LockTypeActivity.this,
											LoginActivity.class));
									finish();
								} else {
									getToast(json
											.optString("msg"),
											LockTypeActivity.this);
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(String json) {
						// No loading dialog was started for this request, so failure only shows a
						// toast.
						getToast("网络异常", LockTypeActivity.this);
					}
				});
	}

	/*
	 * 初始化汽车锁的车型列表
	 */
	protected void initPopupWindow() {
		View popupWindowView = getLayoutInflater().inflate(
				R.layout.car_popup, null);
		popupWindow = new PopupWindow(popupWindowView, LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT, true);
		popupWindow.setAnimationStyle(R.style.AnimationRightFade);
		// 设置popupwindow的颜色
		ColorDrawable dw = new ColorDrawable(0xffffffff);
		popupWindow.setBackgroundDrawable(dw);
		View pay_layout = getLayoutInflater().inflate(R.layout.activity_pay,
				null);
		popupWindow.showAtLocation(pay_layout, Gravity.RIGHT, 0, 500);
		backgroundAlpha(0.5f);
		popupWindow.setOnDismissListener(new popupDismissListener());
		popupWindowView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		TextView lock_popup_cancel = (TextView) popupWindowView
				.findViewById(R.id.lock_popup_cancel); // 关闭
		// Declared final so the slide-bar and item listeners below can capture it.
		final ListView lock_popup_list = (ListView) popupWindowView
				.findViewById(R.id.lock_popup_list);
		QuickindexBar slideBar = (QuickindexBar) popupWindowView
				.findViewById(R.id.slideBar);
		final TextView tv_zimu = (TextView) popupWindowView.findViewById(R.id.tv_zimu);
		// 侧滑字母回显
		slideBar.setOnSlideTouchListener(new OnSlideTouchListener() {

			@Override
			public void onBack(String str) {
				showZimu(str, tv_zimu);
				// 找到索引位置
				for (int i = 0; i < persons.size(); i++) {
					try {
						if (list_car.get(i).getZm().equals(str)) {
							lock_popup_list.setSelection(i);
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		});

		// 每次打开都重新生成车型数据
		persons.clear();
		list_car.clear();
		// 遍历车型数据
		for (int i = 0; i < car.length; i++) {
			CarBean carbean = new CarBean();
			carbean.setName(car[i]);
			persons.add(new Person(car[i]));
			// 获取名称的拼音, getPinyin()
			String pinyin = persons.get(i).getPinyin();
			// "长"开头的车型固定归到C
			// pinyin.substring(0, 1)为截取字符串的索引
			if (car[i].substring(0, 1).equals("长")) {
				carbean.setZm("C");
			} else {
				carbean.setZm(pinyin.substring(0, 1));
			}

			list_car.add(carbean);
		}
		caradapter = new CarAdapter(list_car, this);
		lock_popup_list.setAdapter(caradapter);
		lock_popup_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 关上窗体
				popupWindow.dismiss();
			}

		});
		// 遍历整个汽车的列表
		lock_popup_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The brand popup is dismissed before the fetch, which restores alpha;
				// carPopupWindow dims the screen again when the results arrive.
				popupWindow.dismiss();
				// 选择了加载车锁类型
				getCarLockType(list_car.get(position).getName());

			}
		});
	}

	private void showZimu(String string, final TextView tv_zimu) {
		tv_zimu.setVisibility(View.VISIBLE);
		tv_zimu.setText(string);
		// Clearing pending callbacks restarts the 1.5 s timer on every slide, so an older runnable
		// cannot hide a newer letter early.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				tv_zimu.setVisibility(View.GONE);
			}
		}, 1500);

	}

	/*
	 * 汽车锁列表接口
	 */
	public void getCarLockType(String name) {
		// Mirrors getLockType for a car brand, but reads no img, so a missing image field does not
		// abort the list.
		ParentDialog.startDialog(this);
		list_cardetails.clear();
		RequestParams params = new RequestParams();
		params.addBodyParameter("cat_name", name);
		params.addBodyParameter("city_name", MainActivity.city_name);

		Helper.Post("https://store.example/api/api.lock.index.php?",
				params, new ResultListener() {
					@Override
					public void onSuccess(String arg0) {

						Log.d("---锁的类型---", arg0);
						try {
							// 关闭加载窗口
							ParentDialog.stopDialog();
							JSONObject json = new JSONObject(arg0);
							JSONArray data = new JSONArray(json
									.optString("data"));
							// An empty result opens no popup; the brand popup is already gone, so
							// the user returns to the category screen.
							if (data.length() != 0) {
								for (int i = 0; i < data.length(); i++) {
									JSONObject obj = data.getJSONObject(i);
									CarDetails cardetails = new CarDetails();
									cardetails.setName(obj.optString("name"));
									cardetails
											.setGrade(obj.optString("grade"));
									cardetails.setId(obj.optString("id"));
									list_cardetails.add(cardetails);
								}
								cardetailsadapter = new CarDetailsAdapter(
										list_cardetails, LockTypeActivity.this);

								carPopupWindow();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(String json) {
						ParentDialog.stopDialog();
						getToast("网络异常", LockTypeActivity.this);
					}
				});
	}

	/*
	 * 汽车锁的运行PopupWindow
	 */
	protected void carPopupWindow() {
		View popupWindowView = getLayoutInflater().inflate(
				R.layout.car_lock_listview, null);
		popupWindow = new PopupWindow(popupWindowView, LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT, true);// true点击屏幕关闭
		popupWindow.setAnimationStyle(R.style.AnimationRightFade);
		ColorDrawable dw = new ColorDrawable(0xffffffff);
		popupWindow.setBackgroundDrawable(dw);
		// The inflated car_popup layout is only the anchor for showAtLocation; placement matches
		// the other popups.
		View car_layout = getLayoutInflater().inflate(R.layout.car_popup, null);
		popupWindow.showAtLocation(car_layout, Gravity.RIGHT, 0, 500);
		backgroundAlpha(0.5f);
		popupWindow.setOnDismissListener(new popupDismissListener());
		popupWindowView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		TextView car_lock_cancel = (TextView) popupWindowView
				.findViewById(R.id.car_lock_cancel); // 关闭
		ListView car_lock_listview = (ListView) popupWindowView
				.findViewById(R.id.car_lock_listview); // 列表
		TextView car_lock_ok = (TextView) popupWindowView
				.findViewById(R.id.car_lock_ok); // 确定
		// 确定

		car_lock_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		car_lock_listview.setAdapter(cardetailsadapter);

		car_lock_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				list_cardetails.clear();
			}

		});
		car_lock_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same pricing rule as the grid: night_money plus the chosen lock's grade, as a
				// string such as "100.0".
				double night = Double
						.parseDouble(Constants.night_money);
				double lock = Double
						.parseDouble(list_cardetails.get(
								position).getGrade());
				double money = night + lock;
				getDelivery(orderid, money + "");
				Log.d("---锁id---",
						list_cardetails
								.get(position)
								.getId());
				// Marks a car lock as chosen in shared static state, separately from the door-type
				// flag.
				Constants.isCarLockTypeChosen = true;
				Intent intent = new Intent(
						LockTypeActivity.this,
						PayActivity.class);
				// Uses the carlocktype_ keys, so PayActivity can tell a car-lock order from a
				// door-type order.
				intent.putExtra("carlocktype_type",
						"1");
				intent.putExtra(
						"carlocktype_lockid",
						list_cardetails
								.get(position)
								.getId());
				intent.putExtra(
						"carlocktype_money", money + "");
				intent.putExtra(
						"carlocktype_lockmoney",
						list_cardetails
								.get(position)
								.getGrade());
				intent.putExtra(
						"carlocktype_lockname",
						list_cardetails
								.get(position)
								.getName());

				startActivity(intent);

				// The popup is dismissed and the list cleared only after the extras have been read
				// by position.
				popupWindow.dismiss();

				list_cardetails.clear();

			}
		});

	}

	/*
	 * 弹出的对话框
	 */
	public void getLockType() {
		// On confirm, PayActivity is opened with no extras and no order id, unlike the two popup
		// paths.
		LinearLayout lock_layout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.locktype_dialog, null);
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(lock_layout);
		dialog.show();
		TextView lock_ok = (TextView) lock_layout.findViewById(R.id.lock_ok); // 确定
		TextView lock_cancel = (TextView) lock_layout
				.findViewById(R.id.lock_cancel); // 取消
		lock_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LockTypeActivity.this,
						PayActivity.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		lock_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/*
	 * 设置PopupWindow的透明度变化时执行的方法设置时：popupWindow.setOnDismissListener(new
	 * popupDismissListener());
	 * 
	 * @description 设置 popupwindow关闭时背景的透明度
	 */
	class popupDismissListener implements PopupWindow.OnDismissListener {
		/**
		 * Shared by all three popups, so every dismissal restores the full alpha that
		 * backgroundAlpha(0.5f) lowered.
		 */
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

	/**
	 * Serves only as the timer queue for showZimu's delayed hide; it gets no messages, and because
	 * it is created during construction it is bound to the main looper.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		}
	};
}
