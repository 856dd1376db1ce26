/*
 * Builds the whole pad in code: init lays out the box row and a four-by-three key grid, each cell
 * drawn by cell with a bordered fill. onClick appends or removes one digit in the StringBuilder,
 * redraws every box as a dot or blank from its length, and fires the callback when it reaches six.
 * Callers register with setOnFinishInput and read the digits back with getStrPassword.
 */
package com.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.bier.R;

/**
 * 支付密码键盘: 上面六个密码格(tv_pass1..6), 下面数字键盘.
 * 每个键的tag是它的数字, 删除键的tag是"del"; 输满六位调用OnPasswordInputFinish
 */
public class PasswordView extends LinearLayout implements View.OnClickListener {

	private static final int LENGTH = 6;
	/**
	 * Read row by row into the grid; the empty entry is the blank bottom-left key, which gets no
	 * tag or listener.
	 */
	private static final String[] KEYS = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "del" };
	private static final int[] BOX_IDS = { R.id.tv_pass1, R.id.tv_pass2, R.id.tv_pass3, R.id.tv_pass4,
			R.id.tv_pass5, R.id.tv_pass6 };

	private TextView[] boxes = new TextView[LENGTH];
	private StringBuilder password = new StringBuilder();
	private OnPasswordInputFinish onFinish;

	public PasswordView(Context context) {
		super(context);
		init(context);
	}

	public PasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		int pad = dp(10);
		// 六个密码格
		LinearLayout row = new LinearLayout(context);
		row.setPadding(pad * 2, pad * 2, pad * 2, pad * 2);
		for (int i = 0; i < LENGTH; i++) {
			TextView box = cell(context, "", Color.WHITE, Color.GRAY);
			// Giving the boxes the tv_pass ids lets findViewById locate them.
			box.setId(BOX_IDS[i]);
			boxes[i] = box;
			row.addView(box, new LayoutParams(0, dp(45), 1));
		}
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// 数字键盘 4行3列
		for (int r = 0; r < 4; r++) {
			LinearLayout keys = new LinearLayout(context);
			for (int c = 0; c < 3; c++) {
				String key = KEYS[r * 3 + c];
				TextView k = cell(context, "del".equals(key) ? "删除" : key,
						key.length() == 1 ? Color.WHITE : Color.rgb(0xe0, 0xe0, 0xe0), Color.LTGRAY);
				if (key.length() > 0) {
					k.setTag(key);
					k.setOnClickListener(this);
				}
				keys.addView(k, new LayoutParams(0, dp(50), 1));
			}
			addView(keys, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	private TextView cell(Context context, String text, int fill, int stroke) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setText(text);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(fill);
		// The stroke width of 1 is in raw pixels, not dp.
		bg.setStroke(1, stroke);
		tv.setBackgroundDrawable(bg);
		return tv;
	}

	private int dp(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public void onClick(View v) {
		String key = (String) v.getTag();
		if ("del".equals(key)) {
			if (password.length() > 0) {
				password.deleteCharAt(password.length() - 1);
			}
		} else if (password.length() < LENGTH) {
			password.append(key);
		} else {
			// A digit pressed with six already entered returns before the redraw, so the callback
			// does not fire again.
			return;
		}
		for (int i = 0; i < LENGTH; i++) {
			boxes[i].setText(i < password.length() ? "●" : "");
		}
		// Typing the sixth digit fires inputFinish once; after a delete, retyping the sixth fires
		// it again.
		if (password.length() == LENGTH && !"del".equals(key) && onFinish != null) {
			onFinish.inputFinish();
		}
	}

	/** 设置输满六位时的回调 */
	public void setOnFinishInput(OnPasswordInputFinish onFinish) {
		this.onFinish = onFinish;
	}

	/** 已输入的密码 */
	public String getStrPassword() {
		return password.toString();
	}

}
