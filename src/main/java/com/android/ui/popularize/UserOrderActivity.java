/*
 * Shows one promoted user's order list. initUI reads the user id, name and avatar URL from the
 * launching Intent, starts an avatar download on a background thread and requests page 1 of
 * orders. Results come back through the shared handler, which runs on the main thread. It opens or
 * closes the loading dialog, and it paints the avatar once the worker thread has stored it in
 * avatar_bitmap. Each successful response advances page and appends to list, so the next pull-up
 * load asks for the following page and the adapter shows every page fetched so far.
 */
package com.android.ui.popularize;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.adapter.UserOrderAdapter;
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

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户推广订单界面
 */
public class UserOrderActivity extends BaseActivity {

	private ImageView userorder_avater;// 头像
	private TextView userorder_name;// 昵称
	private ImageView userorder_black;// 返回
	private PullToRefreshLayout userorder_rela;
	private ListView userorder_listview;
	/**
	 * Next page to request; starts at 1 and grows only when the server answers with r equal to
	 * "1", e.g. after the first success it is 2 and a pull-up requests page 2.
	 */
	private int page = 1;
	private String id = "";
	private String name;
	/**
	 * Written by the download thread in getavatar and read on the main thread only after that
	 * thread posts its message.
	 */
	private Bitmap avatar_bitmap;

	public UserOrderAdapter uoAdapter;
	/**
	 * Accumulates orders across pages; it is cleared in initUI and never replaced, so each new
	 * adapter sees every row fetched so far.
	 */
	public List<PopulDetailsBean> list = new ArrayList<PopulDetailsBean>();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userorder_black:// 返回按钮
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected int layoutID() {
		return R.layout.activity_user_order;
	}

	@Override
	protected void initUI() {
		userorder_avater = (ImageView) findViewById(R.id.userorder_avater);
		userorder_name = (TextView) findViewById(R.id.userorder_name);
		userorder_black = (ImageView) findViewById(R.id.userorder_black);
		userorder_black.setOnClickListener(this);
		userorder_listview = (ListView) findViewById(R.id.userorder_listview);
		userorder_rela = (PullToRefreshLayout) findViewById(R.id.userorder_rela);
		userorder_rela.setOnRefreshListener(new MyListener());
		list.clear();

		Intent intent = getIntent();
		id = intent.getStringExtra("popupuserid");
		name = intent.getStringExtra("popupusername");
		userorder_name.setText(name);
		// The name is already shown by the line above; the avatar's handler message sets it again
		// together with the image.
		getavatar(intent.getStringExtra("popupuseravater"));
		Log.d("-------diididididi-----", id);
		getUserOrder(page + "", id);
	}

	/**
	 * 刷新和加载插件
	 */
	class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

			// 下拉刷新操作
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
			// After 2 s, closes the load-more footer and then requests the page held in page,
			// which the last successful response already advanced.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					getUserOrder(page + "", id);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

	}

	/**
	 * Created on the main thread, so its messages run there; this lets getavatar's worker thread
	 * hand the bitmap to the ImageView, and lets getUserOrder open and close the loading dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(final android.os.Message msg) {
			switch (msg.what) {
			case 599361:
				ParentDialog.stopDialog();
				break;
			case 624403:
				ParentDialog.startDialog(UserOrderActivity.this);
				break;
			case 287877:
				if (avatar_bitmap != null)
					userorder_avater.setImageBitmap(getRoundedCornerBitmap(avatar_bitmap, 1000));
				userorder_name.setText(name);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 获取用户订单列表
	 * 
	 * @param pager 页码
	 * @param use_id 用户id
	 */
	public void getUserOrder(String pager, final String use_id) {
		Log.d("------------", use_id);
		// Opens the loading dialog; the response branches below and onFailure post the closing
		// message.
		handler.sendEmptyMessage(624403);
		RequestParams params = new RequestParams();
		// 获取登录返回的authkey
		params.addBodyParameter("authkey", Constants.authkey);
		params.addBodyParameter("years", "1");
		params.addBodyParameter("page", pager);
		params.addBodyParameter("uid", use_id);
		Helper.Post("https://store.example/api/api.agent.order.php?", params, new ResultListener() {

			@Override
			public void onSuccess(String json) {
				Log.d("---用户推广订单列表---", json);
				JSONObject jobject = null;
				JSONObject jobjectslist = null;
				JSONArray jarray = null;
				try {
					jobject = new JSONObject(json);
					// r "1" means data; page advances before parsing, so it moves on even when
					// data is empty.
					if ("1".equals(jobject.optString("r"))) {
						page++;
						jarray = jobject.getJSONArray("data");
						Log.d("---", jarray.toString());
						// An empty array only closes the dialog; page was still advanced above.
						if (!"[]".equals(jarray.toString())) {
							for (int i = 0; i < jarray.length(); i++) {
								PopulDetailsBean pdb = new PopulDetailsBean();
								jobjectslist = (JSONObject) jarray.get(i);
								new JSONObject(jobjectslist.optString("buyer"));
								pdb.setCommission(jobjectslist.optString("commission"));
								pdb.setReal_amount(jobjectslist.optString("real_amount"));
								pdb.setScope_order(jobjectslist.optString("scope_order"));
								pdb.setSystem_time(jobjectslist.optString("system_time"));
								list.add(pdb);
							}
							// A new adapter over the whole accumulated list each time, rather than
							// a change notice to the old one.
							uoAdapter = new UserOrderAdapter(UserOrderActivity.this, list);
							userorder_listview.setAdapter(uoAdapter);
							handler.sendEmptyMessage(599361);
						} else {
							handler.sendEmptyMessage(599361);
						}
					} else if("2".equals(jobject.optString("r"))) {
						handler.sendEmptyMessage(599361);
						Toast.makeText(UserOrderActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(UserOrderActivity.this, LoginActivity.class));
						finish();
					}else if("参数错误".equals(jobject.optString("msg"))){
						handler.sendEmptyMessage(599361);
						Toast.makeText(UserOrderActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(UserOrderActivity.this, LoginActivity.class));
						finish();
					} else {
						handler.sendEmptyMessage(599361);
						Toast.makeText(UserOrderActivity.this, jobject.optString("msg"), Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String json) {
				handler.sendEmptyMessage(599361);
			}
		});
	}

	/**
	 * 获取头像
	 */
	public void getavatar(final String avatar) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Runs off the main thread because openStream blocks on the network; errors,
					// including a bad URL, are only printed and leave the avatar unset.
					URL avatar_url = new URL(avatar);
					InputStream in = avatar_url.openStream();
					avatar_bitmap = BitmapFactory.decodeStream(in);
					handler.sendEmptyMessage(287877);
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 圆形头像
	 */
	public Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
		// Draws an opaque rounded rectangle of the bitmap's size as a mask, then draws the bitmap
		// with SRC_IN, so source pixels survive only where the mask is opaque and the corners stay
		// transparent. Example: a 120x120 avatar with pixels 1000 gets its radius reduced to 60,
		// giving a circle; a 200x100 image gives a stadium shape.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

		// 创建同样大小的Bitmap，ARGB_8888为颜色显示模式，32位颜色

		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();

		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

		final RectF rectF = new RectF(rect);

		final float roundPx = pixels;

		paint.setAntiAlias(true);

		canvas.drawARGB(0, 0, 0, 0);

		// Only the alpha of this colour matters: SRC_IN keeps the bitmap's colours and uses the
		// mask only for coverage.
		paint.setColor(0xff424242);

		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

}
