/*
 * Lets a user edit their registration details (name, ID card number, store name, registration
 * number) and replace four photos, then resubmit them for review. initUI fills the fields and
 * images from UserSharedPreferences, and the TextWatchers flag each field whose text differs from
 * the stored value. On submit, each flagged field goes to the server through its own alterData
 * call, followed by a status reset to "0". Tapping an image records its slot in index. The user
 * then picks from the album or takes a photo, which goes to ShowImgActivity for cropping; the
 * result is compressed and uploaded on a worker thread. The returned URL is shown in that slot and
 * saved through alterData. Worker threads update the UI only through handler messages or
 * View.post.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.base.BaseActivity;
import com.android.base.ParentDialog;
import com.android.bier.R;
import com.android.bier.tools.ImageUtils;
import com.android.bier.tools.MainUtils;
import com.android.bier.tools.Utils;
import com.android.constant.Constants;
import com.android.shard.UserSharedPreferences;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state is per-field dirty flags plus index, which onClick, onActivityResult,
 * upLoadByCommonPost and the handler all read, so index must be set before a photo flow starts.
 */
public class AlterInfoActivity extends BaseActivity {

	private ImageView		alter_handheld_iamges;// 手持身份证
	private ImageView		alter_card_images;// 身份证照正面
	private ImageView		alter_card_images1;// 身份证照反面
	private ImageView		alter_license;// 营业执照

	private EditText		alterinfo_name;// 姓名
	private EditText		alterinfo_idcard;// 身份证号码
	private EditText		alterinfo_shops;// 店铺名称
	private EditText		alterinfo_registernum;// 注册号
	private TextView		alterinfo_audit;// 提交审核

	/**
	 * Each flag is recomputed by its field's TextWatcher on every edit. It is true only while the
	 * untrimmed text differs from the stored value, and only flagged fields are sent on submit.
	 */
	private boolean			edit_name		= false;// 姓名是否修改
	private boolean			edit_idcare		= false;// 身份证是否修改
	private boolean			edit_shops		= false;// 店铺名称是否修改
	private boolean			edit_renum		= false;// 注册号是否修改

