/*
 * Runs the registration form where an applicant enters a name, ID number, store name and filing
 * number and attaches four photos, then submits everything in one POST. Tapping a photo slot sets
 * the shared index field to "1"-"4", then opens a chooser. The camera for slot "1" is
 * CameraActivity; other slots use the system camera or the album, followed by a square crop in
 * ShowImgActivity. onActivityResult compresses the result and uploads it on a worker thread, then
 * stores the returned URL in the RegisterBean field chosen by index. Worker threads never touch
 * views directly: they send codes to Dialoghandler, which toggles the progress dialog, watermarks
 * and previews on the main thread.
 */
package com.android.ui.register;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.base.BaseActivity;
import com.android.base.ParentDialog;
import com.android.bean.RegisterBean;
import com.android.bier.R;
import com.android.bier.tools.ImageUtils;
import com.android.bier.tools.LoadingDialog;
import com.android.bier.tools.MainUtils;
import com.android.bier.tools.Utils;
import com.android.camera.CameraActivity;
import com.android.ui.login.LoginActivity;
import com.android.ui.photo.ShowImgActivity;
import com.android.xutils.Helper;
import com.android.xutils.ResultListener;
import com.lidroid.xutils.http.RequestParams;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请信息
 */
public class InfoActivity extends BaseActivity {


	private EditText info_beian;
	private ImageView info_beian_img;
	public static final int EFFECT_TYPE_NONE = 0;

	public static final int EFFECT_TYPE_CUT = 1;

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; they and
	 * CAMERA must stay distinct or results would be routed to the wrong branch.
	 */
	protected static final int TAKE_PHOTO = 9997;

	protected static final int SELECT_FROM_ALBUMS = 9998;

	protected static final int CROP_PIC = 9999;
	/**
	 * Suffix placed after "user_photo_" and a millisecond timestamp, so every compressed copy gets
	 * its own file name.
	 */
	private static final String COMPRESSED_PHOTO_NAME = "_saved.jpg";

	/**
	 * Fixed name, so each system-camera capture reuses the same cache file, which takePhoto
	 * deletes first.
	 */
	private static final String TOOK_PHOTO_NAME = "_temp.jpg";

