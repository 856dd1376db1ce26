/*
 * Two-page home screen: a ViewPager holds an inflated personal-centre view and a FrameLayout into
 * which BillFragment is added the first time that page is built. Header clicks and swipes both end
 * in showTab, which moves the tab indicator. getPersoninfo posts the authkey to the user endpoint,
 * copies the reply into PersoninfoBean's static fields and Constants, and fills the
 * personal-centre views; it runs on create and again after every returning activity result. The
 * static instance lets push handling reach this screen through getDialog.
 */
package com.android.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.base.TransferDialogActivity;
import com.android.bean.PersoninfoBean;
import com.android.bier.R;
import com.android.bier.application.MyApplication;
import com.android.bier.tools.DisplayImageOptionsUtil;
import com.android.constant.Constants;
import com.android.map.MapActivity;
import com.android.shard.UserSharedPreferences;
import com.android.ui.login.LoginActivity;
import com.android.ui.order.FaceOrderActivity;
import com.android.ui.order.OrderlistActivity;
import com.android.ui.popularize.ApplyCentreActivity;
import com.android.ui.popularize.ApplyLoserActivity;
import com.android.ui.popularize.ApplySucceedActivity;
import com.android.ui.popularize.MyPopularizeActivity;
import com.android.ui.popularize.PopularizeApplyActivity;
import com.android.ui.set.SetActivity;
import com.android.ui.wallet.WalletActivity;
import com.android.view.UPSlideRelativelayout;
import com.android.xutils.Helper;
import com.android.xutils.ResultListener;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * 首页：个人中心（activity_person）和接单（BillFragment）两页，上滑打开地图。
 */
public class HomeActivity extends FragmentActivity implements OnClickListener {

	/**
	 * Request codes for the wallet and popularize screens; onActivityResult never checks them and
	 * refreshes the profile for any result.
	 */
	public static final int WALLET = 9;
	public static final int POPULARIZE = 10;
	/**
	 * Set in onCreate; onDestroy clears it only while it still points at the same activity, so an
	 * older HomeActivity being destroyed does not wipe a newer one.
	 */
	private static HomeActivity instance;

