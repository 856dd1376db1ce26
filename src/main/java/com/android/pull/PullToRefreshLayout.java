/*
 * Adds pull-down refresh and pull-up load to one content view. dispatchTouchEvent turns vertical
 * drags into pullDownY or pullUpY offsets and a state. onLayout shifts the content by those
 * offsets, with the header above and the footer below, and a release past the threshold calls the
 * listener. The listener's work must end with refreshFinish or loadmoreFinish, which show the
 * result and reset everything to INIT after 500 ms.
 */
package com.android.pull;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的布局. 内容是除头尾外的第一个子View (实现Pullable时按它判断能否拉动,
 * 否则按能否继续滚动判断). 头尾是自己生成的状态文字
 */
public class PullToRefreshLayout extends RelativeLayout {

	/** 刷新/加载的结果 */
	public static final int SUCCEED = 0;

	/**
	 * INIT is idle, the RELEASE_TO states mean a drag is past its threshold, REFRESHING and
	 * LOADING last while the listener works, and DONE lasts while the result text shows.
	 */
	private static final int INIT = 0, RELEASE_TO_REFRESH = 1, REFRESHING = 2, RELEASE_TO_LOAD = 3,
			LOADING = 4, DONE = 5;
	/** 手指移动距离与布局移动距离之比 */
	private static final float RATIO = 2f;

	/** 刷新监听 */
	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private OnRefreshListener listener;
	private int state = INIT;
	/**
	 * Offsets are in pixels, and only one of pullDownY and pullUpY is non-zero during a drag;
	 * lastY is the previous touch y.
	 */
	private float pullDownY, pullUpY, lastY;
	/**
	 * True once a drag has been taken from the children, until the finger lifts.
	 */
	private boolean pulling;
	private TextView header, footer;

	public PullToRefreshLayout(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Added as children so RelativeLayout measures them; onLayout then places them.
	 */
	private void init(Context context) {
		header = newStateText(context, "下拉刷新");
		footer = newStateText(context, "上拉加载更多");
		addView(header);
		addView(footer);
	}

	private TextView newStateText(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.GRAY);
		tv.setText(text);
		tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, dp(60)));
		return tv;
	}

	private int dp(int dp) {
		// Rounds to the nearest pixel: 60 dp at density 2 is 120 px.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 内容: 除头尾外的第一个子View */
	private View getContent() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != header && child != footer) {
				return child;
			}
		}
		return null;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	private float refreshDist() {
		// Before measurement the height is 0, so the 40 dp floor applies; with the 60 dp header at
		// density 2, the offset must reach 120 px.
		return Math.max(header.getMeasuredHeight(), dp(40));
	}

	private float loadmoreDist() {
		return Math.max(footer.getMeasuredHeight(), dp(40));
	}

	private boolean canPullDown(View content) {
		return content instanceof Pullable ? ((Pullable) content).canPullDown() : !content.canScrollVertically(-1);
	}

	private boolean canPullUp(View content) {
		return content instanceof Pullable ? ((Pullable) content).canPullUp() : !content.canScrollVertically(1);
	}

	private void setState(int to) {
		state = to;
		switch (to) {
		case INIT:
			header.setText("下拉刷新");
			footer.setText("上拉加载更多");
			break;
		case RELEASE_TO_REFRESH:
			header.setText("释放立即刷新");
			break;
		case REFRESHING:
			header.setText("正在刷新...");
			break;
		case RELEASE_TO_LOAD:
			footer.setText("释放立即加载");
			break;
		case LOADING:
			footer.setText("正在加载...");
			break;
		default:
			break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		View content = getContent();
		if (content == null) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			pulling = false;
			super.dispatchTouchEvent(ev);
			// Returns true so this layout receives the rest of the gesture even if no child took
			// the down event.
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - lastY;
			lastY = ev.getY();
			// No new drag starts during REFRESHING, LOADING or DONE.
			boolean idle = state == INIT || state == RELEASE_TO_REFRESH || state == RELEASE_TO_LOAD;
			// A pull already under way continues in either direction. A new pull down needs a
			// downward move, no pull up showing, and the content able to pull down.
			if (idle && (pullDownY > 0 || (dy > 0 && pullUpY == 0 && canPullDown(content)))) {
				// The offset grows at half the finger distance and never goes below 0; for
				// example, 240 px of finger travel gives 120 px, which at density 2 reaches
				// RELEASE_TO_REFRESH.
				pullDownY = Math.max(0, pullDownY + dy / RATIO);
				setState(pullDownY >= refreshDist() ? RELEASE_TO_REFRESH : INIT);
			} else if (idle && (pullUpY > 0 || (dy < 0 && pullDownY == 0 && canPullUp(content)))) {
				pullUpY = Math.max(0, pullUpY - dy / RATIO);
				setState(pullUpY >= loadmoreDist() ? RELEASE_TO_LOAD : INIT);
			} else {
				// With no pull, the child gets the move, unless this gesture has already started a
				// pull.
				return pulling || super.dispatchTouchEvent(ev);
			}
			if (!pulling) {
				// 开始拉动: 取消子View的这次触摸
				pulling = true;
				// A copy sent as ACTION_CANCEL makes the child drop its press or scroll once the
				// layout takes over.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			// onLayout applies the new offset.
			requestLayout();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (state == RELEASE_TO_REFRESH) {
				setState(REFRESHING);
				// Holds the header fully open while the refresh runs.
				pullDownY = refreshDist();
				if (listener != null) {
					listener.onRefresh(this);
				}
			} else if (state == RELEASE_TO_LOAD) {
				setState(LOADING);
				pullUpY = loadmoreDist();
				if (listener != null) {
					listener.onLoadMore(this);
				}
			} else if (state == INIT) {
				// A pull released short of the threshold springs back; in other states the offsets
				// are kept.
				pullDownY = 0;
				pullUpY = 0;
			}
			requestLayout();
			// After the cancel the children saw none of this gesture's moves, so the up event is
			// not passed on.
			if (pulling) {
				pulling = false;
				return true;
			}
			return super.dispatchTouchEvent(ev);
		default:
			return pulling || super.dispatchTouchEvent(ev);
		}
	}

	/** 刷新结束, refreshResult为SUCCEED时显示成功 */
	public void refreshFinish(int refreshResult) {
		header.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
		finish();
	}

	/** 加载结束, refreshResult为SUCCEED时显示成功 */
	public void loadmoreFinish(int refreshResult) {
		footer.setText(refreshResult == SUCCEED ? "加载成功" : "加载失败");
		finish();
	}

	/** 显示结果片刻后收回头尾 */
	private void finish() {
		// DONE blocks new pulls until the delayed reset.
		state = DONE;
		// After 500 ms the offsets are cleared and the texts return to their INIT wording.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				pullDownY = 0;
				pullUpY = 0;
				setState(INIT);
				requestLayout();
			}
		}, 500);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The super pass places the children normally; the lines below then move them.
		super.onLayout(changed, l, t, r, b);
		View content = getContent();
		if (content == null) {
			return;
		}
		// A positive offset moves the content down for refresh, and a negative one moves it up for
		// load.
		int offset = (int) (pullDownY - pullUpY);
		int top = content.getTop() + offset;
		int bottom = content.getBottom() + offset;
		content.layout(content.getLeft(), top, content.getRight(), bottom);
		// The header sits just above the shifted content and the footer just below it, so they
		// come into view as the content moves.
		header.layout(content.getLeft(), top - header.getMeasuredHeight(), content.getRight(), top);
		footer.layout(content.getLeft(), bottom, content.getRight(), bottom + footer.getMeasuredHeight());
	}

}
