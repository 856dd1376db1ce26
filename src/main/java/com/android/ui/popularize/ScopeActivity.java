/*
 * Lets the user pick a service point and a radius in kilometres on a Baidu map, draws that circle,
 * and submits it to become a promoter. If Constants holds no stored scope, initUI starts location
 * tracking, enables map taps and shows a guide dialog. Otherwise it draws the stored circle
 * read-only. The first location fix and each map tap set location_* or click_*, and getScope then
 * redraws and fills serve_* only for an accepted radius. Confirm posts serve_* through
 * applyPopularize.
 */
package com.android.ui.popularize;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.base.BaseActivity;
import com.android.bier.R;
import com.android.constant.Constants;
import com.android.map.LocationService;
import com.android.ui.home.HomeActivity;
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

public class ScopeActivity extends BaseActivity implements BaiduMap.OnMapClickListener{
	private RelativeLayout scope_black;//返回
	private TextView scope_ok;//确认
	private EditText scope_radius;//服务半径
	private ImageView scope_location;//我的位置
	
	private MapView scope_mapView = null;//地图
	
	private BaiduMap mBaiduMap; 
	public LocationService locationService; 
	/**
	 * Both stay 0 until the first location fix arrives, so anything drawn from them before that
	 * lands at (0,0).
	 */
	public double location_lat=0D,location_lng=0D;//当前定位的经纬度
   	/**
   	 * (0,0) means "no map tap yet". getScope and the my-location button rely on this and then fall
   	 * back to location_lat/location_lng.
   	 */
   	public double click_lat=0D,click_lng=0D;//点击地图的经纬度	
   	/**
   	 * Empty strings mean no accepted scope. getScope resets them on every call and refills them
   	 * only when the radius parses to 5 or less.
   	 */
   	private String serve_lat="", serve_lng="";//服务的经纬度
	/**
	 * Keeps the trimmed kilometre text as typed, not the meter value used for drawing.
	 */
	private String serve_radius;//半径
	/**
	 * Created in setMap, which initUI calls before any code that adds a marker.
	 */
	private BitmapDescriptor bitmap;
	
	/**
	 * Action of the broadcast sent by setDynamicReceiver when leaving through the back button.
	 */
	private static final String DYNAMICACTION3 = "com.android.bier.popularize";//动态注册广播的动作
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scope_black://返回
			// Constants.isScope decides whether back just closes this screen or also broadcasts
			// and opens HomeActivity.
			if(Constants.isScope){
				finish();
			}else{
				setDynamicReceiver();//发出广播
				Intent intent = new Intent(this,HomeActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.scope_ok://确认
			// Both empty means getScope has not accepted a radius since its last reset, so nothing
			// is posted.
			if ("".equals(serve_lat) && "".equals(serve_lng)) {
				getToast("请设置您的服务范围", this);
			}else{
				applyPopularize(serve_radius,serve_lng,serve_lat);
			}
			break;
		case R.id.scope_location://我的位置
			// With a stored scope, initUI never called setLocation, so the first tap creates the
			// service here. location_lat/location_lng are still whatever they hold now, and the
			// marker below uses those values.
			if (locationService == null) {//有范围时尚未定位
				locationService = new LocationService(getApplicationContext());
				locationService.registerListener(mListener);
				locationService.start();
			}
			// Clearing the tap makes later getScope calls centre on the device location again.
			click_lat=0D;click_lng=0D;
			mBaiduMap.clear();//清除所有图层
			LatLng cenpt = new LatLng(location_lat,location_lng);
			//定义地图状态
			MapStatus mMapStatus = new MapStatus.Builder()
			.target(cenpt).zoom(16)
			.build();
			//定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
			//改变地图状态
			mBaiduMap.setMapStatus(mMapStatusUpdate);
			// Draws only a marker with no circle, and serve_* are left as they were.
			OverlayOptions option0 = new MarkerOptions()
			.position(cenpt)
			.icon(bitmap);
			//在地图上添加Marker，并显示
			mBaiduMap.addOverlay(option0);
			break;
		default:
			break;
		}
	}

