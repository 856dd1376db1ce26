/*
 * Shows a horizontal strip of drawable resource ids, one image per entry of draw, and marks the
 * entries flagged in the static PopulShareActivity.isSelected array. The adapter keeps no
 * selection of its own: the activity changes that array, and the strip shows the change the next
 * time a row is bound.
 */
package com.android.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.bier.R;
import com.android.ui.popularize.PopulShareActivity;

public class HorizontalAdapter extends BaseAdapter{
	public int[] draw;
	public Context context;
	
	public HorizontalAdapter(int[] draw, Context context) {
		super();
		this.draw = draw;
		this.context = context;
	}

	@Override
	public int getCount() {
		return draw.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int index=position;
		horizonLayout hl;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.horizonl_list_item, null);
			hl=new horizonLayout();
			hl.horizon_item_imageview=(ImageView)convertView.findViewById(R.id.horizon_item_imageview);
			hl.isselected=(ImageView)convertView.findViewById(R.id.isselected);
			
			convertView.setTag(hl);
		}else{
			hl=(horizonLayout) convertView.getTag();
		}
		
		hl.horizon_item_imageview.setImageResource(draw[index]);
		// isSelected is read at every index below draw.length, so it must be at least as long as
		// draw, or an ArrayIndexOutOfBoundsException is thrown.
		for(int i=0;i<draw.length;i++){
			Log.d("--"+i+"--", PopulShareActivity.isSelected[i]+"");
			if(PopulShareActivity.isSelected[index]){
				hl.isselected.setVisibility(View.VISIBLE);
			}else{
				hl.isselected.setVisibility(View.GONE);
			}
		}
		
		
		return convertView;
	}
	class horizonLayout{
		ImageView horizon_item_imageview,isselected;
	}
	
}
