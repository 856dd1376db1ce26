/*
 * Shows a captured photo from the launching intent's data URI and lets the user keep or discard
 * it. initUI copies the intent's thumbPath extra into the static Constants.imagePath before any
 * click, so that value stays set even when the user cancels. OK finishes with RESULT_OK and an
 * intent carrying no extras; cancel finishes without setting a result.
 */
package com.android.ui.photo;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.base.BaseActivity;
import com.android.bier.R;
import com.android.constant.Constants;

public class ShowCameraActivity extends BaseActivity {

	private TextView showcamera_cancle,showcamera_ok;
	private ImageView showcamera_img;
	
	private Uri uri;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.showcamera_cancle:
			finish();
			break;
		case R.id.showcamera_ok:
			Intent intent=new Intent();
			setResult(RESULT_OK,intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected int layoutID() {
		return R.layout.activity_show_camera;
	}

	@Override
	protected void initUI() {
		Constants.imagePath=getIntent().getStringExtra("thumbPath");
		uri=getIntent().getData();
		showcamera_cancle=(TextView) findViewById(R.id.showcamera_cancle);
		showcamera_cancle.setOnClickListener(this);
		showcamera_ok=(TextView) findViewById(R.id.showcamera_ok);
		showcamera_ok.setOnClickListener(this);
		showcamera_img=(ImageView) findViewById(R.id.showcamera_img);
		// With no data URI, the image view keeps whatever the layout gives it.
		if (uri != null) {
			showcamera_img.setImageURI(uri);
		}
	}
}
