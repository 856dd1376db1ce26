/*
 * Shows a QR code for Constants.faceurl, sized to fit its ImageView. The size is known only after
 * layout, so a one-time global layout listener builds the Ecode from the measured width and
 * height. It then posts message 850 to the handler, which draws the code in black. The back button
 * returns result code 9.
 */
package com.android.ui.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.android.base.BaseActivity;
import com.android.bier.R;
import com.android.bier.tools.Ecode;
import com.android.constant.Constants;

/**
 * face order页面
 * 
 */
public class FaceOrderActivity extends BaseActivity {
	// 声明控件
	private ImageView faceorder_black;
	private ImageView faceorder_twodimensioncode;
	public Ecode ecode;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.faceorder_black:
			Intent intent = new Intent();
			// The intent is empty; the caller gets only result code 9.
			setResult(9, intent);
			finish();
			break;

		}
	}

	@Override
	protected int layoutID() {
		return R.layout.activity_face_order;
	}

	@Override
	protected void initUI() {
		faceorder_black = (ImageView) findViewById(R.id.faceorder_black);
		faceorder_black.setOnClickListener(this);
		faceorder_twodimensioncode = (ImageView) findViewById(R.id.faceorder_twodimensioncode);
		ViewTreeObserver vto = faceorder_twodimensioncode.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// 布局完成后按控件尺寸生成二维码
				faceorder_twodimensioncode.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				ecode = new Ecode(
						faceorder_twodimensioncode.getWidth(),
						faceorder_twodimensioncode.getHeight())
						;
				handler.sendEmptyMessage(850);
			}
		});
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 850:
				try {
					// ecode is always set before message 850 is sent; if drawing throws, the
					// exception is printed and the view stays blank.
					faceorder_twodimensioncode.setImageBitmap(ecode.drawTwoDimensionCode(Constants.faceurl, Color.BLACK));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};
}
