/*
 * Binds CarDetails items to grid cells that show the grade text and an image loaded through
 * Universal Image Loader, using the shared options from DisplayImageOptionsUtil. The holder in
 * each cell's tag keeps the looked-up views, so a recycled cell is rebound without searching its
 * layout again.
 */
package com.android.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.bean.CarDetails;
import com.android.bier.R;
import com.android.bier.tools.DisplayImageOptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LockAdapter extends BaseAdapter{
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	
	public Context context;
	public List<CarDetails> list;
	

	public LockAdapter(List<CarDetails> list,Context context) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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
		lockLayout lock_layout;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.lock_gridview_item, null);
			lock_layout=new lockLayout();
			lock_layout.menoy=(TextView)convertView.findViewById(R.id.lock_grid_money);
			lock_layout.img=(ImageView)convertView.findViewById(R.id.lock_grid_img);
			lock_layout.linear=(LinearLayout)convertView.findViewById(R.id.lock_grid_linear);
			convertView.setTag(lock_layout);
		}else{
			lock_layout=(lockLayout) convertView.getTag();
		}
		
		lock_layout.menoy.setText(list.get(position).getGrade());
		// getInstance returns the library's single loader, the same object as the imageLoader
		// field. It has to be configured with init before displayImage is called.
		ImageLoader imageLoader = ImageLoader.getInstance();
		Log.d("---图片url---", "https://images.example"+list.get(position).getImg());
		// The item's img value is appended straight after the fixed host prefix, so it must begin
		// with its own slash. The library tracks loads per ImageView, so a recycled cell shows the
		// image for its new position.
		imageLoader.displayImage("https://images.example"+list.get(position).getImg(), lock_layout.img, DisplayImageOptionsUtil.getOptions());
		return convertView;
	}
	class lockLayout{
		TextView menoy;
		ImageView img;
		LinearLayout linear;
	}
	
}
