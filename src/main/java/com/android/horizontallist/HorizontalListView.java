/*
 * A plain View with the two standard constructors and no drawing or layout of its own.
 */
package com.android.horizontallist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 横向列表占位 (页面只声明了该类型的字段, 没有赋值或使用)
 */
public class HorizontalListView extends View {

	public HorizontalListView(Context context) {
		super(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
