/*
 * Map screen where the user picks a centre point and a radius in kilometres for a service area,
 * then posts it to the server. The centre comes from the first location fix (location_lat/lng) or
 * from a map tap (click_lat/lng); a tap value of 0,0 means no tap has been made, so the fix is
 * used. getScope reads the radius field, redraws the marker and circle, and fills serve_lat,
 * serve_lng and serve_radius only when the radius is 5 or less. The OK button sends those values
 * through setServeAddress, which copies them into Constants on r == "1". If Constants already
 * holds a saved area, initUI draws that area instead of starting location.
 */
package com.android.ui.set;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.base.BaseActivity;
import com.android.base.ParentDialog;
import com.android.bier.R;
import com.android.constant.Constants;
import com.android.map.LocationService;
import com.android.ui.home.HomeActivity;
import com.android.ui.login.LoginActivity;
import com.android.xutils.Helper;
import com.android.xutils.ResultListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONObject;

public class SetAddressActivity extends BaseActivity implements
		BaiduMap.OnMapClickListener {

	private BaiduMap mBaiduMap;
	private MapView mMapView = null;
	/**
	 * Created lazily in setLocation, so it stays null when initUI draws a saved area; onDestroy
	 * checks for null before stopping it.
	 */
	public LocationService locationService;
	private BitmapDescriptor bitmap;
	private RelativeLayout setaddress_black;
	private ImageView setaddress_location;
	private TextView setaddress_name, setaddress_ok;
	private EditText setaddress_radius;

	// 更新位置
	boolean isFirstLoc = true;
	// 经纬度
	public double location_lat = 0.0;
	public double location_lng = 0.0;
	/**
	 * A value of 0.0 in both tap fields means "no tap"; getScope tests for it to fall back to
	 * location_lat/lng, and the locate button resets the fields to it.
	 */
	public double click_lat = 0.0;
	public double click_lng = 0.0;
	// 地址
	private String location_address = "", click_address = "", serve_lat = "",
			serve_lng = "";
	
	/**
	 * Radius text from the last accepted getScope call. Unlike serve_lat/lng it is never reset, so
	 * only those two fields show whether a valid area is pending.
	 */
	private String serve_radius;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.setaddress_black:
			// When Constants.isServer is set, this clears the flag and goes to LoginActivity;
			// otherwise it only finishes.
			if (Constants.isServer) {
				Constants.isServer = false;
				startActivity(new Intent(this, LoginActivity.class));
				finish();
			} else {
				finish();
			}

			break;
		case R.id.setaddress_ok:
			// serve_lat/lng are empty unless the latest getScope call accepted a radius of 5 or
			// less, so the request is sent only for such an area.
			if ("".equals(serve_lat) && "".equals(serve_lng)) {
				getToast("请设置您的服务范围", SetAddressActivity.this);
			} else {
				setServeAddress(serve_lng, serve_lat, serve_radius);
			}
			break;
		case R.id.setaddress_location:
			// Restarts location and clears the tap so getScope falls back to location_lat/lng,
			// then recentres at zoom 16 on that stored point. isFirstLoc is not reset, so new
			// fixes do not change the stored point.
			setLocation();
			click_lat = 0.0;
			click_lng = 0.0;
			mBaiduMap.clear();
			LatLng cenpt = new LatLng(location_lat, location_lng);
			// 定义地图状态
			MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(16).build();
			// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
			// 改变地图状态
			mBaiduMap.setMapStatus(mMapStatusUpdate);
			// 构建MarkerOption，用于在地图上添加Marker
			OverlayOptions option = new MarkerOptions().position(cenpt).icon(bitmap);
			// 在地图上添加Marker，并显示
			mBaiduMap.addOverlay(option);
			break;

		default:
			break;
		}

	}

	@Override
	protected int layoutID() {
		return R.layout.activity_set_address;
	}

	@Override
	protected void initUI() {

		mMapView = (MapView) findViewById(R.id.setaddress_mapView);
		mBaiduMap = mMapView.getMap();
		// Must run after mBaiduMap is fetched and before any marker is drawn, because it loads the
		// bitmap that setServer and the other marker code use.
		setMap();

		setaddress_radius = (EditText) findViewById(R.id.setaddress_radius);

		setaddress_location = (ImageView) findViewById(R.id.setaddress_location);
		setaddress_location.setOnClickListener(this);
		
		setaddress_black = (RelativeLayout) findViewById(R.id.setaddress_black);
		setaddress_black.setOnClickListener(this);

		setaddress_ok = (TextView) findViewById(R.id.setaddress_ok);	
		setaddress_ok.setOnClickListener(this);
		
		setaddress_name = (TextView) findViewById(R.id.setaddress_name);
		if (Constants.isServer == true) {
			setaddress_name.setText("请先设置服务范围");
		} else {
			setaddress_name.setText("设置服务范围");
		}

		
		getDialog();
		// With no saved area, location is started. Otherwise the saved point becomes
		// location_lat/lng, so getScope falls back to it when there is no tap. The km radius is
		// scaled to metres; for example, serverRadius "3" draws a 3000 m circle. The click
		// listener is set here because setLocation, which normally sets it, is skipped on this
		// path.
		if ("".equals(Constants.serverLat) && "".equals(Constants.serverLng)) {
			setLocation();
		} else {
			double dou_lat = Double.parseDouble(Constants.serverLat);
			double dou_lng = Double.parseDouble(Constants.serverLng);
			location_lat = dou_lat;
			location_lng = dou_lng;
			mBaiduMap.setOnMapClickListener(SetAddressActivity.this);
			
			int radius = Integer.parseInt(Constants.serverRadius);
			int rad_m = radius*1000;
			
			// This runs before the TextWatcher is added, so it does not trigger getScope, and
			// serve_lat/lng stay empty until the user edits the field or taps the map.
			setaddress_radius.setText(Constants.serverRadius);
			
			setServer(dou_lat, dou_lng);
			
			drawCircle(dou_lat, dou_lng, rad_m);
		}
		
		setaddress_radius.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every edit recalculates the area. An empty field only shows a toast, after the
				// serve fields have already been cleared.
				getScope();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		
	}

	public void setMap() {
		// 比例尺
		mMapView.showScaleControl(false);
		// 缩放按钮
		mMapView.showZoomControls(true);

		mMapView.removeViewAt(1);
		// Marker icon shared by every marker this class adds.
		bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic1);
	}

	/**
	 * Reuses one LocationService, registers mListener on each call, and enables map taps.
	 */
	public void setLocation() {
		if (locationService == null) {
			locationService = new LocationService(getApplicationContext());
		}
		locationService.registerListener(mListener);
		// 注册监听
		locationService.start();
		// 设置地图点击监听
		mBaiduMap.setOnMapClickListener(SetAddressActivity.this);

	}

	/**
	 * Adds a marker and animates the camera to zoom 16 without clearing the existing overlays, so
	 * a circle can be drawn afterwards in the same view.
	 */
	public void setServer(double lat, double lng) {
		LatLng point = new LatLng(lat, lng);
		OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
		mBaiduMap.addOverlay(option);

		MapStatus.Builder builder = new MapStatus.Builder();
		builder.target(point).zoom(16);
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
	}
	
	//设置服务范围
	public void getScope(){
		// Example: with "3" in the field and a tap at (lat, lng), the map is cleared, a 3000 m
		// circle and a marker are drawn at the tap, and serve_lat/lng become the tap coordinates
		// as strings with serve_radius "3". With "7", only the marker is redrawn and the serve
		// fields stay empty, so the OK button refuses.
		String radiusText = setaddress_radius.getEditableText().toString().trim();
		// Cleared on every call, so a rejected or empty radius withdraws any area accepted
		// earlier.
		serve_lat = "";
		serve_lng = "";
		if (radiusText.equals("设置服务范围") || radiusText.equals("")) {
			getToast("请设置服务范围", SetAddressActivity.this);
		} else {
			int rad = Integer.parseInt(radiusText);
			// Above 5 km only the marker is redrawn, and serve_lat and serve_lng stay empty.
			if (rad > 5) {
				getToast("最大服务范围为5公里", SetAddressActivity.this);
				mBaiduMap.clear();
				if (click_lat == 0 && click_lng == 0) {
					LatLng point = new LatLng(location_lat, location_lng);
					OverlayOptions option1 = new MarkerOptions().position(point).icon(bitmap);
					mBaiduMap.addOverlay(option1);
				} else {
					LatLng point = new LatLng(click_lat, click_lng);
					OverlayOptions option2 = new MarkerOptions().position(point).icon(bitmap);
					mBaiduMap.addOverlay(option2);
				}
				
			} else {
				mBaiduMap.clear();
				// CircleOptions takes metres, so kilometres are multiplied by 1000.
				int radius = rad * 1000;
				if (click_lat == 0 && click_lng == 0) {
					drawCircle(location_lat, location_lng, radius);
					LatLng point = new LatLng(location_lat, location_lng);
					OverlayOptions option1 = new MarkerOptions().position(point).icon(bitmap);
					mBaiduMap.addOverlay(option1);
					// String concatenation turns the double coordinates into the text sent in the
					// POST body.
					serve_lat = location_lat + "";
					serve_lng = location_lng + "";
					serve_radius = radiusText;
				} else {
					drawCircle(click_lat, click_lng, radius);
					LatLng point = new LatLng(click_lat, click_lng);
					OverlayOptions option2 = new MarkerOptions().position(point).icon(bitmap);
					mBaiduMap.addOverlay(option2);
					serve_lat = click_lat + "";
					serve_lng = click_lng + "";
					serve_radius = radiusText;
				}
				
			}
		}
	}
	
	// 点击地图上任何一个位置回执监听
	public void onMapClick(LatLng latLng) {
		double latitude = latLng.latitude;
		double longitude = latLng.longitude;

		// Clearing also removes the circle; getScope below redraws it around the new point.
		mBaiduMap.clear();

		// Stored before getScope is called, because getScope reads click_lat/lng to place the
		// circle. The marker added below remains only when the radius field is empty; otherwise
		// getScope clears the map and redraws the marker.
		click_lat = latitude;
		click_lng = longitude;

		LatLng point = new LatLng(latitude, longitude);
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
		// 在地图上添加Marker，并显示
		mBaiduMap.addOverlay(option);
		getScope();

		// Reverse geocoding is asynchronous; its result only sets click_address.
		GeoCoder geoCoder = GeoCoder.newInstance();
		ReverseGeoCodeOption op = new ReverseGeoCodeOption();
		op.location(latLng);
		geoCoder.reverseGeoCode(op);
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
				click_address = arg0.getAddress();
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult arg0) {

			}
		});
	}

	// 点击地图上POI的回执监听
	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		// Returning false leaves POI taps unhandled here.
		return false;
	}

	/**
	 * 实现实位回调监听
	 */
	private BDLocationListener mListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Only the first fix recentres the map and sets location_lat/lng; later fixes only
			// move the my-location dot.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),location.getLongitude());
				MapStatus.Builder builder = new MapStatus.Builder();
				builder.target(ll).zoom(16);
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory
						.newMapStatus(builder.build()));

				location_lat = location.getLatitude();
				location_lng = location.getLongitude();
				location_address = location.getAddrStr();

				LatLng point = new LatLng(location_lat, location_lng);
				// 构建MarkerOption，用于在地图上添加Marker
				OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
				// 在地图上添加Marker，并显示
				mBaiduMap.addOverlay(option);
				

			}
		}

	};

	/**
	 * The radius is in metres; callers convert from kilometres first.
	 */
	public void drawCircle(double lat, double lng, int radius) {
		LatLng llCircle = new LatLng(lat, lng);
		OverlayOptions ooCircle = new CircleOptions().fillColor(0x200076FF)
				.center(llCircle).stroke(new Stroke(3, 0x450076FF)).radius(radius);
		mBaiduMap.addOverlay(ooCircle);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		if (locationService != null) {
			locationService.unregisterListener(mListener);
			locationService.stop();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onStop() {
		// 取消定位监听
		if ("".equals(Constants.serverLat) && "".equals(Constants.serverLng)) {
			locationService.unregisterListener(mListener);
			locationService.stop();
		}

		super.onStop();
	}

	// 设置服务范围
	public void setServeAddress(String lng, String lat, final String radius) {
		ParentDialog.startDialog(SetAddressActivity.this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("authkey", Constants.authkey);
		params.addBodyParameter("type", "2");
		params.addBodyParameter("longitude", lng);
		params.addBodyParameter("latitude", lat);
		params.addBodyParameter("server_scope", radius);

		Helper.Post("https://store.example/api/api.user.update.php?", params, new ResultListener() {
			@Override
			public void onFailure(String arg0) {
				ParentDialog.stopDialog();
				getToast("网络异常", SetAddressActivity.this);
			}

			@Override
			public void onSuccess(String arg0) {
				try {
					// Stopped before parsing, so malformed JSON, which is only printed in the
					// catch, cannot leave the dialog open.
					ParentDialog.stopDialog();
					Log.d("---设置服务范围---", arg0);
					JSONObject json = new JSONObject(arg0);
					if ("1".equals(json.optString("r"))) {
						getToast("设置成功", SetAddressActivity.this);
						Constants.serverLat = lat;
						Constants.serverLng = lng;
						Constants.serverRadius = radius;
						if (Constants.isServer) {
							Constants.isServer = false;
							startActivity(new Intent(SetAddressActivity.this,
									HomeActivity.class));
							finish();
						} else {
							finish();
						}

					} else if ("2".equals(json.optString("r"))) {
						getToast("登录过期", SetAddressActivity.this);
						startActivity(new Intent(SetAddressActivity.this,
								LoginActivity.class));
						finish();
					} else if ("参数错误".equals(json.optString("msg"))) {
						getToast("登录过期", SetAddressActivity.this);
						startActivity(new Intent(SetAddressActivity.this,
								LoginActivity.class));
						finish();
					} else {
						getToast(json.optString("msg"), SetAddressActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 监听BACK键盘
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {// 如果是返回键并且可以走返回，就返回上一页
			// Back stops any progress dialog and finishes; unlike setaddress_black, it does not
			// check Constants.isServer.
			ParentDialog.stopDialog();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}
	
	//提示标签
	public void getDialog(){
		// Instruction dialog shown on every initUI call, before the saved area or the location fix
		// is drawn.
		AlertDialog.Builder builder = new AlertDialog.Builder(SetAddressActivity.this);
		builder.setTitle("提示");
		builder.setMessage("点击地图选择位置或点击定位获取位置"
				+"设置中心位置 -> 设置服务半径(服务半径为0~5的整数,单位为公里) -> 点击完成。");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		builder.show();
	}

}
