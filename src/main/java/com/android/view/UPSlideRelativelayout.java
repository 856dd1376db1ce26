package com.android.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.android.map.MapActivity;

public class UPSlideRelativelayout extends RelativeLayout {
	Context context;
	private int start_y;
	private int stop_y;
	/**
	 * Must be called with a context before the first touch. Otherwise context is null when the
	 * slide check tries to start MapActivity.
	 */
	public void setActivity(Context c){
		context=c;
	}
	public UPSlideRelativelayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// start_y is set on each press and stop_y on its release. The release checks the slide: a
		// press at y=320 released at y=300 slid up 20 > 10, which opens the map. A plain tap does not.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			start_y = (int) event.getY();
			Log.d("22222222222222", start_y+"");
			// Claims the touch, so that its release comes here too
			return true;
		case MotionEvent.ACTION_UP:
			stop_y = (int) event.getY();
			Log.d("11111111111111", stop_y+"");
			// Sliding up by more than 10 pixels opens the map
			if(start_y-stop_y>10){
				
				Intent in = new Intent(getContext(), MapActivity.class);
 
			context.startActivity(in);
	        
			Log.d("666666666666666666666666666", "2");
		}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
}