	private TextView info_audit;
	private RelativeLayout info_black;
	private EditText info_name;
	private ImageView info_name_cha;
	private ImageView info_name_img;
	private ImageView info_photo1_img;
	private ImageView info_photo2_img;
	private ImageView info_photo3_img;
	private ImageView info_shenfen_img;
	private EditText info_shenfenzheng;
	private TextView info_weizhi;
	private ImageView info_weizhi_img;
	private ImageView info_photo4_img;
	private ImageView info_photo5_img;
	private ImageView info_photo6_img;
	private ImageView info_photo7_img;
	private ImageView info_photo8_img;
	private EditText info_shanghu;
	/**
	 * Path of the most recently compressed photo, passed on to uploadUserPhoto.
	 */
	private String picturePath;
	/**
	 * Written on the upload thread; it only gates whether the upload runs.
	 */
	private  Bitmap protraitBitmap;
	private File protraitFile;
	private LoadingDialog loading;
	/**
	 * Handed from the download thread to the handler with code 1929, which sets it on the matching
	 * ImageView and then clears it.
	 */
	private Bitmap photo_bitmap;
	private LinearLayout info_address;
	public PopupWindow popupWindow_top_address = null;
	private RelativeLayout address;
	private List<Map<String, Object>> community_list;
	private ImageView info_water1;
	private ImageView info_water2;
	private ImageView info_water3;
	private ImageView info_water4;
	/**
	 * Request code for CameraActivity, whose result carries the image path in the "cameradata"
	 * extra instead of going through the crop screen.
	 */
	protected static final int CAMERA = 6666;



/**
 * Dispatches taps for the submit button, the back area and the four photo slots; other views
 * registered in initUI fall through to default.
 */
@Override
public void onClick(View v) {
	switch (v.getId())
	{

	case R.id.info_audit:

		/* 效验 */
		if("".equals(info_name.getText().toString().trim()))
		{
			getToast("请填写您的真实姓名", InfoActivity.this);
			return;
		}
		if("".equals(info_shenfenzheng.getText().toString().trim()))
		{
			getToast("请填写您的身份证号", InfoActivity.this);
			return;
		}
		// The ID number is checked for format only after it is known to be non-empty.
		if(!isPersonCode(info_shenfenzheng.getText().toString().trim()))
		{
			getToast("请填写正确的身份证号", InfoActivity.this);
			return;
		}
		if("".equals(info_shanghu.getText().toString().trim()))
		{
			getToast("请填写您的商户名", InfoActivity.this);
			return;
		}
		if("".equals(info_beian.getText().toString().trim()))
		{
			getToast("请填写您的开锁备案号", InfoActivity.this);
			return;
		}
		// The four image fields are filled by upLoadByCommonPost only after the server returns a
		// URL for that slot.
		if("".equals(RegisterBean.handheld_iamges))
		{
			getToast("请上传您的手持身份证照片", InfoActivity.this);
			return;
		}
		if("".equals(RegisterBean.card_images))
		{
			getToast("请上传您的身份证正面照片", InfoActivity.this);
			return;
		}
		if("".equals(RegisterBean.card_images1))
		{
			getToast("请上传您的身份证反面照片", InfoActivity.this);
			return;
		}
		if("".equals(RegisterBean.license))
		{
			getToast("请上传您的营业备案证明", InfoActivity.this);
			return;
		}
		// Disabled so repeated taps cannot send duplicate registrations; both callbacks in
		// register turn it back on.
		info_audit.setClickable(false);
		register(info_name.getText().toString().trim(), info_shenfenzheng.getText().toString().trim(), info_shanghu.getText().toString().trim(),info_beian.getText().toString().trim());

		break;
	case R.id.info_black:
		// Returns to login and finishes this screen, so Back does not come back to the form.
		startActivity(new Intent(InfoActivity.this, LoginActivity.class));
		finish();
		break;
	case R.id.info_photo1_img:
		// Slot mapping used everywhere: photo1 is "1", photo2 is "2", photo8 is "3" and photo3 is
		// "4". The handler and upLoadByCommonPost decode the same values.
		index="1";
		getPhoto();
		break;
	case R.id.info_photo2_img:
		index="2";
		getPhoto();
		break;
	case R.id.info_photo3_img:
		index="4";
		getPhoto();
		break;
	case R.id.info_photo8_img:
		index="3";
		getPhoto();
		break;

	default:
		break;
	}
}
/**
 * Shared by the click handler, the chooser callback, the upload thread and the handler, and read
 * only when the server replies. It must stay unchanged until that slot's upload and preview
 * finish, or the URL and bitmap land in whichever slot was tapped last.
 */
private String index="0";
/**
 * Created during activity construction on the main thread, so handleMessage runs there and may
 * update views safely.
 */
private Handler Dialoghandler =new Handler()
{
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		// Sent after a slot's URL is stored: shows that slot's watermark and closes the progress
		// dialog.
		case 7899542:
			if (index.equals("1")) {
				info_water1.setVisibility(View.VISIBLE);
			} else if (index.equals("2")) {
				info_water2.setVisibility(View.VISIBLE);
			} else if (index.equals("3")) {
				info_water3.setVisibility(View.VISIBLE);
			} else if (index.equals("4")) {
				info_water4.setVisibility(View.VISIBLE);
			}
			ParentDialog.stopDialog();

			break;
		// Sent before the registration request and before each upload to show the progress dialog.
		case 4387:
			ParentDialog.startDialog(InfoActivity.this);
			break;
		case 13125:
			ParentDialog.stopDialog();
			break;
		// Upload failure: closes the dialog and shows a toast.
		case 13126:
			ParentDialog.stopDialog();
			getToast("图片上传失败",InfoActivity.this);
			break;
		// Preview downloaded by getPhoto(String): shows it in the slot for the current index,
		// using the same slot mapping as onClick.
		case 1929:
			if (index.equals("1")) {
				info_photo1_img.setImageBitmap(photo_bitmap);
				photo_bitmap=null;
			} else if (index.equals("2")) {
				info_photo2_img.setImageBitmap(photo_bitmap);
				photo_bitmap=null;
			} else if (index.equals("3")) {
				info_photo8_img.setImageBitmap(photo_bitmap);
				photo_bitmap=null;
			} else if (index.equals("4")) {
				info_photo3_img.setImageBitmap(photo_bitmap);
				photo_bitmap=null;
			}
			break;
		}
	}

};


