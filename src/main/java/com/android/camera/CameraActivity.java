/*
 * Takes one photo. The camera is opened when the preview surface is created and released when it
 * is destroyed. A tap on camera_relat captures a JPEG, writes it to camera.jpg in the photo cache,
 * sets the result and finishes. The caller reads the absolute path from the cameradata extra.
 */
package com.android.camera;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;

import com.android.bier.R;
import com.android.bier.tools.Utils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 拍摄手持身份证照片：预览，点击拍照，把照片路径放在 cameradata 里返回。
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback {

	/**
	 * Non-null only between surfaceCreated and surfaceDestroyed, and only if open succeeded; a tap
	 * while it is null does nothing.
	 */
	private Camera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_camera);
		SurfaceView surface = (SurfaceView) findViewById(R.id.camera_surfaceview);
		surface.getHolder().addCallback(this);
		findViewById(R.id.camera_relat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (camera != null) {
					camera.takePicture(null, null, new Camera.PictureCallback() {
						@Override
						public void onPictureTaken(byte[] data, Camera c) {
							save(data);
						}
					});
				}
			}
		});
	}

	private void save(byte[] data) {
		try {
			// The same name is used every time, so a new photo replaces the previous one.
			File file = Utils.getDiskCachePath("camera.jpg");
			FileOutputStream out = new FileOutputStream(file);
			out.write(data == null ? new byte[0] : data);
			out.close();
			// Set only when the write succeeds; on failure the activity still finishes, and the
			// caller gets the default cancelled result.
			setResult(RESULT_OK, new Intent().putExtra("cameradata", file.getAbsolutePath()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Opens the first back-facing camera; if this throws, camera stays null and taps are
			// ignored.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			// Stops the preview before release and clears the field, so later taps are ignored.
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
