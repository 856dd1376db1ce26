/*
 * Draws the 27 index letters in equal-height cells down the view and highlights the touched one in
 * red. A touch maps its y position to a cell, the listener hears only changes of letter, and
 * lifting or cancelling clears the highlight.
 */
package com.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字母快速索引条: 竖排A-Z和#, 手指按下或滑过某个字母时回调onBack(字母)
 */
public class QuickindexBar extends View {

	/** 字母回调 */
	public interface OnSlideTouchListener {
		void onBack(String str);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int touchIndex = -1;
	private OnSlideTouchListener listener;

	public QuickindexBar(Context context) {
		super(context);
		init();
	}

	public QuickindexBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnSlideTouchListener(OnSlideTouchListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each letter gets an equal share of the height; a 540 px bar gives cells of 20 px.
		float cellHeight = (float) getHeight() / LETTERS.length;
		Paint.FontMetrics fm = paint.getFontMetrics();
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == touchIndex ? Color.RED : Color.DKGRAY);
			// drawText places text on its baseline, so subtracting the average of ascent and
			// descent centres each glyph on the cell's middle.
			float y = cellHeight * i + cellHeight / 2 - (fm.ascent + fm.descent) / 2;
			canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			int height = getHeight();
			// On a 540 px bar, y 100 gives 100 * 27 / 540 = 5, the letter F; a zero height maps to
			// A instead of dividing by zero.
			int index = height <= 0 ? 0 : (int) (event.getY() * LETTERS.length / height);
			// Clamping keeps drags above or below the bar on A or #.
			index = Math.max(0, Math.min(LETTERS.length - 1, index));
			if (index != touchIndex) {
				touchIndex = index;
				if (listener != null) {
					listener.onBack(LETTERS[index]);
				}
				invalidate();
			}
			// Returning true claims the gesture so the MOVE and UP events keep arriving.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchIndex = -1;
			invalidate();
			return true;
		default:
			return true;
		}
	}

}
