/*
 * Previews a picked image and, on confirm, writes a compressed JPEG copy and returns its path.
 * onCreate reads optional quality and size limits from the extras, resolves the data URI to a file
 * path and starts LoadPicTask. That task decodes the file off the UI thread and puts the bitmap
 * into the image view. onClick compresses whatever bitmap the view holds, so confirming before the
 * task finishes returns RESULT_CANCELED.
 */
package com.android.ui.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bier.R;
import com.android.bier.tools.FileDiskAllocator;
import com.android.bier.tools.ImageUtils;
import com.android.bier.tools.Utils;

import java.io.File;

public class ShowImgActivity extends Activity implements View.OnClickListener {

	private TextView showimg_cancle,showimg_ok;
	private ImageView showimg_img;
	private static final int IMAGE_PREVIEW_SIZE = 800;
	private LoadPicTask mLoadPicTask;
	private String picPath;
    //bitmap的缩放比例
    private float mRatio = 1;
    /**
     * These are the defaults when the caller passes no positive quitity or limit extra: quality 70
     * and limit 1280, both handed to ImageUtils.compressNoLargePhoto.
     */
    private int quitity = 70;
    private int maxSize = 1280;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.activity_show_img);	
	    
	    showimg_img = (ImageView) findViewById(R.id.showimg_img);
		showimg_ok = (TextView) findViewById(R.id.showimg_ok);
		showimg_ok.setOnClickListener(this);
		showimg_cancle = (TextView) findViewById(R.id.showimg_cancle);
		showimg_cancle.setOnClickListener(this);
		
		Bundle b = getIntent().getExtras();
		Uri uri = getIntent().getData();
		mRatio = b.getFloat("ratio");
		// These locals shadow the fields. getInt returns 0 for a missing key, so only a positive
		// value replaces a default; for example, limit 1024 replaces 1280.
		int quitity = b.getInt("quitity");
		int limit = b.getInt("limit");
		if(quitity > 0){
		    this.quitity = quitity;
		}
		if(limit > 0){
		    this.maxSize = limit;
		}
		// If Utils.getPathFromUri cannot resolve the URI, picPath stays null, no preview loads,
		// and OK returns RESULT_CANCELED.
		picPath = Utils.getPathFromUri(this, uri);
		if (picPath != null) {

			mLoadPicTask = new LoadPicTask();
			mLoadPicTask.execute(picPath);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.showimg_cancle:
	          finish();
			break;

		case R.id.showimg_ok:
			Intent i = new Intent();
			File dir = FileDiskAllocator.creatCropDir(this, picPath);
			// The timestamp gives each confirm a new name, and any existing file with that name is
			// removed first.
			File file = new File(dir, System.currentTimeMillis() + "_crop"+ ".jpg");
			if (file.exists()) {
				file.delete();
			}
			// the preview may not be loaded yet
			Drawable drawable = showimg_img.getDrawable();
			Bitmap bitmap1 = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
			if (bitmap1 != null) {
				// The output is built from the decoded preview bitmap, not reread from picPath.
				// The caller gets the output path as data and the source path as src.
				String path = ImageUtils.compressNoLargePhoto(bitmap1, file, quitity, maxSize, 0);
					i.putExtra("data", path);
					i.putExtra("src", picPath);
					setResult(Activity.RESULT_OK,i);
				}else {
				    setResult(Activity.RESULT_CANCELED);
				}
			finish();
			break;
		}
	}

	private class LoadPicTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			String path = params[0];
			// IMAGE_PREVIEW_SIZE (800) is the size argument for decoding, and a null result leaves
			// the view empty.
			Bitmap bitm = ImageUtils.readFileBitmap(new File(path), IMAGE_PREVIEW_SIZE);
			return bitm;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (result != null) {
			    showimg_img.setImageBitmap(result);
			}
		}

		@Override
		protected void onCancelled() {
		}
	}
}
