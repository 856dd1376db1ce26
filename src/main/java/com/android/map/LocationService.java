/*
 * Wraps a Baidu LocationClient. The constructor applies a default option, listeners pass straight
 * through, and start and stop toggle the client under a lock, so repeated calls start or stop it
 * only once. Changing the option stops the client, which stays stopped until start is called
 * again.
 */
package com.android.map;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务: 包装百度定位的LocationClient
 */
public class LocationService {
	/**
	 * Guards started, so concurrent start and stop calls see one value.
	 */
	private final Object lock = new Object();
	private LocationClient client;
	private LocationClientOption defaultOption, option;
	private boolean started;

	public LocationService(Context context) {
		client = new LocationClient(context);
		client.setLocOption(getDefaultLocationClientOption());
	}

	/** 注册定位监听 */
	public boolean registerListener(BDLocationListener listener) {
		// A null listener is refused with false instead of being passed on.
		if (listener == null) {
			return false;
		}
		client.registerLocationListener(listener);
		return true;
	}

	/** 注销定位监听 */
	public boolean unregisterListener(BDLocationListener listener) {
		if (listener == null) {
			return false;
		}
		client.unRegisterLocationListener(listener);
		return true;
	}

	/** 设置定位参数; 正在定位时先停止, 需要再次start() */
	public boolean setLocationOption(LocationClientOption option) {
		if (option == null) {
			return false;
		}
		// Stops first so the new option is not applied to a running client; started becomes false.
		stop();
		this.option = option;
		client.setLocOption(option);
		return true;
	}

	/** 当前使用的定位参数 */
	public LocationClientOption getOption() {
		// Before any setLocationOption call, this returns the default option.
		return option != null ? option : getDefaultLocationClientOption();
	}

	/** 默认定位参数: GPS优先, bd09ll坐标, 3秒一次, 需要地址 */
	public LocationClientOption getDefaultLocationClientOption() {
		// Built once and cached, so later calls return the same object.
		if (defaultOption == null) {
			defaultOption = new LocationClientOption();
			defaultOption.setPriority(LocationClientOption.GpsFirst);
			defaultOption.setCoorType("bd09ll");
			// Allows 3000 ms between location updates.
			defaultOption.setScanSpan(3000);
			defaultOption.setIsNeedAddress(true);
			defaultOption.setNeedDeviceDirect(false);
		}
		return defaultOption;
	}

	public void start() {
		synchronized (lock) {
			if (!started) {
				started = true;
				client.start();
			}
		}
	}

	public void stop() {
		synchronized (lock) {
			if (started) {
				started = false;
				client.stop();
			}
		}
	}

}
