/*
 * Six-cell PIN entry. A one-pixel EditText with transparent text and no cursor holds the digits,
 * capped at six by a length filter, and after every edit refresh() puts a dot in as many cells as
 * there are characters. Tapping any cell or the view itself focuses that EditText and asks for the
 * keyboard. setPassword, clearPassword and getPassWord all act on the EditText text, so that text
 * is the only stored state.
 */
package com.android.gridpasswordview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 六格密码输入框: 一个不可见的EditText接收输入, 六个格子显示圆点. 调用者只读getPassWord();
 * PasswordView里没有调用者的方法留空
 */
public class GridPasswordView extends LinearLayout implements PasswordView {

	/** 密码改变监听 (PasswordView要求的类型, 没有调用者) */
	public interface OnPasswordChangedListener {
	}

	/**
	 * Sets both the cell count and the input cap, so changing it changes both together.
	 */
	private static final int LENGTH = 6;
	private static final String DOT = "●";

	private EditText inputView;
	private TextView[] cells = new TextView[LENGTH];

	public GridPasswordView(Context context) {
		super(context);
		init(context);
	}

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		GradientDrawable frame = new GradientDrawable();
		frame.setColor(Color.WHITE);
		frame.setStroke(2, Color.GRAY);
		setBackgroundDrawable(frame);

		inputView = new EditText(context);
		// Caps input at six characters so refresh never has more characters than cells.
		inputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(LENGTH) });
		inputView.setBackgroundDrawable(null);
		inputView.setCursorVisible(false);
		// The typed digits stay invisible; only the cells show progress.
		inputView.setTextColor(Color.TRANSPARENT);
		inputView.setPadding(0, 0, 0, 0);
		// Asks for a numeric keyboard with the password variation.
		inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		// One pixel wide, so it can take input while staying out of sight.
		addView(inputView, new LayoutParams(1, LayoutParams.MATCH_PARENT));
		inputView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every change, including setText from setPassword and clearPassword,
				// so the cells always match the text.
				refresh();
			}
		});

		// One shared listener serves all six cells.
		OnClickListener focus = new OnClickListener() {
			@Override
			public void onClick(View v) {
				forceInputViewGetFocus();
			}
		};
		for (int i = 0; i < LENGTH; i++) {
			TextView cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setTextColor(Color.BLACK);
			cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			GradientDrawable line = new GradientDrawable();
			line.setStroke(1, Color.LTGRAY);
			cell.setBackgroundDrawable(line);
			cell.setOnClickListener(focus);
			cells[i] = cell;
			// Zero width with weight 1 splits the width evenly among the cells.
			addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
	}

	/** 让输入框获得焦点并弹出键盘 */
	private void forceInputViewGetFocus() {
		// Touch-mode focusability is set first; without it, requestFocus fails while the device is
		// in touch mode.
		inputView.setFocusableInTouchMode(true);
		inputView.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	private void refresh() {
		String psw = getPassWord();
		for (int i = 0; i < LENGTH; i++) {
			// For example, the text "123" fills cells 0 to 2 with dots and blanks cells 3 to 5.
			cells[i].setText(i < psw.length() ? DOT : "");
		}
	}

	@Override
	public boolean performClick() {
		// A click on the whole view also opens the keyboard before the normal click handling runs.
		forceInputViewGetFocus();
		return super.performClick();
	}

	@Override
	public void togglePasswordVisibility() {
	}

	@Override
	public void clearPassword() {
		inputView.setText("");
	}

	@Override
	public void setPasswordVisibility(boolean isVisible) {
	}

	@Override
	public void setPasswordType(PasswordType passwordType) {
	}

	@Override
	public void setPassword(String password) {
		// null is stored as empty, so getPassWord never returns null.
		inputView.setText(password == null ? "" : password);
	}

	@Override
	public void setOnPasswordChangedListener(OnPasswordChangedListener onPasswordChangedListener) {
	}

	@Override
	public String getPassWord() {
		return inputView.getText().toString();
	}

}
