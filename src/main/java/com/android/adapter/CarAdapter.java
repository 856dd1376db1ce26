/*
 * Binds a list of CarBean items to rows that show each name under a letter header, keeping a view
 * holder in the row's tag so a recycled row skips the layout lookups. The header shows only on the
 * first row of a run of equal letters, so the list has to be ordered by letter for each letter to
 * appear once.
 */
package com.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.bean.CarBean;
import com.android.bier.R;

import java.util.List;

public class CarAdapter extends BaseAdapter{
	public Context context;
	public List<CarBean> carname;
	public CarAdapter(List<CarBean> carname, Context context) {
		super();
		this.carname = carname;
		this.context = context;
	}

	@Override
	public int getCount() {
		return carname.size();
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
		carlayout car_layout;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.car_item, null);
			car_layout=new carlayout();
			car_layout.name=(TextView)convertView.findViewById(R.id.car_item_name);
			car_layout.zimu=(TextView)convertView.findViewById(R.id.car_item_zimu);
			
			convertView.setTag(car_layout);
		}else{
			car_layout=(carlayout) convertView.getTag();
		}
		car_layout.name.setText(carname.get(index).getName());
		
		car_layout.zimu.setText(carname.get(index).getZm());
		// Visibility is set on every branch because a recycled row may still carry GONE or VISIBLE
		// from another position. Letters A, A, B give a header on rows 0 and 2 and none on row 1.
		if(index!=0){
			if(carname.get(index).getZm().equals(carname.get(index-1).getZm()))
			{ 
				car_layout.zimu.setVisibility(View.GONE);
			}else{
				car_layout.zimu.setVisibility(View.VISIBLE);
			}
		}else{
			car_layout.zimu.setVisibility(View.VISIBLE);
		}
		
		
		return convertView;
	}

	class carlayout{
		TextView name,zimu;
	}
}
