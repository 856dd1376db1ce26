/*
 * Base for map overlays. addToMap asks the subclass for its options and adds each one to the
 * BaiduMap. Subclasses build markers through marker(), which records their positions, and
 * zoomToSpan centres and zooms the map on those positions. Call addToMap before zoomToSpan,
 * because the points are collected during getOverlayOptions.
 */
package com.android.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组覆盖物的管理: 子类给出覆盖物, 这里负责加到地图上和缩放到能看见它们
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	/** 能看见的最大跨度对应的像素数 (按较小的屏幕估计) */
	private static final double SPAN_PX = 600;

	protected BaiduMap mBaiduMap;
	private List<OverlayOptions> overlayOptionsList = new ArrayList<OverlayOptions>();
	private List<LatLng> points = new ArrayList<LatLng>();

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	/** 要加到地图上的覆盖物 */
	public abstract List<OverlayOptions> getOverlayOptions();

	/** 把覆盖物加到地图上 */
	public final void addToMap() {
		if (mBaiduMap == null) {
			return;
		}
		// Clears both lists first so that a repeated call reflects only the latest options;
		// overlays already on the map are not removed here.
		overlayOptionsList.clear();
		points.clear();
		List<OverlayOptions> options = getOverlayOptions();
		if (options != null) {
			overlayOptionsList.addAll(options);
		}
		for (OverlayOptions option : overlayOptionsList) {
			mBaiduMap.addOverlay(option);
		}
	}

	/** 记下一个标注点的位置, zoomToSpan按这些点计算范围 */
	protected MarkerOptions marker(LatLng position) {
		points.add(position);
		return new MarkerOptions().position(position);
	}

	/** 移动地图, 使所有标注点都在视野内 */
	public void zoomToSpan() {
		if (mBaiduMap == null || points.isEmpty()) {
			return;
		}
		// Starts from the widest extremes so the first point sets all four bounds.
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		for (LatLng p : points) {
			minLat = Math.min(minLat, p.latitude);
			maxLat = Math.max(maxLat, p.latitude);
			minLng = Math.min(minLng, p.longitude);
			maxLng = Math.max(maxLng, p.longitude);
		}
		// Uses the larger of the two spans, in degrees.
		double span = Math.max(maxLat - minLat, maxLng - minLng);
		// 256 * 2^zoom 像素对应360度
		float zoom = span <= 0 ? 17f : (float) Math.floor(Math.log(SPAN_PX * 360 / (256 * span)) / Math.log(2));
		// For example, a span of 0.05 degrees gives log2(600*360/(256*0.05)) = log2(16875) ≈
		// 14.04, floored to 14; a single point (span 0) uses 17, and the result is clamped to 3 to
		// 19.
		zoom = Math.max(3f, Math.min(19f, zoom));
		// Centres the map on the middle of the bounding box.
		MapStatus status = new MapStatus.Builder()
				.target(new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2)).zoom(zoom).build();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(status));
	}

}