	@Override
	protected int layoutID() {
		return R.layout.activity_scope;
	}

	@Override
	protected void initUI() {
		scope_black = (RelativeLayout) findViewById(R.id.scope_black);//返回
		scope_black.setOnClickListener(this);
		scope_ok = (TextView) findViewById(R.id.scope_ok);//确认
		scope_ok.setOnClickListener(this);
		scope_radius = (EditText) findViewById(R.id.scope_radius);//服务半径
		scope_location = (ImageView) findViewById(R.id.scope_location);
		scope_location.setOnClickListener(this);
		scope_mapView = (MapView) findViewById(R.id.scope_mapView);//地图
		
		// mBaiduMap must exist before setMap, setLocation, setServer and drawCircle use it.
		mBaiduMap = scope_mapView.getMap(); 
		
		setMap();//设置地图
		//无范围时定位，有范围时显示已有范围
		if ("".equals(Constants.scopeLat) && "".equals(Constants.scopeLng)) {
			setLocation();//设置定位,显示当前所在位置
			getDialog();
		}else{//有范围,画出初始圆
			double dou_lat =Double.parseDouble(Constants.scopeLat);
			double dou_lng =Double.parseDouble(Constants.scopeLng);
			// The stored radius is in kilometres, and the circle takes meters: "3" becomes 3000.
			int radius = Integer.parseInt(Constants.scopeRadius);
			int rad_m  = radius*1000;
			scope_radius.setText(Constants.scopeRadius);
			// Read-only mode hides confirm and locks the radius. The map tap listener is also
			// never registered in this branch.
			scope_ok.setVisibility(View.GONE);
			scope_radius.setEnabled(false);//不可输入
			setServer(dou_lat,dou_lng);//设置服务时经纬度
			drawCircle(dou_lat,dou_lng,rad_m);
		}
		
		//实时获取服务范围
		scope_radius.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every edit: typing "3" then "35" first draws a 3 km circle, then clears
				// it with the 5 km warning.
				getScope();//获取服务的范围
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
	/**
	 * 发出动态注册广播
	 */
	public void setDynamicReceiver(){
		Intent intent = new Intent();
		intent.setAction(DYNAMICACTION3);
		intent.putExtra("msg", "接收动态注册广播成功！");
		sendBroadcast(intent);
	}
	/**
 	 * @Title: setMap 
 	 * @Description: 设置地图属性
 	 * @return void
 	 */
 	public void setMap(){
 		scope_mapView.showScaleControl(false);//隐藏地图自带比例尺
		scope_mapView.showZoomControls(true);//显示地图自带得缩放拉伸按钮
		// Removes the MapView child at index 1, so this depends on the SDK's child order.
		scope_mapView.removeViewAt(1);//去除百度地图水印
 		bitmap=BitmapDescriptorFactory.fromResource(R.drawable.ic1);
 	}
	 /**
	  * @Title: setLocation 
	  * @Description: 设置定位属性
	  * @return void
	  */
	public void setLocation(){
		// Only reached when no scope is stored. The listener is registered before start so the
		// first fix is not missed.
		locationService = new LocationService(getApplicationContext()); 
		locationService.registerListener(mListener); 
		locationService.start();// 定位SDK
		// Map taps are enabled only here, so only the editable mode can move the centre.
		mBaiduMap.setOnMapClickListener(this);//监听地图事件
	}
	/**
	 * @Title: setServer 
	 * @Description: 服务的位置
	 * @param lat
	 * @param lng
	 * @return void
	 */
	public void setServer(double lat,double lng){
		LatLng point = new LatLng(lat,lng);//定位点
		OverlayOptions option0 = new MarkerOptions()
		.position(point)
		.icon(bitmap);
		//在地图上添加Marker，并显示
		mBaiduMap.addOverlay(option0);
		//将地图移动到当前位置
		MapStatus.Builder builder = new MapStatus.Builder();
		// Centres the map on the service point at zoom 16, the same level used for the first
		// location fix.
		builder.target(point).zoom(16.0f);
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
	}
	/**
	 * 定位SDK监听函数，构造定位监听
	 */
	boolean isFirstLoc = true;// 是否首次定位
	private BDLocationListener mListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null && scope_mapView != null) {
				// Direction is fixed at 100 degrees, and accuracy comes from the fix radius.
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(100).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
				if (isFirstLoc) {
					isFirstLoc = false;
					LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());// 纬度，经度
					MapStatus.Builder builder = new MapStatus.Builder();
					builder.target(ll).zoom(16.0f);//设置地图地图的中心点以及地图的缩放级别
					mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
					// Written only on the first fix, so later movement never changes the centre
					// that getScope uses.
					location_lat = location.getLatitude();
					location_lng = location.getLongitude();
					// 定位点
					LatLng point = new LatLng(location.getLatitude(),
							location.getLongitude());
					OverlayOptions option = new MarkerOptions().position(point)
							.icon(bitmap);
					// 在地图上添加Marker，并显示
					mBaiduMap.addOverlay(option);
				}
			}
		}
	};
	
	@Override
	public void onMapClick(LatLng point) {
		double Lat = point.latitude;
		double Lng = point.longitude;
		// Clears the old circle and markers before drawing the tapped point.
		mBaiduMap.clear();//清除所有图层
		click_lat=Lat;
        click_lng=Lng;
        LatLng point1 = new LatLng(Lat, Lng);//定位点
		OverlayOptions option = new MarkerOptions()
		.position(point1)
		.icon(bitmap);
		//在地图上添加Marker，并显示
		mBaiduMap.addOverlay(option);
		// Redraws the circle around the tapped point when the current radius text is valid.
		// getScope clears again and re-adds this marker.
		getScope();//按新位置重画范围
		//反地理编码
		GeoCoder geoCoder = GeoCoder.newInstance();
		ReverseGeoCodeOption op = new ReverseGeoCodeOption();
		op.location(point);
		geoCoder.reverseGeoCode(op);
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
			}
			
			@Override
			public void onGetGeoCodeResult(GeoCodeResult arg0) {
			}
		});
		
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		// Returning false leaves POI taps to the SDK's default handling.
		return false;
	}
	/**
	 * @Title: getScope 
	 * @Description: 获取服务的范围
	 * @return void
	 */
	public void getScope(){
		String radiusText = scope_radius.getEditableText().toString().trim();
		// The reset comes first, so any rejected input leaves confirm blocked instead of sending
		// an older scope.
		serve_lat="";serve_lng="";//范围无效时不提交旧范围
		//判断无范围
		if (radiusText.equals("设置推广范围")||radiusText.equals("")) {
			getToast("请设置推广范围", this);
		}else{
			int rad = Integer.parseInt(radiusText);
			// A radius over 5 km only redraws the marker, and serve_* stay empty.
			if(rad>5){//大于5公里、提示最大5公里
				getToast("最大服务范围为5公里", this);
				mBaiduMap.clear();//清除之前的图层
				if(click_lat==0D && click_lng==0D){//未点击地图，使用定位经纬度
					LatLng point = new LatLng(location_lat,location_lng);//定位点
					OverlayOptions option0 = new MarkerOptions()
					.position(point)
					.icon(bitmap);
					//在地图上添加Marker，并显示
					mBaiduMap.addOverlay(option0);
				}else{
					LatLng point = new LatLng(click_lat,click_lng);//定位点
					OverlayOptions option1 = new MarkerOptions()
					.position(point)
					.icon(bitmap);
					//在地图上添加Marker，并显示
					mBaiduMap.addOverlay(option1);
				}
			}else{//小于等于5公里、画圈
				mBaiduMap.clear();
				// Kilometres to meters for CircleOptions: 2 becomes 2000.
				int radius = rad*1000;
				//画圈准备地点经纬度
				if(click_lat==0D && click_lng==0D){//未点击地图，使用定位经纬度
					drawCircle(location_lat,location_lng,radius);
					LatLng point = new LatLng(location_lat,location_lng);//定位点
					OverlayOptions option0 = new MarkerOptions()
					.position(point)
					.icon(bitmap);
					//在地图上添加Marker，并显示
					mBaiduMap.addOverlay(option0);
					// String concatenation stores the double's decimal text, e.g. 39.9 becomes
					// "39.9".
					serve_lat=location_lat+"";
					serve_lng=location_lng+"";
					serve_radius=radiusText;
				}else{
					drawCircle(click_lat,click_lng,radius);
					LatLng point = new LatLng(click_lat,click_lng);//定位点
					OverlayOptions option1 = new MarkerOptions()
					.position(point)
					.icon(bitmap);
					//在地图上添加Marker，并显示
					mBaiduMap.addOverlay(option1);
					serve_lat=click_lat+"";
					serve_lng=click_lng+"";
					serve_radius=radiusText;
				}
			}
		}
	}
	
	/**
	 * @Title: drawCircle 
	 * @Description: 画圈
	 * @param radius
	 * @return void
	 */
	public void drawCircle(double lat,double lng,int radius){
		// The radius is in meters; callers convert from kilometres.
		LatLng llCircle = new LatLng(lat,lng);
		OverlayOptions ooCircle = new CircleOptions()
		.fillColor(0x200076FF)
		.center(llCircle)
		.stroke(new Stroke(3, 0x450076FF))
		.radius(radius);
		mBaiduMap.addOverlay(ooCircle);
	}
    /**
     * @Title: getDialog 
     * @Description: 引导
     * @return void
     */
    public void getDialog(){
    	final AlertDialog alerdialog = new AlertDialog.Builder(this).create();
    	// Only the guide's own button closes it, so the user has to acknowledge it.
    	alerdialog.setCanceledOnTouchOutside(false);//禁止点击外部关闭
		alerdialog.show();
		Window window = alerdialog.getWindow();
		// Set after show(), because AlertDialog builds its own content when first shown and would
		// replace a layout set earlier.
		window.setContentView(R.layout.scope_dialog);
		TextView scope_dialog_setscope = (TextView) window.findViewById(R.id.scope_dialog_setscope);
		scope_dialog_setscope.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alerdialog.dismiss();
			}
		});
    }
	/**
	 * @Title: applyPopularize 
	 * @Description: 成为推广商
	 * @param radius_str
	 * @param lng_str
	 * @param lat_str
	 * @return void 
	 */
	public void applyPopularize(String radius_str,String lng_str,String lat_str){
		RequestParams params = new RequestParams();
		params.addBodyParameter("authkey", Constants.authkey);
		// Sends the kilometre text, with longitude and latitude as the decimal strings built in
		// getScope.
		params.addBodyParameter("agent_scope", radius_str);
		params.addBodyParameter("agent_longitude", lng_str);
		params.addBodyParameter("agent_latitude", lat_str);
		String reqUrl = "https://store.example/api/api.store.agent.php?";
		Helper.Post(reqUrl, params, new ResultListener() {
			
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					// "r" equal to "1" is success. Otherwise the server's msg is shown. Parse
					// errors are only printed, and transport failures are ignored.
					if ("1".equals(json.optString("r"))) {
						getToast("设置成功", ScopeActivity.this);
					}else{
						getToast(json.optString("msg"), ScopeActivity.this);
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
	/**管理地图生命周期，销毁地图**/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The MapView is destroyed with the activity. Location is stopped here only if a service
		// was ever created, including one started by the my-location button.
		scope_mapView.onDestroy();
		if (locationService != null) {
			locationService.unregisterListener(mListener);
			locationService.stop();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		scope_mapView.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		scope_mapView.onPause();
	}
	@Override
	protected void onStop() {
		//无范围时启动的定位在此停止（有范围时按钮启动的在销毁时停止）
		if ("".equals(Constants.scopeLat) && "".equals(Constants.scopeLng)) {
			// In this branch setLocation already ran in initUI, so locationService is non-null
			// here.
			locationService.unregisterListener(mListener); //注销掉监听
			locationService.stop(); //停止定位服务
		}
		super.onStop();
	}
}
