/*
 * Base for screens: onCreate hides the title bar, sets the subclass layout and then calls initUI.
 * The class also offers a centred toast, a confirm-before-call dialog and three format checks by
 * regular expression. Subclasses must implement onClick from OnClickListener as well as the two
 * abstract methods.
 */
package com.android.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bier.R;

/**
 * 所有界面的基类：由 layoutID() 设置布局，再调用 initUI()；子类的点击事件都交给 onClick。
 */
public abstract class BaseActivity extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; requesting a window feature after content is added
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutID());
		// Runs after setContentView, so initUI can find the views of the layout.
		initUI();
	}

	/** 界面的布局 */
	protected abstract int layoutID();

	/** 找到控件并设置监听 */
	protected abstract void initUI();

	/**
	 * Shows str centred on screen for the short duration, using con rather than this as the
	 * context.
	 */
	public void getToast(String str, Activity con) {
		Toast toast = Toast.makeText(con, str, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/** 拨打电话的对话框 */
	public void call(final String tel, final Activity activity) {
		// Inflated without a parent, then used as the whole content of a dialog styled by
		// R.style.dialog.
		LinearLayout call_layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.call_dialog, null);
		final Dialog dialog = new Dialog(activity, R.style.dialog);
		dialog.setContentView(call_layout);
		dialog.show();
		TextView phone_call = (TextView) call_layout.findViewById(R.id.phone_call);
		TextView call_ok = (TextView) call_layout.findViewById(R.id.call_ok);
		TextView call_cancel = (TextView) call_layout.findViewById(R.id.call_cancel);
		phone_call.setText(tel);
		call_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials straight away without showing the dialer, which needs the
				// CALL_PHONE permission; the dialog closes after the call is started.
				activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel)));
				dialog.dismiss();
			}
		});
		call_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/** 手机号 */
	public boolean isMobileNO(String mobiles) {
		// Eleven digits, the first 1 and the second one of 3, 4, 5, 7 or 8: "13800000000" passes,
		// while "12800000000" and any 12-digit string fail; null gives false.
		return mobiles != null && mobiles.matches("^1[34578]\\d{9}$");
	}

	/** 邮箱 */
	public boolean isEmail(String email) {
		return email != null && email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	/** 身份证号：15位数字，或17位数字加一位数字或X */
	public boolean isPersonCode(String code) {
		// A lowercase x in the last place is accepted as well as X; null gives false.
		return code != null && code.matches("^(\\d{15}|\\d{17}[\\dXx])$");
	}
}
