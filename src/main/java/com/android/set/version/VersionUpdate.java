/*
 * Checks the server for a newer build and installs it. When started, the service posts the running
 * version name, compares the reply's dotted version segment by segment, and then either toasts the
 * result or offers an update dialog. Accepting starts a background download that reports progress
 * in an ongoing notification. The file is installed only if its package name and signature set
 * match this app. Callbacks and the download thread reach the UI only through mHandler codes: -1
 * error, 0 finished, 1 progress, 2 offer, 3 up to date, 4 failed.
 */
package com.android.set.version;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.android.bean.UpdateBean;
import com.android.bier.R;
import com.android.bier.application.MyApplication;
import com.android.constant.Url;
import com.android.xutils.Helper;
import com.android.xutils.ResultListener;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class VersionUpdate extends Service {
	/**
	 * Dialogs are built on this context rather than on the service's own. It must be one that can
	 * show windows, such as an Activity, and it must be set before the service starts.
	 */
	public static Context mContext;
	/**
	 * When true, a checking progress dialog is shown. Declining the update or ending a download
	 * clears it.
	 */
	public static boolean isShowMsg = false;
	public static String apkDownloadUrl = "";
	public static String savePath = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Fixed target path in the external storage root. Each download overwrites the previous file,
	 * and installApk reads the same path.
	 */
	public static String saveFileName = savePath + "/cx.apk";
	private ProgressDialog mProgressDialog;
	private Dialog noticeDialog;
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	/**
	 * progress is the last computed percent, and lastRate is the last percent sent to the handler.
	 * Both return to 0 after a download ends or fails, so the next download reports from the
	 * start.
	 */
	private int progress = 0;
	private int lastRate = 0;
	/**
	 * Checked after each chunk is written. When true, the loop ends without sending the finish
	 * message, so no install follows.
	 */
	private boolean canceld = false;
	public String[] content;
	/**
	 * One id is used to post, refresh and cancel the download notification, so only one such
	 * notification exists at a time.
	 */
	private static final int NOTIFY_ID = 0;

	private void showToast(String s) {
		MyApplication.isUp = true;
		Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopSelf();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int result = super.onStartCommand(intent, flags, startId);
		checkVersion();
		return result;
	}

	private void checkVersion() {
		// A progress dialog is created only if none is still referenced. The -1 and 3 cases and
		// showNoticeDialog clear that reference.
		if (isShowMsg && mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(mContext, null, "正在检测，请稍后...",
					true, true);
		}
		getUpdate();
	}

	public void getUpdate() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "android");
		params.addBodyParameter("version", MyApplication.versionName); // 版本号
		Log.d("---版本号---", MyApplication.versionName);
		Helper.Post(Url.VERSIONUPDATE, params, new ResultListener() {
			@Override
			public void onSuccess(String arg0) {
				Log.d("---版本更新---", arg0);
				try {
					JSONObject json = new JSONObject(arg0);
					// Any r other than 1 is treated as a server error, and its msg text is toasted
					// through case -1.
					if (json.optString("r").equals("1")) {
						json = new JSONObject(json.optString("data"));
						apkDownloadUrl = json.optString("url");
						String version = json.optString("version");
						// 按点分的各段数字逐段比较
						String[] part_new = version.split("\\."), part_old = MyApplication.versionName.split("\\.");
						int compare = 0;
						// Missing segments count as 0, and the loop stops at the first difference.
						// For new 1.10 against old 1.9, the second segment compares 10 with 9,
						// giving compare 1, so the update is offered. For 1.0 against 1, the
						// result is 0, which means up to date. A non-numeric segment throws and
						// ends in the 检测失败 toast.
						for (int i = 0; compare == 0 && i < Math.max(part_new.length, part_old.length); i++) {
							compare = Integer.compare(i < part_new.length ? Integer.parseInt(part_new[i]) : 0,
									i < part_old.length ? Integer.parseInt(part_old[i]) : 0);
						}
						// getJSONArray throws when content is absent. A reply without it therefore
						// ends in the failure toast even after a successful comparison.
						JSONArray msgContent = json.getJSONArray("content");
						// An empty array leaves content as it was, so it may still hold notes from
						// an earlier check.
						if (msgContent.length() != 0) {
							content = new String[msgContent.length()];
							for (int i = 0; i < msgContent.length(); i++) {
								content[i] = msgContent.getString(i);
							}
						}

						Message msg = new Message();
						if (compare <= 0) {
							msg.what = 3;
						} else {
							MyApplication.isUp = false;
							UpdateBean update = new UpdateBean();
							update.setDownurl(apkDownloadUrl);
							update.setVersionCode(2);
							update.setVersionName(MyApplication.versionName);
							msg.what = 2;
							msg.obj = update;
						}
						mHandler.sendMessage(msg);
					} else {
						Message mess = new Message();
						mess.what = -1;
						mess.obj = json.optString("msg");
						mHandler.sendMessage(mess);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.obtainMessage(-1, "检测失败").sendToTarget();
				}
			}

			@Override
			public void onFailure(String arg0) {
				mHandler.obtainMessage(-1, "网络异常").sendToTarget();
			}
		});
	}
	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the service, and every case runs there. The download thread touches the UI only
	 * through this handler.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				if (mProgressDialog != null) mProgressDialog.dismiss();
				mProgressDialog = null;
				showToast((String) msg.obj);
				break;
			// On a finished download, the notification is cancelled first, then stopSelf is
			// called, then the install runs. installApk still runs because stopSelf only requests
			// the stop.
			case 0:
				mNotificationManager.cancel(NOTIFY_ID);
				stopSelf();
				installApk();
				break;
			case 1:
				int rate = msg.arg1;
				if (rate < 100) {
					RemoteViews contentview = mNotification.contentView;
					contentview.setTextViewText(R.id.tv_progress, rate + "%");
					contentview.setProgressBar(R.id.progressbar, 100, rate,
							false);
				}
				mNotificationManager.notify(NOTIFY_ID, mNotification);
				break;
			case 2:
				UpdateBean updatebean = (UpdateBean) (msg.obj);
				showNoticeDialog(updatebean);
				break;
			case 3:
				if (mProgressDialog != null) mProgressDialog.dismiss();
				mProgressDialog = null;
				showToast("已经是最新版");
				break;
			case 4:
				mNotificationManager.cancel(NOTIFY_ID);
				showToast("下载失败");
				stopSelf();
				break;
			default:
				break;
			}
		}
	};

	private void showNoticeDialog(UpdateBean update) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		// Lines are joined with no separator, so ["a","b"] shows as ab, and null content gives an
		// empty message.
		String updateContent = "";
		if (content != null) {
			for (int i = 0; i < content.length; i++) {
				updateContent = updateContent + content[i];
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("版本更新");
		builder.setMessage(updateContent);
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startDownload();
			}
		});
		// Declining resets MyApplication.downloaded and isShowMsg, so a later check starts without
		// a progress dialog.
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				MyApplication.downloaded = false;
				isShowMsg = false;
			}
		});
		noticeDialog = builder.create();
		noticeDialog.show();
	}

	private void startDownload() {
		// The notification must exist before the thread starts, because progress messages read
		// mNotification.contentView.
		setNotification();
		downloadApk();
	}

	/**
	 * 对notification进行初始化
	 */
	private void setNotification() {
		int icon = R.drawable.item_58;
		CharSequence tickerText = "开锁宝开始下载";
		long when = System.currentTimeMillis();
		mNotification = new Notification(icon, tickerText, when);
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		RemoteViews contentview = new RemoteViews(getPackageName(),
				R.layout.download_notification_layout);
		contentview.setTextViewText(R.id.name, "开锁宝正在下载...");
		mNotification.contentView = contentview;
		mNotificationManager.notify(NOTIFY_ID, mNotification);
	}

	private void downloadApk() {
		new Thread(downloadRunnable).start();
	}

	private Runnable downloadRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				URL url = new URL(apkDownloadUrl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();

				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				File file = new File(savePath);
				if (!file.exists()) {
					file.mkdirs();
				}
				File apkFile = new File(saveFileName);
				FileOutputStream fos = new FileOutputStream(apkFile);
				int count = 0;
				byte buffer[] = new byte[1024];
				while (true) {
					int numread = is.read(buffer);
					count += numread;
					// Computes the percent as a two-decimal fraction. With count 300 and length
					// 1000, f3 is 0.3, which is scaled to 0.30, so progress becomes 30.
					float f1 = (float) (Math.round(count * 100) / 100);
					float f2 = (float) (Math.round(length * 100) / 100);
					float f3 = f1 / f2;
					BigDecimal b = new BigDecimal(f3 + "");
					String num = b.setScale(2, BigDecimal.ROUND_HALF_UP) + "";
					Double.parseDouble(num.trim());
					progress = (int) (Double.parseDouble(num.trim()) * 100);
					Message msg = mHandler.obtainMessage();
					msg.what = 1;
					msg.arg1 = progress;
					// only report when the percentage has advanced
					if (progress >= lastRate + 1) {
						mHandler.sendMessage(msg);
						lastRate = progress;
					}
					// read returns -1 at the end of the stream. The finish message is sent and all
					// state is reset before breaking, and nothing is written for that read.
					if (numread <= 0) {
						mHandler.sendEmptyMessage(0);
						MyApplication.downloaded = false;
						isShowMsg = false;
						canceld = false;
						progress = 0;
						lastRate = 0;
						break;
					}
					fos.write(buffer, 0, numread);
					if (canceld) {
						break;
					}
				}
				fos.close();
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
				// 下载失败：去掉通知，复位状态
				mHandler.sendEmptyMessage(4);
				MyApplication.downloaded = false;
				isShowMsg = false;
				progress = 0;
				lastRate = 0;
			}
		}
	};

	/**
	 * Installs only an existing file that passes the signature check, and deletes a file that
	 * fails it. The intent needs FLAG_ACTIVITY_NEW_TASK because it is started from a service, not
	 * from an Activity.
	 */
	private void installApk() {
		File apkfile = new File(saveFileName);
		if (apkfile.exists()) {
			if (!isSignedAsThisApp(apkfile)) {
				apkfile.delete();
				return;
			}
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			it.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			startActivity(it);
		}
	}

	/**
	 * Reads the archive's package info with signatures, and rejects a null result, an empty
	 * signature list or a different package name. The remaining check compares signature sets, so
	 * order and duplicates don't matter: archive {A} against installed {A} passes, while {A, B}
	 * against {A} fails. Any exception counts as a mismatch.
	 */
	private boolean isSignedAsThisApp(File apkFile) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