@Override
protected int layoutID() {
	return R.layout.activity_info;
}

@Override
protected void initUI() {
	info_audit=(TextView) findViewById(R.id.info_audit);
	info_audit.setOnClickListener(this);

	info_beian=(EditText) findViewById(R.id.info_beian);
	info_beian_img=(ImageView) findViewById(R.id.info_beian_img);

	info_black=(RelativeLayout) findViewById(R.id.info_black);
	info_black.setOnClickListener(this);

	info_name=(EditText) findViewById(R.id.info_name);
	info_name_cha=(ImageView) findViewById(R.id.info_name_cha);
	info_name_cha.setOnClickListener(this);

	info_name_img=(ImageView) findViewById(R.id.info_name_img);

	info_photo1_img=(ImageView) findViewById(R.id.info_photo1_img);
	info_photo1_img.setOnClickListener(this);
	info_photo2_img=(ImageView) findViewById(R.id.info_photo2_img);
	info_photo2_img.setOnClickListener(this);

	info_photo3_img=(ImageView) findViewById(R.id.info_photo3_img);
	info_photo3_img.setOnClickListener(this);

	info_shenfen_img=(ImageView) findViewById(R.id.info_shenfen_img);

	info_shenfenzheng=(EditText) findViewById(R.id.info_shenfenzheng);

	info_weizhi=(TextView) findViewById(R.id.info_weizhi);
	info_weizhi.setOnClickListener(this);

	info_weizhi_img=(ImageView) findViewById(R.id.info_weizhi_img);

	info_photo4_img=(ImageView) findViewById(R.id.info_photo4_img);

	info_photo5_img=(ImageView) findViewById(R.id.info_photo5_img);

	info_photo6_img=(ImageView) findViewById(R.id.info_photo6_img);

	info_photo7_img=(ImageView) findViewById(R.id.info_photo7_img);

	info_photo8_img=(ImageView) findViewById(R.id.info_photo8_img);
	info_photo8_img.setOnClickListener(this);

	info_shanghu=(EditText) findViewById(R.id.info_shanghu);
	info_shanghu.setOnClickListener(this);

	address=(RelativeLayout) findViewById(R.id.info);

	info_address=(LinearLayout) findViewById(R.id.info_address);

	info_water1=(ImageView) findViewById(R.id.info_water1);
	info_water2=(ImageView) findViewById(R.id.info_water2);
	info_water3=(ImageView) findViewById(R.id.info_water3);
	info_water4=(ImageView) findViewById(R.id.info_water4);
}

/**
 * Sends the typed fields together with the mobile, password and four image URLs already held in
 * RegisterBean, so uploads must have finished before this is called.
 */