	private ViewPager home_viewpager;
	private View person, home_gerenzhongxin_view, home_bill_view;
	private ImageView person_photo;
	private TextView person_name, person_avg, person_dingdan_number, person_haopinglv, person_beianhao, person_wallet_number;
	private RatingBar person_ratingbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home);
		instance = this;
		findViewById(R.id.home_person).setOnClickListener(this);
		findViewById(R.id.home_bill).setOnClickListener(this);
		findViewById(R.id.home_map).setOnClickListener(this);
		home_gerenzhongxin_view = findViewById(R.id.home_gerenzhongxin_view);
		home_bill_view = findViewById(R.id.home_bill_view);
		((UPSlideRelativelayout) findViewById(R.id.home_sliderelative)).setActivity(this);

		// Inflated without a parent because the pager adds it in instantiateItem; it is built once
		// and reused, so its listeners and the text set by getPersoninfo survive page changes.
		person = LayoutInflater.from(this).inflate(R.layout.activity_person, null);
		person_photo = (ImageView) person.findViewById(R.id.person_photo);
		person_name = (TextView) person.findViewById(R.id.person_name);
		person_ratingbar = (RatingBar) person.findViewById(R.id.person_ratingbar);
		person_avg = (TextView) person.findViewById(R.id.person_avg);
		person_dingdan_number = (TextView) person.findViewById(R.id.person_dingdan_number);
		person_haopinglv = (TextView) person.findViewById(R.id.person_haopinglv);
		person_beianhao = (TextView) person.findViewById(R.id.person_beianhao);
		person_wallet_number = (TextView) person.findViewById(R.id.person_wallet_number);
		int[] entries = { R.id.person_photo, R.id.person_wallet_tv, R.id.person_wallet_number, R.id.person_dingdan,
				R.id.person_face_order, R.id.person_popularize };
		for (int id : entries) {
			person.findViewById(id).setOnClickListener(this);
		}

		final FrameLayout bill = new FrameLayout(this);
		// The bill page needs a view id before a fragment can be added into it, and generateViewId
		// supplies one that does not clash with resource ids.
		bill.setId(View.generateViewId());
		home_viewpager = (ViewPager) findViewById(R.id.home_viewpager);
		home_viewpager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = position == 0 ? person : bill;
				container.addView(page);
				// The fragment is added only when none is attached to that id yet, so rebuilding
				// the page never stacks a second BillFragment.
				if (page == bill && getSupportFragmentManager().findFragmentById(bill.getId()) == null) {
					getSupportFragmentManager().beginTransaction().add(bill.getId(), new BillFragment()).commit();
				}
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Only the view is detached; any fragment stays in the fragment manager.
				container.removeView((View) object);
			}
		});
		// With two pages and a limit of one, both pages stay built whichever is shown.
		home_viewpager.setOffscreenPageLimit(1);
		home_viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTab(position);
			}
		});
		showTab(0);
		getPersoninfo();
	}

	private void showTab(int position) {
		// INVISIBLE rather than GONE keeps each indicator's space, so the header does not shift.
		home_gerenzhongxin_view.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
		home_bill_view.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_person:
			home_viewpager.setCurrentItem(0);
			break;
		case R.id.home_bill:
			home_viewpager.setCurrentItem(1);
			break;
		case R.id.home_map:
			startActivity(new Intent(this, MapActivity.class));
			break;
		case R.id.person_photo:
			startActivity(new Intent(this, SetActivity.class));
			break;
		case R.id.person_wallet_tv:
		case R.id.person_wallet_number:
			// Started for a result so that closing the wallet triggers onActivityResult, which
			// refreshes the balance.
			startActivityForResult(new Intent(this, WalletActivity.class), WALLET);
			break;
		case R.id.person_dingdan:
			startActivity(new Intent(this, OrderlistActivity.class));
			break;
		case R.id.person_face_order:
			startActivity(new Intent(this, FaceOrderActivity.class));
			break;
		case R.id.person_popularize:
			startActivityForResult(new Intent(this, popularize()), POPULARIZE);
			break;
		default:
			break;
		}
	}

	/** 推广入口：按代理申请的状态进入 */
	private Class<? extends Activity> popularize() {
		// Constants.isAgent is the is_agent string copied by getPersoninfo: "0" and "2" each open
		// their own screen, "1" chooses by the saved popularize flag, and any other value opens
		// the apply form.
		if ("0".equals(Constants.isAgent)) {
			return ApplyCentreActivity.class;
		} else if ("2".equals(Constants.isAgent)) {
			return ApplyLoserActivity.class;
		} else if ("1".equals(Constants.isAgent)) {
			return new UserSharedPreferences(this).getPopularizeStatus() ? MyPopularizeActivity.class
					: ApplySucceedActivity.class;
		}
		return PopularizeApplyActivity.class;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getPersoninfo();
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/** 获取商户信息 */
	public void getPersoninfo() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("authkey", Constants.authkey);
		// Helper.Post runs the request on a worker thread and calls back on the main thread, so
		// the views can be set directly here.
		Helper.Post("https://store.example/api/api.user.index.php?", params, new ResultListener() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					// The reply's r field picks the branch: "1" carries data, "2" sends the user
					// to login, anything else is ignored.
					if ("1".equals(json.optString("r"))) {
						// data and store_info are read as strings and re-parsed, which works
						// whether they arrive as nested objects or as JSON text; if one is
						// missing, parsing the empty string throws and the catch skips the whole
						// update.
						JSONObject data = new JSONObject(json.optString("data"));
						JSONObject store = new JSONObject(data.optString("store_info"));
						PersoninfoBean.mobile = data.optString("mobile");
						PersoninfoBean.avatar = data.optString("avatar");
						PersoninfoBean.money = data.optString("money");
						PersoninfoBean.cashpass = data.optString("cashpass");
						PersoninfoBean.true_name = store.optString("true_name");
						PersoninfoBean.license_code = store.optString("license_code");
						PersoninfoBean.card = store.optString("card");
						PersoninfoBean.order_count = store.optString("order_count");
						PersoninfoBean.rate = store.optString("rate");
						PersoninfoBean.avg = store.optString("avg");
						PersoninfoBean.is_online = store.optString("is_online");
						PersoninfoBean.status = store.optString("status");
						PersoninfoBean.note = store.optString("note");
						// Only the store id goes to shared preferences; every other value lives in
						// static fields for the running process.
						new UserSharedPreferences(HomeActivity.this).setStoreID(store.optString("id"));
						Constants.serverRadius = store.optString("server_scope");
						Constants.serverLat = store.optString("latitude");
						Constants.serverLng = store.optString("longitude");
						Constants.isAgent = store.optString("is_agent");
						// Derived rather than read: "1" when is_agent is "1", otherwise "0".
						Constants.isPopularapply = "1".equals(Constants.isAgent) ? "1" : "0";
						Constants.scopeRadius = store.optString("agent_scope");
						Constants.scopeLat = store.optString("agent_latitude");
						Constants.scopeLng = store.optString("agent_longitude");
						Constants.faceurl = store.optString("face_url");
						Constants.sourceurl = store.optString("source_url");

						person_name.setText(PersoninfoBean.true_name);
						person_beianhao.setText(PersoninfoBean.license_code);
						person_dingdan_number.setText(PersoninfoBean.order_count);
						person_haopinglv.setText(PersoninfoBean.rate);
						person_avg.setText(PersoninfoBean.avg);
						// An empty avg becomes 0; other non-numeric text makes parseFloat throw,
						// and the catch then leaves the balance and photo below unset.
						person_ratingbar.setRating(Float.parseFloat("".equals(PersoninfoBean.avg) ? "0" : PersoninfoBean.avg));
						person_wallet_number.setText(PersoninfoBean.money);
						// Avatars of two characters or fewer are skipped; longer ones lose their
						// first two characters and the rest is appended to the image host, so
						// "xx/a.jpg" becomes the host plus "/a.jpg".
						if (PersoninfoBean.avatar.length() > 2) {
							ImageLoader.getInstance().displayImage("https://images.app.example" + PersoninfoBean.avatar.substring(2),
									person_photo, DisplayImageOptionsUtil.getOptions());
						}
					} else if ("2".equals(json.optString("r"))) {
						Toast.makeText(HomeActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(HomeActivity.this, LoginActivity.class));
						// finish removes the home screen so pressing back on login does not return
						// to it.
						finish();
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

	/** 转让订单的对话框（推送），并播放提示音 */
	public static void getDialog(String orderid, int sound) {
		// With no live home screen, a push shows no dialog and plays no sound.
		if (instance == null) {
			return;
		}
		TransferDialogActivity.context = instance;
		TransferDialogActivity.getDialog(orderid);
		MyApplication.playSound(sound);
	}
}
