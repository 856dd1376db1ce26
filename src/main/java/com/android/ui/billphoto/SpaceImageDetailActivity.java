/*
 * Full-screen viewer: loads the address passed in the "images" extra into one ImageView through
 * the shared image loader and closes when the surrounding layout is tapped.
 */
package com.android.ui.billphoto;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.android.bier.R;
import com.android.bier.tools.DisplayImageOptionsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 订单照片的大图，点击关闭。
 */
public class SpaceImageDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.spaceimage);
		ImageView image = (ImageView) findViewById(R.id.spaceimage_image);
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("images"), image,
				DisplayImageOptionsUtil.getOptions());
		findViewById(R.id.space_rela).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Passing 0, 0 right after finish drops the exit animation, so the viewer
				// disappears at once.
				overridePendingTransition(0, 0);
			}
		});
	}
}
