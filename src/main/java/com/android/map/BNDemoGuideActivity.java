/*
 * Shows a text view with the destination's latitude and longitude from the ROUTE_PLAN_NODE extra,
 * and keeps itself in MapActivity.activityList only while it is alive.
 */
package com.android.map;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;

/**
 * 导航界面：显示导航的目的地；打开时登记在 MapActivity.activityList 里，避免重复打开。
 */
public class BNDemoGuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MapActivity.activityList.add(this);
		BNRoutePlanNode node = (BNRoutePlanNode) getIntent().getSerializableExtra(MapActivity.ROUTE_PLAN_NODE);
		TextView view = new TextView(this);
		view.setTextSize(18);
		view.setPadding(40, 40, 40, 40);
		// A missing extra shows the text without coordinates.
		view.setText(node == null ? "导航中" : "导航中：" + node.getLatitude() + ", " + node.getLongitude());
		setContentView(view);
	}

	@Override
	protected void onDestroy() {
		MapActivity.activityList.remove(this);
		super.onDestroy();
	}
}
