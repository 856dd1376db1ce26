/*
 * Shows one order on a map, plans a cycling route to it, and counts down to the order's overdue
 * time. onCreate picks the order id, requests the order details, starts the navigation engine when
 * external storage is mounted, and starts the location service. The first location fix sets the
 * route's start point. The detail response sets the end point, address, phone and countdown. Route
 * planning and the countdown ticks both go through the shared `handler`: route planning is posted
 * once both points are known, and ticks arrive once a second from a Timer. The timer is cancelled
 * on back press, on the back button, on going to payment and in onDestroy.
 */
package com.android.map;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.adapter.BillOrderAdapter;
import com.android.base.ParentDialog;
import com.android.bier.R;
import com.android.bier.application.MyApplication;
import com.android.constant.Constants;
import com.android.ui.login.LoginActivity;
import com.android.ui.result.LockTypeActivity;
import com.android.xutils.Helper;
import com.android.xutils.ResultListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRoutePlanOption;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.navisdk.adapter.BNOuterLogUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * The activity is its own click, route-result, map-click and geocoder listener, so all those
 * callbacks are the methods below.
 */
public class MapActivity extends Activity implements View.OnClickListener, OnGetRoutePlanResultListener, BaiduMap.OnMapClickListener,OnGetGeoCoderResultListener {
	private TextView map_pay,map_address,map_more,time_hour,time_minute,time_second;
	private ImageView map_phone,map_dingwei,map_daohang;
	private RelativeLayout map_black,map_relatice,map_relative;
	/**
	 * Static, so the value outlives this instance and is shared with any other instance. onCreate
	 * sets it, and the payment dialog and the distance upload read it.
	 */
	public static String order_id = "";
	private double meLat,meLng;  //自己经纬度
	/**
	 * Set only by the first location fix and 0 until then. The recenter button, in-app navigation
	 * and route planning all read it.
	 */
	public double startlat,startlng;  //导航起点
	/**
	 * Set by the order detail response or by a successful geocode result. Before either arrives it
	 * is 0, which the location listener reads as "end point not known yet".
	 */
	public double endlat,endlng;  //导航终点
	String startaddress = null; //导航起点名称
	/**
	 * jd_time holds the overdue time as epoch seconds, in text form, and getOrderAetails turns it
	 * into the countdown.
	 */
	public String address,phone,jd_time;
	public String push_id;
	/**
	 * Countdown state, seeded by getTime(long,long,long) and decremented once per tick. It is -1
	 * until seeded.
	 */
	static long minute = -1,second = -1,hour = -1;
	/**
	 * Folder created under the external storage root and handed to the navigation engine in
	 * initNavi.
	 */
	private static final String APP_FOLDER_NAME = "MapActivity";
	private String mSDCardPath = null;
	String authinfo = null;
	/**
	 * 路径规划节点
	 */
	public static final String ROUTE_PLAN_NODE = "routePlanNode";
	/**
	 * onJumpToNavigator scans this list to avoid opening a second guide screen. This class only
	 * reads it.
	 */
	public static List<Activity> activityList = new LinkedList<Activity>();
	/**
	 * TTS播放状态监听
	 */
	private Handler ttsHandler = new Handler() {
		public void handleMessage(Message msg) {
			int type = msg.what;
			switch (type) {
			case 1: {
				
				Log.d("---tts---", "Handler : TTS play start");
			}
				break;
			case 2: {
				
				Log.d("---tts---", "Handler : TTS play end");
			}
				break;
			default :
				break;
			}
		}
	};
	RoutePlanSearch mSearch = null; // 搜索模块，也可去掉地图模块独立使用
	GeoCoder mGeoCoder = null;
	MapView mMapView = null;
	BaiduMap mBaidumap =null;
	OverlayManager routeOverlay = null;
	/**
	 * Stays true until the first location fix. The fix handler and the detail response both read
	 * it to decide which of them starts route planning.
	 */
	boolean isFirstLoc = true;
	/**
	 * getTime creates these. Every exit path cancels the timer so that no further ticks are posted
	 * after the activity goes away.
	 */
	Timer timer;
	TimerTask timerTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_map);
		// Uses the adapter's static order id when it is non-empty, otherwise the intent extra
		// "orderid_list2". Either way the detail request is sent with the chosen id.
		if (BillOrderAdapter.orderid.equals("")||BillOrderAdapter.orderid.equals(null)) {
			order_id = getIntent().getStringExtra("orderid_list2");
			Log.d("-------map-id1---", order_id);
			getOrderAetails(order_id);
		}else{
			order_id = BillOrderAdapter.orderid;
			Log.d("-------map-id2---", order_id);
			getOrderAetails(order_id);
		}
		BNOuterLogUtil.setLogSwitcher(true);
		// 引擎初始化
		if (initDirs()) {
			initNavi();
		}
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaidumap = mMapView.getMap();
		mBaidumap.setOnMapClickListener(this);
		//初始化搜索模块，注册事件监听
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);
		//初始化地理编码sdk
		mGeoCoder = GeoCoder.newInstance();
		mGeoCoder.setOnGetGeoCodeResultListener(this);
		// -----------location config ------------
		locationService = ((MyApplication) getApplication()).locationService;
		// 注册监听
		locationService.registerListener(mListener);
		// The "from" extra picks the location option: 0 (or absent) uses the default option, 1
		// uses getOption(), and any other value leaves the option as it was.
		int type = getIntent().getIntExtra("from", 0);
		if (type == 0) {
			locationService.setLocationOption(locationService.getDefaultLocationClientOption());
		} else if (type == 1) {
			locationService.setLocationOption(locationService.getOption());
		}
		locationService.start();// 定位SDK
		Log.d("-地址-推送id-订单id-电话-", address+push_id+":"+order_id+phone);
		map_relatice = (RelativeLayout)findViewById(R.id.map_relatice);
		map_relatice.setOnClickListener(this);
		map_black = (RelativeLayout)findViewById(R.id.map_black);
		map_black.setOnClickListener(this);
		map_more = (TextView)findViewById(R.id.map_more);
		map_more.setOnClickListener(this);
		map_relative = (RelativeLayout)findViewById(R.id.map_relative);
		map_address = (TextView)findViewById(R.id.map_address);
		map_phone = (ImageView)findViewById(R.id.map_phone);
		map_phone.setOnClickListener(this);
		time_hour = (TextView)findViewById(R.id.time_hour);
		time_minute = (TextView)findViewById(R.id.time_minute);
		time_second = (TextView)findViewById(R.id.time_second);
		map_dingwei = (ImageView)findViewById(R.id.map_dingwei);
		map_dingwei.setOnClickListener(this);
		map_daohang = (ImageView)findViewById(R.id.map_daohang);
		map_daohang.setOnClickListener(this);
		map_pay = (TextView)findViewById(R.id.map_pay);
		map_pay.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_black:
			// Cancelling before finish stops the timer thread from posting ticks to a closing
			// activity.
			timerTask=null;
			if (timer != null) {
				timer.cancel();
			}
			timer=null;
			this.finish();
			break;
		case R.id.map_more:
			call("4000000000", this);
			break;
		case R.id.map_phone:
			call(phone, this);
			break;
		case R.id.map_dingwei:
			// Before the first location fix the start point is still 0,0, so the map centers
			// there.
			LatLng cenpt = new LatLng(startlat, startlng);
			MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(17) .build();
			//定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
			mBaidumap.setMapStatus(mMapStatusUpdate);
			break;
		// 开启导航
		case R.id.map_daohang:
			// If engine setup failed or has not finished yet, the tap is ignored without any
			// message.
			if (BaiduNaviManager.isNaviInited()) {
				routeplanToNavi(BNRoutePlanNode.CoordinateType.BD09LL);
				Toast.makeText(MapActivity.this, "正在计算导航路线", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.map_pay:
			resultDialog();
			break;
		default:
			break;
		}
	}
	/**
	 * BNRoutePlanNode takes longitude before latitude. The two-node list runs from the device's
	 * first fix to the order's end point. On success the listener opens the guide screen.
	 */
	private void routeplanToNavi(BNRoutePlanNode.CoordinateType coType) {
		BNRoutePlanNode sNode = new BNRoutePlanNode(startlng, startlat, null, null, coType);
		BNRoutePlanNode eNode = new BNRoutePlanNode(endlng, endlat, null, null, coType);
		if (sNode != null && eNode != null) {
			List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
			list.add(sNode);
			list.add(eNode);
			BaiduNaviManager.getInstance().launchNavigator(this, list, 1, true, new DemoRoutePlanListener(sNode));
		}
	}
	/**
	 * When the route is ready, it opens BNDemoGuideActivity with the start node stored under
	 * ROUTE_PLAN_NODE. It returns early if activityList already holds an activity whose class name
	 * ends with that name. On failure it only shows a toast.
	 */
	public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {
		private BNRoutePlanNode mBNRoutePlanNode = null;
		public DemoRoutePlanListener(BNRoutePlanNode node) {
			mBNRoutePlanNode = node;
		}
		@Override
		public void onJumpToNavigator() {
			for (Activity ac : activityList) {
				if (ac.getClass().getName().endsWith("BNDemoGuideActivity")) {
					return;
				}
			}
			Intent intent = new Intent(MapActivity.this,
					BNDemoGuideActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		@Override
		public void onRoutePlanFailed() {
			Toast.makeText(MapActivity.this, "算路失败", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Returns false when external storage is not mounted or mkdir throws. Otherwise ok becomes
	 * true once the folder already exists or mkdir has returned without throwing.
	 */
	private boolean initDirs() {
		boolean ok = false;
		mSDCardPath = getSdcardDir();
		if (mSDCardPath != null) {
			File f = new File(mSDCardPath, APP_FOLDER_NAME);
			if (!f.exists()) {
				try {
					f.mkdir();
				} catch (Exception e) {
					e.printStackTrace();
					return ok;
				}
			}
			ok = true;
		}
		return ok;
	}
	/**
	 * Only the exact mounted state (compared ignoring case) yields a path. Read-only or absent
	 * storage gives null, which makes initDirs return false.
	 */
	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}
	/**
	 * Starts the engine with the storage path and folder from initDirs. Auth results are kept in
	 * authinfo and logged on the UI thread. initSuccess applies initSetting, and ttsHandler
	 * receives TTS state messages.
	 */
	private void initNavi() {
		BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME,
				new BaiduNaviManager.NaviInitListener() {
					@Override
					public void onAuthResult(int status, String msg) {
						if (0 == status) {
							authinfo = "key校验成功!";
						} else {
							authinfo = "key校验失败, " + msg;
						}
						MapActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Log.d("---key校验---", authinfo);
							}
						});
						
					}
					public void initSuccess() {
						Log.d("---百度导航引擎初始化---", "成功");
						initSetting();
					}
					public void initStart() {
						Log.d("---百度导航引擎初始化---", "开始");
					}
					public void initFailed() {
						Log.d("---百度导航引擎初始化---", "失败");
					}
				}, null, ttsHandler, null);
		
	}

	/**
	 * Runs only after the engine reports successful init. The values are the SDK's mode codes.
	 */
	private void initSetting() {
		BNaviSettingManager.setDayNightMode(2);
		BNaviSettingManager.setShowTotalRoadConditionBar(1);
		BNaviSettingManager.setVoiceMode(1);
		BNaviSettingManager.setPowerSaveMode(2);
		BNaviSettingManager.setRealRoadCondition(1);
	}

	/**
	 * Taken from the application object in onCreate, where this activity registers mListener and
	 * starts it. onStop unregisters and stops it.
	 */
	private LocationService locationService;

	/**
	 * 定位结果回调
	 */
	private BDLocationListener mListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			
				if (location == null || mMapView == null)
					return;
				// Every fix refreshes the blue location marker using the fix's accuracy radius and
				// a fixed direction of 100. Only the first fix also moves the camera and sets the
				// start point.
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(100).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mBaidumap.setMyLocationData(locData);
				if (isFirstLoc) {
					isFirstLoc = false;
					LatLng ll = new LatLng(location.getLatitude(),
							location.getLongitude());
					MapStatus.Builder builder = new MapStatus.Builder();
					builder.target(ll).zoom(17.0f);
					mBaidumap.animateMapStatus(MapStatusUpdateFactory
							.newMapStatus(builder.build()));

					startlat = location.getLatitude();
					startlng = location.getLongitude();
					Log.d("startlat", startlat+"");
					Log.d("startlng", startlng+"");
					// Route planning runs once, when both the first fix has set the start point and
					// the order detail response has set endlat and endlng (0 until then); whichever
					// comes second starts it.
					if (endlat != 0) handler.sendEmptyMessage(9767188);
				}
	
			
		}
	};

	/**
	 * Shows a toast for a null result or any error. It returns early for null or ambiguous
	 * addresses. Only NO_ERROR draws a route, and then only the first route line, which the
	 * overlay also uses for marker clicks and zooms to fit.
	 */
	@Override
	public void onGetBikingRouteResult(BikingRouteResult result) {
		// 获取骑行线路规划结果
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(MapActivity.this, "抱歉，未找到结果",Toast.LENGTH_SHORT).show();
		}
		if (result == null || result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {

			// 无结果，或起终点、途经点地址有岐义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// routeOverlay keeps a reference to the most recent overlay drawn.
			BikingRouteOverlay overlay = new MyBikingRouteOverlay(mBaidumap);
			routeOverlay = overlay;
			mBaidumap.setOnMarkerClickListener(overlay);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}
	}

	private class MyBikingRouteOverlay extends BikingRouteOverlay {

		public MyBikingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return null;
		}
	}

	/**
	 * Only biking searches are issued here, so the driving, transit and walking callbacks have
	 * nothing to handle.
	 */
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {

	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {

	}
	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {

	}

	@Override
	public void onMapClick(LatLng point) {
		// Any tap on the map closes an open info window.
		mBaidumap.hideInfoWindow();
	}
	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		// Returning false leaves POI taps unconsumed.
		return false;
	}

	/**
	 * On success it overwrites the end point that the order details set. On failure the end point
	 * is left unchanged and a toast is shown.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			//详细地址解析失败
			Toast.makeText(MapActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
		} else {
			//位置解析成功
			String strInfo = String.format("纬度：%f 经度：%f",
					result.getLocation().latitude, result.getLocation().longitude);
			endlat = result.getLocation().latitude;
			endlng = result.getLocation().longitude;
			Log.d("endlat", endlat+"");
			Log.d("endlng", endlng+"");
		}
	};

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Shows the resolved address as a long toast, or an apology when the lookup failed.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(MapActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(MapActivity.this, result.getAddress(), Toast.LENGTH_LONG).show();

		}
	}
	/**
	 * 支付确认对话框
	 */
	public void resultDialog(){
		LinearLayout check_layout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.dialog_map_pay, null);
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(check_layout);
		dialog.show();
		TextView map_pay_ok = (TextView)check_layout.findViewById(R.id.map_pay_ok);
		TextView map_pay_cancel = (TextView)check_layout.findViewById(R.id.map_pay_cancel);
		// Confirming hands the order id to LockTypeActivity under "locktypeorderid", stops the
		// countdown, and closes both this activity and the dialog.
		map_pay_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mapTopay = new Intent(MapActivity.this,LockTypeActivity.class);
				mapTopay.putExtra("locktypeorderid", order_id);
				startActivity(mapTopay);
				if (timer != null) {
					timer.cancel();
				}
				MapActivity.this.finish();
				dialog.dismiss();
			}
		});
		map_pay_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	/**
	 * 拨打电话
	 */
	public void call(final String tel, final Activity activity) {
		LinearLayout call_layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.call_dialog, null);
		final Dialog dialog = new Dialog(activity, R.style.dialog);
		dialog.setContentView(call_layout);
		dialog.show();
		TextView phone_call = (TextView) call_layout.findViewById(R.id.phone_call);
		TextView call_ok = (TextView) call_layout.findViewById(R.id.call_ok);
		TextView call_cancel = (TextView) call_layout.findViewById(R.id.call_cancel);
		phone_call.setText(tel);
		call_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent phoneIntent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + tel));
				// 启动
				activity.startActivity(phoneIntent);
			}
		});
		call_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	/**
	 * Seeds the countdown and schedules a tick every 1000 ms with no initial delay. The first tick
	 * therefore removes one second at once: getTime(0,5,0) first shows 00:04:59.
	 */
	public void getTime(long h,long m,long s) {
		hour = h;
		minute = m;
		second = s;
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// 4660 equals 0x1234, the countdown case in handler. Posting the message moves the
				// text updates off the timer thread.
				handler.sendEmptyMessage(4660);
			}
		};
		timer.schedule(timerTask, 0l, 1000l);
	}
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Each tick removes one second, borrowing from minutes and then hours. The three hour
			// branches differ only in padding: hours 0 to 9 get a leading "0", 10 and up do not.
			// Minutes and seconds under 10 are padded the same way. For example, 1:00:00 becomes
			// 0:59:59 and shows "00" "59" "59".
			case 0x1234:// 倒计时
				if (hour == 0) {
					if (minute == 0) {
						// Reaching 0:0:0 cancels the timer so ticks stop, and the display holds
						// 00:00:00. getTime(0,0,0) lands here on its first tick.
						if (second == 0) {
							if (timer != null) {
								timer.cancel();
								timer = null;
							}
							if (timerTask != null) {
								timerTask = null;
							}
							time_hour.setText("0"+hour);
							time_minute.setText("0" + minute);
							time_second.setText("0" + second);
						} else {
							second = second - 1;
							if (second >= 10) {
								time_hour.setText("0"+hour);
								time_minute.setText("0" + minute);
								time_second.setText("" + second);
							} else {
								time_hour.setText("0"+hour);
								time_minute.setText("0" + minute);
								time_second.setText("0" + second);
							}
						}
					} else {
						if (second == 0) {
							second = 59;
							minute = minute - 1;
							if (minute >= 10) {
								time_hour.setText("0"+hour);//时
								time_minute.setText("" + minute);//分
								time_second.setText("" + second);//秒
							} else {
								time_hour.setText("0"+hour);//时
								time_minute.setText("0" + minute);//分
								time_second.setText("" + second);//秒
							}
						} else {
							second = second - 1;
							if (minute >= 10) {
								if (second >= 10) {
									time_hour.setText("0"+hour);//时
									time_minute.setText("" + minute);//分
									time_second.setText("" + second);//秒
								} else {
									time_hour.setText("0"+hour);//时
									time_minute.setText("" + minute);//分
									time_second.setText("0" + second);//秒
								}
							} else {
								if (second >= 10) {
									time_hour.setText("0"+hour);//时
									time_minute.setText("0" + minute);//分
									time_second.setText("" + second);//秒
								} else {
									time_hour.setText("0"+hour);//时
									time_minute.setText("0" + minute);//分
									time_second.setText("0" + second);//秒
								}
							}
						}
					}
				} else if (hour >= 10) {
					if (minute == 0) {
						if (second == 0) {
							hour = hour - 1;
							minute = 59;
							second = 59;
							time_hour.setText("" + hour);//时
							time_minute.setText("" + minute);//分
							time_second.setText("" + second);//秒
						} else {
							second = second - 1;
							if (second >= 10) {
								time_hour.setText("" + hour);//时
								time_minute.setText("0" + minute);//分
								time_second.setText("" + second);//秒
							} else {
								time_hour.setText("" + hour);//时
								time_minute.setText("0" + minute);//分
								time_second.setText("0" + second);//秒
							}
						}
					} else if(second == 0) {
						second = 59;
						minute = minute - 1;
						if (minute >= 10) {
							time_hour.setText("" + hour);//时
							time_minute.setText("" + minute);//分
							time_second.setText("" + second);//秒
						} else {
							time_hour.setText("" + hour);//时
							time_minute.setText("0" + minute);//分
							time_second.setText("" + second);//秒
						}
					} else {
						second = second - 1;
						if (minute >= 10) {
							if (second >= 10) {
								time_hour.setText("" + hour);//时
								time_minute.setText("" + minute);//分
								time_second.setText("" + second);//秒
							} else {
								time_hour.setText("" + hour);//时
								time_minute.setText("" + minute);//分
								time_second.setText("0" + second);//秒
							}
						} else {
							if (second >= 10) {
								time_hour.setText("" + hour);//时
								time_minute.setText("0" + minute);//分
								time_second.setText("" + second);//秒
							} else {
								time_hour.setText("" + hour);//时
								time_minute.setText("0" + minute);//分
								time_second.setText("0" + second);//秒
							}
						}
					}
				} else {
					if (minute == 0) {
						if (second == 0) {
							hour = hour - 1;
							minute = 59;
							second = 59;
							time_hour.setText("0" + hour);//时
							time_minute.setText("" + minute);//分
							time_second.setText("" + second);//秒
						} else {
							second = second - 1;
							if (second >= 10) {
								time_hour.setText("0" + hour);//时
								time_minute.setText("0" + minute);//分
								time_second.setText("" + second);//秒
							} else {
								time_hour.setText("0" + hour);//时
								time_minute.setText("0" + minute);//分
								time_second.setText("0" + second);//秒
							}
						}
					} else if(second == 0) {
						second = 59;
						minute = minute - 1;
						if (minute >= 10) {
							time_hour.setText("0" + hour);//时
							time_minute.setText("" + minute);//分
							time_second.setText("" + second);//秒
						} else {
							time_hour.setText("0" + hour);//时
							time_minute.setText("0" + minute);//分
							time_second.setText("" + second);//秒
						}
					} else {
						second = second - 1;
						if (minute >= 10) {
							if (second >= 10) {
								time_hour.setText("0" + hour);//时
								time_minute.setText("" + minute);//分
								time_second.setText("" + second);//秒
							} else {
								time_hour.setText("0" + hour);//时
								time_minute.setText("" + minute);//分
								time_second.setText("0" + second);//秒
							}
						} else {
							if (second >= 10) {
								time_hour.setText("0" + hour);//时
								time_minute.setText("0" + minute);//分
								time_second.setText("" + second);//秒
							} else {
								time_hour.setText("0" + hour);//时
								time_minute.setText("0" + minute);//分
								time_second.setText("0" + second);//秒
							}
						}
					}
				}
				break;
			// Posted exactly once, by whichever of the first fix and the detail response arrives
			// second. The result comes back in onGetBikingRouteResult.
			case	9767188://路线规划
				LatLng start_address = new LatLng(startlat, startlng);
				LatLng end_address = new LatLng(endlat, endlng);
				// 设置起终点信息
				PlanNode stNode = PlanNode.withLocation(start_address);
				PlanNode enNode = PlanNode.withLocation(end_address);
				mSearch.bikingSearch((new BikingRoutePlanOption())
						.from(stNode)
						.to(enNode));
				// Uploads the straight-line distance, not the planned route's length, together
				// with the order id.
				getDistance(order_id, getDistance(start_address, end_address));
			// The route case falls through into default, which only breaks.
			default:
				break;
			}
		};
	};

	/**
	 * 计算两个经纬度之间的距离（公里）
	 */
	public String getDistance(LatLng p1, LatLng p2){
		double lat1 = p1.latitude * (Math.PI / 180);
		double lat2 = p2.latitude * (Math.PI / 180);
		double lon1 = p1.longitude * (Math.PI / 180);
		double lon2 = p2.longitude * (Math.PI / 180);
		double R = 6371;
		// 球面余弦公式，参数限制在1以内以免舍入误差导致NaN
		double d = Math.acos(Math.min(1.0, Math.sin(lat1) * Math.sin(lat2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.cos(lon2 - lon1))) * R;
		// Building from the double's string form rounds the printed decimal value rather than the
		// binary one.
		BigDecimal bd = new BigDecimal(d+"");  
		String result =  bd.setScale(2, BigDecimal.ROUND_HALF_UP)+"";
		return  result;
	}

	/**
	 * 接单
	 */
	public void acceptOrder(String orderid,String rec_id,String distance){
		RequestParams params = new RequestParams();
		params.addBodyParameter("authkey", Constants.authkey);
		params.addBodyParameter("status", "1");
		params.addBodyParameter("orderid", orderid);
		params.addBodyParameter("rec_id", rec_id);
		params.addBodyParameter("distance", distance);
		Helper.Post("https://store.example/api/api.order.ok.php?", params,new ResultListener() {
			@Override
			public void onSuccess(String response) {
				Log.d("---接订单---", response);
				try {
					JSONObject json = new JSONObject(response);
					if (!json.optString("r").equals("1") && json.optString("r").equals("2")) {
						ParentDialog.stopDialog();
						Toast.makeText(MapActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(MapActivity.this,LoginActivity.class));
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
	/**
	 * 上传距离到服务器
	 */
	public void getDistance(String orderid,String distance){
		RequestParams params = new RequestParams();
		params.addBodyParameter("authkey", Constants.authkey);
		params.addBodyParameter("orderid", orderid);
		params.addBodyParameter("distance", distance);
		Helper.Post("https://store.example/api/api.order.distance.php?", params,new ResultListener() {
			@Override
			public void onSuccess(String response) {
				Log.d("---距离---", response);
				try {
					JSONObject json = new JSONObject(response);
					if (json.optString("r").equals("1")) {
					}else if (json.optString("r").equals("2")) {
						ParentDialog.stopDialog();
						Toast.makeText(MapActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(MapActivity.this,LoginActivity.class));
						finish();
					}else if ("参数错误".equals(json.optString("msg"))) {
						ParentDialog.stopDialog();
						Toast.makeText(MapActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(MapActivity.this,LoginActivity.class));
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
	protected void onStop() {
		// Fixes stop arriving once the activity is no longer visible.
		locationService.unregisterListener(mListener); //注销掉监听
		locationService.stop(); //停止定位服务
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 获取订单详情
	 */
	public void getOrderAetails(String orderid) {
		// The progress dialog shown here is closed by every response code, a bad reply and a failure.
		ParentDialog.startDialog(MapActivity.this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("authkey", Constants.authkey);
		params.addBodyParameter("orderid", orderid);
		Helper.Post("https://store.example/api/api.order.detail.php?", params,
				new ResultListener() {

					@Override
					public void onSuccess(String response) {
						Log.d("---订单详情---", response);
						try {
							JSONObject json = new JSONObject(response);
							// On r "1": the address is community text followed by address text.
							// Constants.night_money is stored globally for other screens. The end
							// point comes from latitude and longitude, and the countdown comes
							// from overdue_time.
							if (json.optString("r").equals("1")) {
								JSONObject data = new JSONObject(json.optString("data"));
								address = data.optString("community")+ data.optString("address");
								phone = data.optString("mobile");
								Constants.night_money = data.optString("night_money");
								map_address.setText(address);
								jd_time = data.optString("overdue_time");
								// optString returns "" for a missing key, and parseDouble("")
								// throws. The catch below then closes the dialog, which leaves the
								// end point at 0 and starts no countdown.
								endlat = Double.parseDouble(data.optString("latitude"));
								endlng = Double.parseDouble(data.optString("longitude"));
								Log.d("-endlat---endlng-", endlat+"+"+endlng);
								// This is the counterpart of the listener's check: if the first
								// fix already came in, route planning starts now.
								if (!isFirstLoc) handler.sendEmptyMessage(9767188);
								// date and time1 feed only the log lines. getTime(jd_time) in the
								// log also parses jd_time, so an unparsable value throws before
								// the countdown starts.
								SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
								// 获取当前时间
								String date = sDateFormat.format(new java.util.Date());
								long date1 = new java.util.Date().getTime();
								Log.d("---时间---", date+":::"+getTime(jd_time));	
								long time1 = Long.parseLong(date);
								long time2 = Long.parseLong(jd_time);
								// Remaining milliseconds are computed as overdue seconds × 1000
								// minus the current time. For example, 90061000 ms splits into 1
								// day, 1 h, 1 min and 1 s. Days are folded into hours (1 × 24 + 1
								// = 25), giving getTime(25,1,1).
								long time3 = time2*1000;
								long time = time3 - date1;
								if(time>0){
									long tian = time/86400000;
									long shi = (time%86400000)/3600000;
									long fen = (time%86400000%3600000)/60000;
									long miao = ((time%86400000%3600000)%60000)/1000;
									long m1 = 0;
									if (tian!=0) {	m1 = tian*24;}
									if (m1!=0) {	shi = shi +m1;}
									getTime(shi, fen, miao);
									Log.d("---时间long---", time1+":::"+time2+":::"+time3+":::"+time+":::"+tian+":::"+shi+":::"+fen+":::"+miao);
									Log.d("---倒计时---", shi+":::"+fen+":::"+miao);
								}else{
									// An overdue time now or in the past starts a countdown that
									// stops on its first tick at 00:00:00.
									getTime(0, 0, 0);
								}
								ParentDialog.stopDialog();
							} else if (json.optString("r").equals("2")) {
								ParentDialog.stopDialog();
								Toast.makeText(MapActivity.this, "登陆过期",Toast.LENGTH_SHORT).show();
								startActivity(new Intent(MapActivity.this,LoginActivity.class));
								finish();
							} else if ("参数错误".equals(json.optString("msg"))) {
								ParentDialog.stopDialog();
								Toast.makeText(MapActivity.this, "登陆过期",Toast.LENGTH_SHORT).show();
								startActivity(new Intent(MapActivity.this,LoginActivity.class));
								
								finish();
							} else {
								ParentDialog.stopDialog();
								Toast.makeText(MapActivity.this, json.optString("msg"),Toast.LENGTH_SHORT).show();
							}
						} catch (Exception ex) {
							ParentDialog.stopDialog();
							ex.printStackTrace();
						}

					}

					@Override
					public void onFailure(String json) {
						ParentDialog.stopDialog();
						Toast.makeText(MapActivity.this, "网络异常",Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	protected void onDestroy() {
		// mMapView is cleared after destroy, so the location listener's null check drops any fix
		// that arrives late.
		if (timer != null) {
			timer.cancel();
		}
		mSearch.destroy();
		mGeoCoder.destroy();
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}
	/**
	 * 时间戳（秒）转换成时间
	 */
	public String getTime(String time) {
		String Times = null;

		SimpleDateFormat sdt = new SimpleDateFormat("yyyyMMddhhmmss");
		Long timeLong = Long.parseLong(time);

		Times = sdt.format(new Date(timeLong * 1000));

		return Times;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here, and returning true skips the default handling. The progress
		// dialog and the countdown are stopped before finishing. All other keys go to the
		// superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			ParentDialog.stopDialog();
			timerTask=null;
			if (timer != null) {
				timer.cancel();
			}
			timer=null;
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
