/*
 * Sets up the process and provides notification helpers. onCreate stores the instance and
 * application context in statics, builds one Volley queue, gets the notification and vibrator
 * services, and initialises the Baidu map SDK and the image loader. It also reads the installed
 * version into versionCode and versionName. The static getNotification and playSound depend on
 * mContext and mNotificationManager set there, so they work only after onCreate has run.
 */
package com.android.bier.application;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.android.bier.R;
import com.android.bier.tools.FileUtil;
import com.android.map.LocationService;
import com.android.ui.home.HomeActivity;
import com.android.ui.proceeds.OrderDealitsActivity;
import com.android.util.Utils;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;

public class MyApplication extends Application {

	/**
	 * One request queue for the whole process, created in onCreate and handed out by
	 * getRequestQueue.
	 */
	private static RequestQueue mQueue;
	public static MyApplication mInstance = null;
	static Context mContext;
	public LocationService locationService;
	public Vibrator mVibrator;
	public static boolean downloaded = false;
	/**
	 * Defaults kept if the package lookup in onCreate throws.
	 */
	public static String versionName = "1.00";
	public static int versionCode = 1;

	public static NotificationCompat.Builder mBuilder;
	/**
	 * Every notification reuses this id, so a new one replaces the previous one instead of
	 * stacking.
	 */
	public static final int NOTIFY_ID = 0;
	public static NotificationManager mNotificationManager;
	public Notification mNotification;

	public static boolean isUp = true;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so getInstance returns this object to anything that runs later in onCreate.
		mInstance = this;
		mQueue = Volley.newRequestQueue(this);
		mContext = getApplicationContext();

		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		Utils.getInstance().setContext(this); // 上下文

		// 百度地图
		locationService = new LocationService(getApplicationContext());
		mVibrator = (Vibrator) getApplicationContext().getSystemService(
				Context.VIBRATOR_SERVICE);
		SDKInitializer.initialize(getApplicationContext());

		initImageLoader(getApplicationContext());

		// 获取版本号
		PackageManager mangager = this.getPackageManager();
		try {
			PackageInfo info = mangager.getPackageInfo(this.getPackageName(), 0);
			MyApplication.versionCode = info.versionCode;
			MyApplication.versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace(); 
		}

	}

	public static MyApplication getInstance() {
		return mInstance;
	}

	public static RequestQueue getRequestQueue() {
		return mQueue;
	}

	/** 初始化ImageLoader. */
	public void initImageLoader(Context context) {
		ImageLoaderConfiguration config = setImageLoaderConfiguration(context);
		ImageLoader.getInstance().init(config);
	}

	private ImageLoaderConfiguration setImageLoaderConfiguration(
			Context context) {
		// The memory cache holds up to 2 * 1024 * 1024 = 2,097,152 bytes of images decoded at most
		// 480x800. Three loader threads run one step below normal priority. Downloads time out
		// after 5,000 ms to connect and 30,000 ms to read.
		File cacheDir = FileUtil.getDiskCacheDir(context, "images");
		return new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(480, 800)
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024).threadPoolSize(3)
				.discCacheFileCount(100)
				.discCache(new UnlimitedDiskCache(cacheDir))
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
				.build();
	}

	/**
	 * Builds and shows a notification, then plays sound. Types 1, 4, 5, 6 and 7 open HomeActivity;
	 * type 2 opens OrderDealitsActivity with orderid as push_orderid. Any other type keeps the
	 * default content intent. type must be non-null, and sound must be a resource id.
	 */
	public static void getNotification(String type, String orderid, String title, String content, int sound){
		mBuilder = new NotificationCompat.Builder(mContext);

		// The default content intent is set first so unlisted types still have one; the matching
		// branch below replaces it.
		mBuilder.setContentIntent(getDefalutIntent(Notification.FLAG_AUTO_CANCEL))
				.setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_DEFAULT)
				.setOngoing(false).setSmallIcon(R.drawable.item_58);
		mBuilder.setAutoCancel(true).setContentTitle(title)
				.setContentText(content);

		if(type.equals("1")) {
			Intent resultIntent = new Intent(mContext, HomeActivity.class);
			// SINGLE_TOP reuses HomeActivity when it is already on top instead of stacking a copy.
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Every branch uses request code 0 with FLAG_UPDATE_CURRENT, so a newer push
			// overwrites the older pending intent's extras: two type 2 pushes both carry only the
			// latest orderid.
			PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(pendingIntent);
		}else if(type.equals("2")) {
			Intent resultIntent = new Intent(mContext, OrderDealitsActivity.class);
			resultIntent.putExtra("push_orderid", orderid);
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(pendingIntent);
		}else if(type.equals("4")){
			Intent resultIntent = new Intent(mContext, HomeActivity.class);
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(pendingIntent);
		}else if(type.equals("5")){
			Intent resultIntent = new Intent(mContext, HomeActivity.class);
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(pendingIntent);
		}else if(type.equals("6")){
			Intent resultIntent = new Intent(mContext, HomeActivity.class);
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(pendingIntent);
		}else if(type.equals("7")){
			Intent resultIntent = new Intent(mContext, HomeActivity.class);
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(pendingIntent);
		}

		mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
		playSound(sound);
	}
	/**
	 * Wraps an empty Intent with request code 1, apart from the 0 used by the type branches, so
	 * the two pending intents stay separate. flags passes straight to PendingIntent.getActivity.
	 */
	public static PendingIntent getDefalutIntent(int flags) {
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 1,
				new Intent(), flags);
		return pendingIntent;
	}

	public static void playSound(int sound) {
		String uri = "android.resource://" + mContext.getPackageName() + "/" + sound;
		Uri no=Uri.parse(uri);
		// 播放应用资源中的提示音
		Ringtone r= RingtoneManager.getRingtone(mContext, no);
		r.play();
	}
}
