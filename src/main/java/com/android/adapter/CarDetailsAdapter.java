/*
 * Binds CarDetails items to rows of the car_lock_item layout, putting each item's grade into the
 * money view and its name into the name view. A holder saved in the row tag on first inflation is
 * read back when the row is recycled, so each bind only sets the two texts.
 */
package com.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.bean.CarDetails;
import com.android.bier.R;

import java.util.List;

public class CarDetailsAdapter extends BaseAdapter{
	public Context context;
	public List<CarDetails> list;
	public CarDetailsAdapter(List<CarDetails> list, Context context) {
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
		int index=position;
		cardetailsLayout cardetails_layout;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.car_lock_item,null);
			cardetails_layout=new cardetailsLayout();
			cardetails_layout.menoy=(TextView)convertView.findViewById(R.id.car_lock_item_money);
			cardetails_layout.name=(TextView)convertView.findViewById(R.id.car_lock_item_name);
			
			convertView.setTag(cardetails_layout);
			
		}else{
			cardetails_layout=(cardetailsLayout) convertView.getTag();
		}
		
		// Both texts are set on every bind, which overwrites whatever a recycled row showed for an
		// earlier position.
		cardetails_layout.menoy.setText(list.get(index).getGrade());
		cardetails_layout.name.setText(list.get(index).getName());
		return convertView;
	}
	class cardetailsLayout {
		TextView menoy,name;
	}
}