public void register(String name,String card,String store_name,String license_code)
{
	  // Shows the progress dialog; the success and failure callbacks send 13125 to close it.
	  Dialoghandler.sendEmptyMessage(4387);
	  RequestParams params=new RequestParams();
	  params.addBodyParameter("mobile", RegisterBean.mobile);
      params.addBodyParameter("password", RegisterBean.password);
      params.addBodyParameter("store_name",store_name);
      params.addBodyParameter("true_name",name);
      params.addBodyParameter("card", card);
      params.addBodyParameter("license_code", license_code);
      params.addBodyParameter("handheld_iamges", RegisterBean.handheld_iamges);
      params.addBodyParameter("card_images", RegisterBean.card_images);
      params.addBodyParameter("card_images1", RegisterBean.card_images1);
      params.addBodyParameter("license", RegisterBean.license);
      Log.d("---store_name---", store_name);
      Log.d("---license_code---", license_code);
      Log.d("---handheld_iamges---", RegisterBean.handheld_iamges);
      Log.d("---card_images---", RegisterBean.card_images);
      Log.d("---license---", RegisterBean.license);
      Log.d("---scope---", RegisterBean.scope);
      Helper.Post("https://store.app.example/api/api.register.index.php?", params, new ResultListener() {

		@Override
		public void onSuccess(String json) {
			Log.d("---注册---", json);
			  try{
				  info_audit.setClickable(true);

				JSONObject obj=new JSONObject(json);

				// A server field "r" equal to "1" means success; any other value shows the
				// server's "msg" text.
				if(obj.optString("r").equals("1"))
				{
					Dialoghandler.sendEmptyMessage(13125);
					// On success the audit screen opens and this one finishes, so the completed
					// form is not left in the back stack.
					startActivity(new Intent(InfoActivity.this, AuditCentreActivity.class));
					finish();
					getToast("注册成功",InfoActivity.this);
				}else
				{
					Dialoghandler.sendEmptyMessage(13125);
					getToast(obj.optString("msg"),InfoActivity.this);
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(String json) {
			info_audit.setClickable(true);
			Dialoghandler.sendEmptyMessage(13125);
			getToast("网络异常",InfoActivity.this);
		}
	});
}

private void getPhoto()
{
	// Item order matters: index 0 is the album and index 1 is the camera, matching the checks in
	// imageChooseItem.
	CharSequence[] items = { getString(R.string.img_from_album), getString(R.string.img_from_camera) };
	imageChooseItem(items);

}
public void imageChooseItem(CharSequence[] items) {
	AlertDialog imageDialog = new AlertDialog.Builder(this).setTitle("上传图片").setItems(items, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int item) {
			if (item == 0) {
				selectFromAlbum();
			} else if (item == 1) {
				//手持身份证照片走自定义的拍照页面，其余调用系统相机拍照
				if("1".equals(index)){
					MytakePhoto();
				}else{
					takePhoto();
				}

			}
		}
	}).create();
	imageDialog.show();
}
private void MytakePhoto(){
	// CameraActivity's result comes back under CAMERA, where its file path is compressed and
	// uploaded without cropping.
	Intent intent = new Intent(this, CameraActivity.class);
	startActivityForResult(intent, CAMERA);
}

public void takePhoto() {
	// Without an available SD card nothing happens and no message is shown.
	if (Utils.checkSdCardAvailable()) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		/** 删除原先保存的图片然后重新拍照 */
		File file = getPhotoTookPath();
		if (file.exists()) {
			file.delete();
		}
		// With EXTRA_OUTPUT the camera writes the full image to this file, so the TAKE_PHOTO
		// branch reads the file and ignores the returned data.
		Uri localTempImageFileUri = Uri.fromFile(file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, localTempImageFileUri);
		// Starting the intent only when some app can handle it avoids ActivityNotFoundException on
		// devices without a camera app.
		if(intent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(intent, TAKE_PHOTO);
		}
	}
}

public void selectFromAlbum() {
	// The picked image comes back as a content URI in data.getData(), which is sent to cutPhoto.
	Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
	intent.setType("image/*");
	if(intent.resolveActivity(getPackageManager()) != null) {
		startActivityForResult(intent, SELECT_FROM_ALBUMS);
	}
}

private File getPhotoTookPath() {
	return Utils.getDiskCachePath(TOOK_PHOTO_NAME);
}

/**
 * Both the camera and album paths converge here. ShowImgActivity gets a 1.0 aspect ratio and the
 * size limit, and must return the cropped file path in the "data" extra.
 */
public void cutPhoto(Uri uri, int limit) {
	Intent intent = new Intent(this, ShowImgActivity.class);
	intent.setDataAndType(uri, "image/*");
	intent.putExtra("ratio", 1.0f);
	intent.putExtra("limit", limit);
	startActivityForResult(intent, CROP_PIC);
}

private File getCompressedPhotoPath() {
	// Produces a name like user_photo_<millis>_saved.jpg, so a new compression never overwrites a
	// copy that may still be uploading.
	String userId="";
	userId="user_photo_";
	String name = userId + System.currentTimeMillis() +
			COMPRESSED_PHOTO_NAME;
	return Utils.getDiskCachePath(name);
}

