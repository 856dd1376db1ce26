/*
 * Stores the city from each location fix in the static MainActivity.city_name, with a trailing "市"
 * removed.
 */
package com.android.map;

import android.util.Log;

import com.android.bier.MainActivity;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * 登录页的定位监听: 记下所在城市 (去掉末尾的"市"), 下单计价时作为city_name上传
 */
public class MyLocationListener implements BDLocationListener {

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null) {
			return;
		}
		String city = location.getCity();
		// A null or empty city keeps the previous value; for example, "上海市" is stored as "上海".
		if (city != null && city.length() > 0) {
			MainActivity.city_name = city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
			Log.d("---定位城市---", MainActivity.city_name);
		}
	}

}
