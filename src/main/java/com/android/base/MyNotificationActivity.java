/*
 * Posts a status-bar notification and plays a sound, from static methods that rely on state
 * captured in onCreate. onCreate stores the activity as mContext and fetches the
 * NotificationManager, so getNotification and playSound work only after an instance has gone
 * through onCreate. getNotification builds the notification, picks a target screen from the type
 * code, posts it and then plays the given sound resource.
 */
package com.android.base;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.Window;

import com.android.bier.R;
import com.android.ui.home.HomeActivity;
import com.android.ui.proceeds.OrderDealitsActivity;

public class MyNotificationActivity extends Activity {
	/**
	 * Every notification is posted under this one id, so a new one replaces the one still shown.
	 */
	public static final int NOTIFY_ID = 0;

	public static NotificationManager mNotificationManager;
	public Notification mNotification;
	public static NotificationCompat.Builder mBuilder;

	static Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_notification);
		mContext = this;
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

	}

	/**
	 * 显示通知并播放提示音
	 */

	public static void getNotification(String type, String orderid,
			String title, String content, int sound) {

		mBuilder = new NotificationCompat.Builder(mContext);

		mBuilder.setContentIntent(getDefalutIntent(Notification.FLAG_AUTO_CANCEL))
				.setWhen(System.currentTimeMillis())
				// 通知产生的时间，会在通知信息里显示
				.setPriority(Notification.PRIORITY_DEFAULT).setOngoing(false)
				.setSmallIcon(R.drawable.item_58);// 设置通知小ICON
		mBuilder.setAutoCancel(true).setContentTitle(title).setContentText(content);

		Intent intent = null;
		// Type "1" opens the home screen, and "2" opens order details with the order id as the
		// push_orderid extra. "4", "5" and any other value leave intent null, so a tap falls back
		// to the empty default intent.
		if (type.equals("1")) {
			intent = new Intent(mContext, HomeActivity.class);
		} else if (type.equals("2")) {
			intent = new Intent(mContext, OrderDealitsActivity.class);
			intent.putExtra("push_orderid", orderid);
		} else if (type.equals("4")) {

		} else if (type.equals("5")) {

		}

		if (intent != null) {
			// SINGLE_TOP reuses the target activity when it is already on top. FLAG_UPDATE_CURRENT
			// with request code 0 makes a later notification refresh the extras of the existing
			// PendingIntent.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pi = PendingIntent.getActivity(mContext, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			// 交给系统来处理
			mBuilder.setContentIntent(pi);
		}
		mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
		playSound(sound);
	}

	public static PendingIntent getDefalutIntent(int flags) {
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 1,
				new Intent(), flags);
		return pendingIntent;
	}

	public static void playSound(int sound) {
		// sound is a resource id. The android.resource scheme with the package name and the
		// numeric id lets RingtoneManager resolve it as a packaged resource.
		String path = "android.resource://" + mContext.getPackageName() + "/" + sound;
		Uri notification = Uri.parse(path);
		Ringtone r = RingtoneManager.getRingtone(mContext, notification);
		r.play();
	}
}