@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Cancelled or failed results are ignored, which leaves the slot's earlier image and URL
	// unchanged.
	if(resultCode == RESULT_OK) {
		if (requestCode == TAKE_PHOTO) {
			File file = getPhotoTookPath();
			if (file != null && file.exists()) {
				cutPhoto(Uri.fromFile(file), ImageUtils.MAX_LIMIT);
			}
		}else if (requestCode == SELECT_FROM_ALBUMS) {
			try {
				if (data != null) {
					Uri uri = data.getData();
					cutPhoto(uri, ImageUtils.MAX_LIMIT);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(requestCode == CROP_PIC){
			if (data != null) {
				if(data.getExtras()!=null){
					// Compresses the cropped file to at most ImageUtils.MAX_LIMIT into a new cache
					// file and keeps that file's path.
					picturePath = ImageUtils.compressNoLargePhoto(
							InfoActivity.this,
							new File(data.getExtras().getString("data")),
							getCompressedPhotoPath(), true, ImageUtils.MAX_LIMIT);
					getBitmapByPath(picturePath);
					uploadUserPhoto(picturePath);
				}
			}
		}else if(requestCode == CAMERA){
			if(data!=null){
				if(data.getExtras()!=null){
					Log.d("-------", data.getExtras().getString("cameradata")+"xc");
					// Same as the crop branch, except the source path comes from CameraActivity's
					// "cameradata" extra.
					picturePath = ImageUtils.compressNoLargePhoto(
							InfoActivity.this,
							new File(data.getExtras().getString("cameradata")),
							getCompressedPhotoPath(), true, ImageUtils.MAX_LIMIT);
					getBitmapByPath(picturePath);
					uploadUserPhoto(picturePath);
				}
			}

		}
	}
}

/**
 *
 * 根据指定的文件路径获取一个Bitmap
 *
 * @param filePath
 * @return
 */
public static Bitmap getBitmapByPath(String filePath) {
	return getBitmapByPath(filePath, null);
}

/**
 * 根据指定的文件路径获取一个Bitmap,并且指定值Bitmap.Options
 *
 * @param filePath
 * @param opts
 * @return
 */
public static Bitmap getBitmapByPath(String filePath,
									 BitmapFactory.Options opts) {
	// Returns null when the file is missing or decoding runs out of memory; null opts means
	// default decoding. The stream is closed in finally and close errors are ignored.
	FileInputStream fis = null;
	Bitmap bitmap = null;
	try {
		File file = new File(filePath);
		fis = new FileInputStream(file);
		bitmap = BitmapFactory.decodeStream(fis, null, opts);

	} catch (FileNotFoundException e) {
		e.printStackTrace();
	} catch (OutOfMemoryError e) {
		e.printStackTrace();
	}finally{
		try {
			fis.close();
		} catch (Exception e2) {
		}
	}
	return bitmap;
}

/**
 * Scales each axis independently: a 1000x800 image becomes 200x200 with factors 0.2 and 0.25, so
 * the aspect ratio is not kept.
 */
public static Bitmap loadImgThumbnail(String filePath, int w, int h) {
	Bitmap bitmap = getBitmapByPath(filePath);
	return zoomBitmap(bitmap, w, h);
}

/**
 *
 * 缩放Bitmap图片
 *
 * @param bitmap
 * @param w
 * @param h
 * @return
 */
public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
	// A null bitmap yields null. Otherwise the matrix scales w/width by h/height, and filtering is
	// enabled for smoother output.
	Bitmap newbmp = null;
	if (bitmap != null) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidht = ((float) w / width);
		float scaleHeight = ((float) h / height);
		matrix.postScale(scaleWidht, scaleHeight);
		newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}
	return newbmp;
}

