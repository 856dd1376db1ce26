package com.android.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bean.Order;
import com.android.bier.R;
import com.android.ui.order.OrderlistActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OrderAdapter extends BaseAdapter{
	public List<Order> list;
	public Context context;
	/**
	 * This list is static, so every adapter instance and screen shares it. It holds selected order
	 * ids, each followed by a comma. Example: "12," and "15," join to "12,15,".
	 */
	public static List<String> list_order=new ArrayList<String>();
	
	public OrderAdapter(List<Order> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		// A new list drops the selection made in the last one.
		list_order.clear();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		layoutid getlayout;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.orderlist_item,null);
			getlayout=new layoutid();
			getlayout.address=(TextView)convertView.findViewById(R.id.order_item_address);
			getlayout.checkbox=(CheckBox)convertView.findViewById(R.id.order_item_check);
			getlayout.money=(TextView)convertView.findViewById(R.id.order_item_money);
			getlayout.state=(TextView)convertView.findViewById(R.id.order_item_state);
			getlayout.time=(TextView)convertView.findViewById(R.id.order_item_time);
			getlayout.type=(ImageView)convertView.findViewById(R.id.order_item_type);
			convertView.setTag(getlayout);
		}else{
			getlayout=(layoutid) convertView.getTag();
		}
		
		Log.d("--visiblecheck---", OrderlistActivity.visiblecheck+"");
		// Checkbox visibility follows the static OrderlistActivity.visiblecheck, read on each
		// bind. After that flag changes, rows pick it up only when they are redrawn.
		if(OrderlistActivity.visiblecheck){
			getlayout.checkbox.setVisibility(View.VISIBLE);
		}else{
			getlayout.checkbox.setVisibility(View.GONE);
		}
		
		getlayout.address.setText(list.get(position).getAddress());
		
		getlayout.money.setText(list.get(position).getReal_amount());
		getlayout.state.setText(list.get(position).getWait_ch());
		// Pay type "2" (Alipay) sets the zfb icon. Types "1", "3" and others show no image, also on a
		// reused row.
		getlayout.type.setImageDrawable(null);
		if(list.get(position).getPay_type().equals("2")){
			getlayout.type.setImageResource(R.drawable.zfb);
		}else if(list.get(position).getPay_type().equals("1")){
			
		}else if(list.get(position).getPay_type().equals("3")){
			
		}
		getlayout.time.setText(getTime(list.get(position).getSystem_time()));
		
		
		// The listener is replaced on each bind, so a toggle acts on the id at the row's current
		// position. remove works only because it builds the same "id," string that add stored.
		// The old listener goes first, so the tick of this row's order is set without touching the
		// selection.
		getlayout.checkbox.setOnCheckedChangeListener(null);
		getlayout.checkbox.setChecked(list_order.contains(list.get(position).getId()+","));
		getlayout.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					list.get(position).getId();
					list_order.add(list.get(position).getId()+",");
				}else{
					list_order.remove(list.get(position).getId()+",");
				}
			}
		});
		return convertView;
	}
	
	
	/**
	 * Formats Unix seconds as "MM月dd日 HH:mm" in the default time zone. Example: "0" gives 01月01日
	 * 00:00 in UTC. Non-numeric input throws NumberFormatException.
	 */
	public String getTime(String time){
		SimpleDateFormat sdt=new SimpleDateFormat("MM月dd日 HH:mm",Locale.getDefault());
		String str=sdt.format(new Date(Long.parseLong(time)*1000));
	
		return str;
	}
	class layoutid{
		TextView address,money,state,time;
		ImageView type;
		CheckBox checkbox;
	}

}
