/*
 * Turns a biking route into start and end markers for OverlayManager to place on the map. setData
 * must run before addToMap, because the markers are built only when addToMap asks for them.
 */
package com.android.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.BikingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 骑行路线覆盖物: 起点和终点的标注
 */
public class BikingRouteOverlay extends OverlayManager {
	private BikingRouteLine mRouteLine;

	public BikingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	/** 设置路线数据 */
	public void setData(BikingRouteLine line) {
		mRouteLine = line;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		// With no route set, an empty list is returned and nothing is drawn.
		if (mRouteLine == null) {
			return options;
		}
		if (mRouteLine.getFrom() != null) {
			// marker() also records the position, so zoomToSpan frames both ends of the route.
			options.add(marker(mRouteLine.getFrom()).icon(getStartMarker()));
		}
		if (mRouteLine.getTo() != null) {
			options.add(marker(mRouteLine.getTo()).icon(getTerminalMarker()));
		}
		return options;
	}

	/** 起点图标, 子类可覆写; null时用地图的默认标注 */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/** 终点图标, 子类可覆写; null时用地图的默认标注 */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

}