private void uploadUserPhoto(final String path) {
	// Runs off the main thread because Android forbids network calls there. The upload proceeds
	// only if the file decodes as an image.
	new Thread(){
		public void run() {
			if(!MainUtils.isEmpty(path)){
				protraitFile =new File(path);
				protraitBitmap = loadImgThumbnail(path, 200, 200);
			}
			if(protraitBitmap != null){
				try {
					updatePortrait(protraitFile);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}.start();

}

private void updatePortrait( File protraitFile) {
	try {
		// Any exception from the upload, including I/O errors, is turned into message 13126 so the
		// user sees a failure toast.
		upLoadByCommonPost(protraitFile);
	} catch (Exception e) {
		e.printStackTrace();
		Dialoghandler.sendEmptyMessage(13126);
	}
}

/**
 * 上传图片到服务器
 * @throws IOException
 */
@SuppressWarnings("resource")
private void upLoadByCommonPost(File uploadFile) throws IOException {
	  Dialoghandler.sendEmptyMessage(4387);
	String end = "\r\n";
	String twoHyphens = "--";
	String boundary = "******";
	String path = uploadFile.getAbsolutePath();
	String urls="https://images.app.example/api/api.upload.index.php?";
	urls+="file=imgFile";
	urls += "&module=store";
	URL url = new URL(urls);
	HttpURLConnection httpURLConnection = (HttpURLConnection) url
			.openConnection();
	httpURLConnection.setDoInput(true);
	httpURLConnection.setDoOutput(true);
	httpURLConnection.setUseCaches(false);
	httpURLConnection.setRequestMethod("POST");
	httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
	httpURLConnection.setRequestProperty("Charset", "UTF-8");
	httpURLConnection.setRequestProperty("Content-Type",
			"multipart/form-data;" + "boundary=" + boundary);

	DataOutputStream dos = new DataOutputStream(
			httpURLConnection.getOutputStream());
	dos.writeBytes(twoHyphens + boundary + end);
	dos.writeBytes("Content-Disposition: form-data; " + "name=\"imgFile\";"
			+ " filename=\"" + path.substring(path.lastIndexOf("/") + 1)
			+ "\"" + end);
	dos.writeBytes(end);
	FileInputStream fis = new FileInputStream(path);
	byte[] buffer = new byte[8192];
	int count = 0;
	// Copies the file in 8192-byte chunks; read returns -1 at end of file.
	while ((count = fis.read(buffer)) != -1) {
		dos.write(buffer, 0, count);
	}
	fis.close();

	dos.writeBytes(end);
	dos.writeBytes(twoHyphens + boundary +twoHyphens+ end);
	dos.flush();

	// getInputStream completes the request and waits for the response; only its first line is
	// parsed as JSON.
	InputStream is = httpURLConnection.getInputStream();
	InputStreamReader isr = new InputStreamReader(is, "utf-8");
	BufferedReader br = new BufferedReader(isr);
	String result = br.readLine();
	if (result != null) {
		if (!result.equals("")) {
			try {
				JSONObject obj =new JSONObject(result);
				Log.d("---注册上传图片---", obj.toString());
				// The "data" member holds a JSON string of its own, which is parsed again to read
				// "url".
				JSONObject json=new JSONObject(obj.optString("data"));
				 json.optString("url");
				Log.d("---data--", json.toString());
				Log.d("---url--", json.optString("url"));
				if (index.equals("1")) {
					RegisterBean.handheld_iamges = json.optString("url");
					Log.d("---1---", json.optString("url"));
					// The stored value is the raw url. For the preview, the first two characters
					// are dropped and the rest is appended to the image host.
					getPhoto("https://images.app.example" + json.optString("url").substring(2, json.optString("url").length()));
					// The preview downloads on its own thread, so the watermark and dialog close
					// may happen before the image appears.
					Dialoghandler.sendEmptyMessage(7899542);
				} else if (index.equals("2")) {
					RegisterBean.card_images = json.optString("url");
					Log.d("---2---", json.optString("url"));
					getPhoto("https://images.app.example"+ json.optString("url").substring(2, json.optString("url").length()));
					Dialoghandler.sendEmptyMessage(7899542);
				} else if (index.equals("3")) {
					RegisterBean.card_images1 = json.optString("url");
					Log.d("---3---", json.optString("url"));
					getPhoto("https://images.app.example"+ json.optString("url").substring(2, json.optString("url").length()));
					Dialoghandler.sendEmptyMessage(7899542);
				} else if (index.equals("4")) {
					RegisterBean.license =  json.optString("url");
					Log.d("---4---", json.optString("url"));
					getPhoto("https://images.app.example"+ json.optString("url").substring(2, json.optString("url").length()));
					Dialoghandler.sendEmptyMessage(7899542);
				}
			} catch (JSONException e) {
				// Malformed JSON counts as an upload failure.
				Dialoghandler.sendEmptyMessage(13126);
			}
		}
	}
	dos.close();
	is.close();
}
/**
 * Downloads the preview off the main thread and passes the bitmap to the handler through
 * photo_bitmap and code 1929. On error it only prints the stack trace, so the slot keeps its old
 * image.
 */
public void getPhoto(final String photo)
{
	new Thread(new Runnable() {
		public void run() {

			URL photo_url=null;
			try {
				photo_url = new URL(photo);
				InputStream in=photo_url.openStream();
				photo_bitmap=BitmapFactory.decodeStream(in);
				Dialoghandler.sendEmptyMessage(1929);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}).start();
}



}