	/**
	 * Image slot targeted by the current pick and upload: "1" handheld, "2" card front, "3" card
	 * back, "4" license, "0" before any tap. It stays set afterwards, so MSG_PHOTO_LOADED routes
	 * by the slot tapped last.
	 */
	private String			index			= "0";
	/**
	 * Written by the getPhoto(String) worker thread and consumed, then nulled, by the handler on
	 * MSG_PHOTO_LOADED.
	 */
	private Bitmap			photo_bitmap;
	private RelativeLayout	alterinfo_black;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.alterinfo_black:
				// The back area leaves for AuditLoserActivity and finishes this screen, discarding
				// unsubmitted edits.
				startActivity(new Intent(AlterInfoActivity.this, AuditLoserActivity.class));
				finish();
				break;
			case R.id.alter_handheld_iamges:
				index = "1";
				getPhoto();
				break;
			case R.id.alter_card_images:
				index = "2";
				getPhoto();
				break;
			case R.id.alter_card_images1:
				index = "3";
				getPhoto();
				break;
			case R.id.alter_license:
				index = "4";
				getPhoto();
				break;
			case R.id.alterinfo_audit:
				// Each changed field becomes its own alterData request, so with two edited fields
				// three requests go out, counting the status reset. Each request opens and closes
				// the wait dialog on its own.
				if (edit_name) alterData("true_name", alterinfo_name.getText().toString().trim());
				if (edit_idcare) alterData("card", alterinfo_idcard.getText().toString().trim());
				if (edit_shops) alterData("store_name", alterinfo_shops.getText().toString().trim());
				// Only the reply to the status request leads to AuditCentreActivity (see
				// alterData); replies to the field requests only close the dialog or show a
				// message.
				if (edit_renum) alterData("license_code", alterinfo_registernum.getText().toString().trim());
				/** 更新审核状态码为0 */
				alterData("status", "0");
				break;

		}
	}

	@Override
	protected int layoutID() {
		return R.layout.activity_alter_info;
	}

	@Override
	protected void initUI() {

		// Final so the anonymous watchers below can compare against the stored values.
		final UserSharedPreferences usp = new UserSharedPreferences(this);

		alterinfo_name = (EditText) findViewById(R.id.alterinfo_name);
		// The watcher is attached before the setText calls at the end of initUI, so the initial
		// fill also passes through it and leaves edit_name false, because the text then equals the
		// stored name.
		alterinfo_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// The comparison uses the raw text while submission trims it, so adding only
				// surrounding spaces still marks the field as changed.
				if (usp.getName().equals(s.toString())) edit_name = false;
				else
					edit_name = true;
			}
		});
		alterinfo_audit = (TextView) findViewById(R.id.alterinfo_audit);
		alterinfo_audit.setOnClickListener(this);

		alterinfo_idcard = (EditText) findViewById(R.id.alterinfo_idcard);
		alterinfo_idcard.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// Same rule as the name field, against the stored ID card number.
				if (usp.getIDcard().equals(s.toString())) edit_idcare = false;
				else
					edit_idcare = true;
			}
		});
		alterinfo_shops = (EditText) findViewById(R.id.alterinfo_shops);
		alterinfo_shops.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// Same rule, against the stored store name.
				if (usp.getStoreName().equals(s.toString())) edit_shops = false;
				else
					edit_shops = true;
			}
		});
		alterinfo_registernum = (EditText) findViewById(R.id.alterinfo_registernum);
		alterinfo_registernum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// Same rule, against the stored registration number.
				if (usp.getRegNum().equals(s.toString())) edit_renum = false;
				else
					edit_renum = true;
			}
		});

		alter_handheld_iamges = (ImageView) findViewById(R.id.alter_handheld_iamges);
		alter_handheld_iamges.setOnClickListener(this);
		alter_card_images = (ImageView) findViewById(R.id.alter_card_images);
		alter_card_images.setOnClickListener(this);
		alter_card_images1 = (ImageView) findViewById(R.id.alter_card_images1);
		alter_card_images1.setOnClickListener(this);
		alter_license = (ImageView) findViewById(R.id.alter_license);
		alter_license.setOnClickListener(this);
		alterinfo_black = (RelativeLayout) findViewById(R.id.alterinfo_black);
		alterinfo_black.setOnClickListener(this);
		// Filling the fields here fires the watchers above, and all four flags end up false.
		alterinfo_name.setText(usp.getName());
		alterinfo_idcard.setText(usp.getIDcard());
		alterinfo_shops.setText(usp.getStoreName());
		alterinfo_registernum.setText(usp.getRegNum());
		// Drops the first two characters of each stored image path and appends the rest to the
		// image host, so every stored path must have at least two characters. Each getPhoto1 call
		// runs its own thread, so the four images load in parallel and each lands in its own view.
		getPhoto1("https://images.storeapp.example"
						+ usp.getHand_images().substring(2, usp.getHand_images().length()), alter_handheld_iamges);
		getPhoto1("https://images.storeapp.example"
						+ usp.getCard_images().substring(2, usp.getCard_images().length()), alter_card_images);
		getPhoto1("https://images.storeapp.example"
						+ usp.getCard_images1().substring(2, usp.getCard_images1().length()), alter_card_images1);
		getPhoto1("https://images.storeapp.example"
						+ usp.getLicense_images().substring(2, usp.getLicense_images().length()), alter_license);

	}

	/**
	 * 更新用户信息
	 */
	public void alterData(final String key, final String value) {
		// The wait dialog is opened through the handler rather than directly because alterData is
		// also called from the upload worker thread. Every reply branch below closes the dialog
		// again.
		handler.sendEmptyMessage(MSG_UPLOAD_START);
		RequestParams params = new RequestParams();
		// The server receives the field key as "name" and the new value as "param", along with the
		// shared authkey and type "1".
		params.addBodyParameter("name", key);
		params.addBodyParameter("param", value);
		params.addBodyParameter("authkey", Constants.authkey);
		params.addBodyParameter("type", "1");
		Helper.Post("https://store.storeapp.example/api/api.user.update.php?", params, new ResultListener() {

			@Override
			public void onSuccess(String arg0) {
				try {
					JSONObject json = new JSONObject(arg0);
					Log.d("键值", key);
					Log.d("---修改注册信息---", arg0);
					// Reply code "1" is success. Code "2", or a msg equal to "参数错误", is handled as
					// an expired login and sends the user to LoginActivity. Any other reply shows
					// the server's msg.
					if ("1".equals(json.optString("r"))) {
						ParentDialog.stopDialog();
						// Only the status-reset request leaves this screen on success; field and
						// image updates stay here.
						if ("status".equals(key) && "0".equals(value)) {
							startActivity(new Intent(AlterInfoActivity.this, AuditCentreActivity.class));
							AlterInfoActivity.this.finish();
						}

					} else if ("2".equals(json.optString("r"))) {
						ParentDialog.stopDialog();
						getToast("登陆过期", AlterInfoActivity.this);
						startActivity(new Intent(AlterInfoActivity.this, LoginActivity.class));
						finish();
					} else if ("参数错误".equals(json.optString("msg"))) {
						ParentDialog.stopDialog();
						getToast("登陆过期", AlterInfoActivity.this);
						startActivity(new Intent(AlterInfoActivity.this, LoginActivity.class));
						finish();
					} else {
						ParentDialog.stopDialog();
						getToast(json.optString("msg"), AlterInfoActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ParentDialog.stopDialog();
				}
			}

			@Override
			public void onFailure(String arg0) {
				// Network failure keeps the user on this screen with the edits intact, so
				// submitting again resends every still-flagged field.
				ParentDialog.stopDialog();
				getToast("网络异常", AlterInfoActivity.this);
			}
		});

	}

	private void getPhoto() {
		// Item order matters: position 0 is the album and position 1 is the camera, matching the
		// which checks in imageChooseItem.
		CharSequence[] items = { getString(R.string.img_from_album), getString(R.string.img_from_camera) };
		imageChooseItem(items);
	}

	public void imageChooseItem(CharSequence[] items) {
		// Dismissing the dialog without choosing starts nothing, and index keeps the slot just
		// tapped.
		AlertDialog imageDialog = new AlertDialog.Builder(this).setTitle("上传图片").setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					selectFromAlbum();
				} else if (which == 1) {
					takePhoto();
				}
			}
		}).create();
		imageDialog.show();

	}

	/**
	 * Request codes that onActivityResult uses to tell the returning screens apart.
	 */
	protected static final int	SELECT_FROM_ALBUMS	= 9998;
	protected static final int	TAKE_PHOTO			= 9997;
	protected static final int	CROP_PIC			= 9999;
	protected static final int	ADDRESS				= 6666;
	/**
	 * Every capture reuses this single cache file. takePhoto deletes it first, so the exists()
	 * check after capture reflects only the new shot.
	 */
	private static final String	TOOK_PHOTO_NAME = "_t emp.jpg";
	public static final int			EFFECT_TYPE_NONE	= 0;							// 不使用任何特效
	public static final int		EFFECT_TYPE_CUT		= 1;							// 使用裁切特效
	/**
	 * getCompressedPhotoPath prefixes a timestamp, so each compression writes a new file instead
	 * of overwriting the previous one.
	 */
	private static final String	COMPRESSED_PHOTO_NAME	= "_saved.jpg";				// 压缩后的图片文件名
	/** Handler消息：图片已下载，显示到当前选中的控件 */
	private static final int	MSG_PHOTO_LOADED	= 6852729;
	/** Handler消息：开始上传，显示等待框 */
	private static final int	MSG_UPLOAD_START	= 110663320;
	/** Handler消息：上传结束，关闭等待框 */
	private static final int	MSG_UPLOAD_DONE		= 9869456;
	/** Handler消息：上传失败，关闭等待框并提示 */
	private static final int	MSG_UPLOAD_FAIL		= 9869457;
	/**
	 * protraitFile and protraitBitmap are written on the upload thread; picturePath holds the
	 * compressed file from the last crop.
	 */
	private File				protraitFile;
	private Bitmap				protraitBitmap;
	private String				picturePath;

	public void takePhoto() {
		// When Utils.checkSdCardAvailable() is false, nothing happens and no message is shown.
		if (Utils.checkSdCardAvailable()) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File tookPath = getPhotoTookPath();
			if (tookPath.exists()) tookPath.delete();
			Uri outputFileUri = Uri.fromFile(tookPath);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
			// With no camera app able to handle the intent, the request is silently skipped.
			if (intent.resolveActivity(getPackageManager()) != null) {
				startActivityForResult(intent, TAKE_PHOTO);
			}
		}

	}

	public void selectFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT); // 打开相册
		intent.setType("image/*");
		// Same silent skip when no app can provide an image.
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(intent, SELECT_FROM_ALBUMS);
		}
	}

	private File getPhotoTookPath() {
		return Utils.getDiskCachePath(TOOK_PHOTO_NAME);
	}

	public void cutPhoto(Uri orgUri, int MAX_LIMIT) {
		// Both photo sources end here. ShowImgActivity receives the image with a "ratio" of 1.0
		// and the given limit, and returns under CROP_PIC with the cropped file path in the "data"
		// extra.
		Intent intent = new Intent(this, ShowImgActivity.class);
		intent.setDataAndType(orgUri, "image/*");
		intent.putExtra("ratio", 1.0f);
		intent.putExtra("limit", MAX_LIMIT);
		startActivityForResult(intent, CROP_PIC);
	}

	private File getCompressedPhotoPath() {
		String userId = "user_photo_";
		// Produces names such as "user_photo_" + current millis + "_saved.jpg" in the disk cache.
		return Utils.getDiskCachePath(userId + System.currentTimeMillis() + COMPRESSED_PHOTO_NAME);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored. A successful camera or album result leads to
		// cropping, and a successful crop leads to compression and upload.
		if (resultCode == AlterInfoActivity.RESULT_OK) {
			if (requestCode == TAKE_PHOTO) {
				File photoTookedPath = getPhotoTookPath();
				if (photoTookedPath != null && photoTookedPath.exists()) {
					cutPhoto(Uri.fromFile(photoTookedPath), ImageUtils.MAX_LIMIT);
				}
			} else if (requestCode == SELECT_FROM_ALBUMS) {
				if (data != null) {
					try {
						Uri uri = data.getData();
						cutPhoto(uri, ImageUtils.MAX_LIMIT);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (requestCode == CROP_PIC) {
				if (data != null && data.getExtras() != null) {// 拿裁剪之后的图片路径
					// The cropped path must be present under "data"; new File(null) would throw on
					// the next line.
					String path = data.getExtras().getString("data");
					// Compresses the cropped image into a fresh cache file, and picturePath
					// becomes that file's path.
					picturePath = ImageUtils.compressNoLargePhoto(this, new File(path), getCompressedPhotoPath(), true, ImageUtils.MAX_LIMIT);
					getBitmapByPath(picturePath);
					uploadUserPhoto(picturePath);
				}
			} else if (requestCode == ADDRESS) {
				if (data != null) {
					if (data.getExtras() == null) {}
				}
			}

		}
	}

	public static Bitmap getBitmapByPath(String filePath) {
		return getBitmapByPath(filePath, null);
	}

	/**
	 * With opts null, BitmapFactory decodes at full size. It returns null when the file is missing
	 * or decoding runs out of memory. If opening fails, fis stays null, and the
	 * NullPointerException from close() is swallowed by the empty catch.
	 */
	public static Bitmap getBitmapByPath(String filePath, BitmapFactory.Options opts) {
		Bitmap bitmap = null;
		FileInputStream fis = null;
		try {
			File file = new File(filePath);
			fis = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(fis, null, opts);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			try {
				fis.close();
			} catch (Exception ex) {}
		}
		return bitmap;
	}

	/**
	 * 根据路径获得缩略图
	 */
	public static Bitmap loadImgThumbnail(String filePath, int w, int h) {
		// Decodes at full size first, then scales; returns null when the file cannot be decoded.
		Bitmap bitmap = getBitmapByPath(filePath);
		return zoomBitmap(bitmap, w, h);
	}

	/**
	 * 缩放图片
	 * 
	 * @param bitmap
	 * @param w
	 * @param h
	 * @return 缩放后的图片，bitmap为null时返回null
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		Bitmap newbmp = null;
		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			Matrix matrix = new Matrix();
			// Each axis is scaled on its own, so aspect ratio is not kept. For example, 1000x500
			// to 200x200 gives scales of 0.2 and 0.4.
			float scaleWidht = ((float) w / width);
			float scaleHeight = ((float) h / height);
			matrix.postScale(scaleWidht, scaleHeight);
			newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		}
		return newbmp;
	}

	/** 上传图像 */
	private void uploadUserPhoto(final String path) {

		// Keeps the network upload off the main thread. The 200x200 thumbnail acts only as a check
		// that the file decodes as an image before uploading.
		new Thread() {

			@Override
			public void run() {
				if (!MainUtils.isEmpty(path)) {
					protraitFile = new File(path);
					protraitBitmap = loadImgThumbnail(path, 200, 200);
				}
				if (protraitBitmap != null) {
					try {
						updatePortrait(protraitFile);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}.start();

	}

	/**
	 * Any I/O failure during the upload turns into MSG_UPLOAD_FAIL, which closes the dialog and
	 * shows a toast.
	 */
	private void updatePortrait(File protraitFile) {
		try {
			upLoadByCommonPost(protraitFile);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(MSG_UPLOAD_FAIL);
		}
	}

	private void upLoadByCommonPost(File uploadFile) throws IOException {
		// Builds a multipart/form-data body by hand: an opening boundary, one part named imgFile
		// carrying the raw file bytes, then the closing boundary.
		handler.sendEmptyMessage(MSG_UPLOAD_START);
		String end = "\r\n";
		String twoHyphens = "--";
		String boundary = "******";
		String path = uploadFile.getAbsolutePath();
		String serverUrl = "https://images.storeapp.example/api/api.upload.index.php?";
		serverUrl += "file=imgFile";
		serverUrl += "&module=store";
		HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(serverUrl).openConnection();
		httpURLConnection.setDoInput(true);
		httpURLConnection.setDoOutput(true);
		httpURLConnection.setUseCaches(false);
		httpURLConnection.setRequestMethod("POST");
		httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
		httpURLConnection.setRequestProperty("Charset", "UTF-8");
		httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

		DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());
		dos.writeBytes(twoHyphens + boundary + end);
		// The filename sent is the part of the path after the last "/".
		dos.writeBytes("Content-Disposition: form-data; name=\"imgFile\"; filename=\"" + path.substring(path.lastIndexOf("/") + 1) + "\"" + end);
		dos.writeBytes(end);

		FileInputStream fis = new FileInputStream(path);
		byte[] buffer = new byte[8192];
		int count = 0;
		// Copies the file into the request in 8192-byte chunks until read returns -1.
		while ((count = fis.read(buffer)) != -1) {
			dos.write(buffer, 0, count);
		}
		fis.close();

		dos.writeBytes(end);
		// The closing delimiter is the boundary wrapped in "--" on both sides, ending the single
		// part.
		dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
		dos.flush();

		InputStream is = httpURLConnection.getInputStream();
		InputStreamReader isr = new InputStreamReader(is, "utf-8");
		BufferedReader br = new BufferedReader(isr);
		// Only the first response line is read. It must be JSON whose "data" value is itself a
		// JSON object holding "url".
		String result = br.readLine();
		if (result != null && !result.equals("")) {
			try {
				JSONObject obj = new JSONObject(result);
				JSONObject data = new JSONObject(obj.optString("data"));
				Log.d("---data--", data.toString());
				Log.d("---url--", data.optString("url"));
				// Each slot shows the uploaded image from the returned URL, with the first two
				// characters dropped as in initUI. It then saves the full, unstripped URL under
				// that slot's server key (handheld_iamges, card_images, card_images1, license).
				// MSG_UPLOAD_DONE closes the dialog.
				if (index.equals("1")) {
					Log.d("---1---", data.optString("url"));
					getPhoto("https://images.storeapp.example"
							+ data.optString("url").substring(2, data.optString("url").length()));
					alterData("handheld_iamges", data.optString("url"));
					handler.sendEmptyMessage(MSG_UPLOAD_DONE);
				} else if (index.equals("2")) {
					Log.d("---2---", data.optString("url"));
					getPhoto("https://images.storeapp.example"
							+ data.optString("url").substring(2, data.optString("url").length()));
					alterData("card_images", data.optString("url"));
					handler.sendEmptyMessage(MSG_UPLOAD_DONE);
				} else if (index.equals("3")) {
					Log.d("---3---", data.optString("url"));
					getPhoto("https://images.storeapp.example"
							+ data.optString("url").substring(2, data.optString("url").length()));
					alterData("card_images1", data.optString("url"));
					handler.sendEmptyMessage(MSG_UPLOAD_DONE);
				} else if (index.equals("4")) {
					Log.d("---4---", data.optString("url"));
					getPhoto("https://images.storeapp.example"
							+ data.optString("url").substring(2, data.optString("url").length()));
					alterData("license", data.optString("url"));
					handler.sendEmptyMessage(MSG_UPLOAD_DONE);
				}
			} catch (JSONException e) {
				// A reply that is not the expected JSON closes the dialog and shows the
				// upload-failure toast.
				handler.sendEmptyMessage(MSG_UPLOAD_FAIL);
			}
		}
		dos.close();
		is.close();
	}

	/**
	 * Unlike the no-argument getPhoto, which opens the source chooser, this overload downloads an
	 * image into photo_bitmap. The handler then places it by the current index, not by the URL.
	 */
	public void getPhoto(final String photo) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				URL photo_url;
				try {
					photo_url = new URL(photo);
					InputStream in;
					in = photo_url.openStream();
					photo_bitmap = BitmapFactory.decodeStream(in);
					// The message is sent only after decoding finishes, so the handler sees the
					// new bitmap, or null if decoding failed.
					handler.sendEmptyMessage(MSG_PHOTO_LOADED);
					// Close the Input Stream
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * Writes straight to the given view through View.post, so it shares no state with index or
	 * photo_bitmap; this is why initUI uses it for four images at once.
	 */
	public void getPhoto1(final String url, final ImageView iv) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				URL photo_url;
				try {
					photo_url = new URL(url);
					InputStream in;
					in = photo_url.openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					// 控件只能在主线程中更新
					iv.post(new Runnable() {

						@Override
						public void run() {
							iv.setImageBitmap(bitmap);
						}
					});
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread. The
	 * worker threads send their UI changes through here.
	 */
	private Handler	handler	= new Handler() {

								@Override
								public void handleMessage(Message msg) {
									switch (msg.what) {
										case MSG_PHOTO_LOADED:
											// With index "0", no view is updated and photo_bitmap
											// is not cleared.
											if (index.equals("1")) {
												alter_handheld_iamges.setImageBitmap(photo_bitmap);
												photo_bitmap = null;
											} else if (index.equals("2")) {
												alter_card_images.setImageBitmap(photo_bitmap);
												photo_bitmap = null;
											} else if (index.equals("3")) {
												alter_card_images1.setImageBitmap(photo_bitmap);
												photo_bitmap = null;
											} else if (index.equals("4")) {
												alter_license.setImageBitmap(photo_bitmap);
												photo_bitmap = null;
											}
											break;
										case MSG_UPLOAD_START:
											ParentDialog.startDialog(AlterInfoActivity.this);
											break;
										case MSG_UPLOAD_DONE:
											ParentDialog.stopDialog();
											break;
										case MSG_UPLOAD_FAIL:
											ParentDialog.stopDialog();
											getToast("图片上传失败", AlterInfoActivity.this);
											break;

									}
								}

							};
}
