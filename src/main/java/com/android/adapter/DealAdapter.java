/*
 * Binds DealBean records to withdraw_item rows showing serial number, time, amount and a status
 * label, with each row's view holder kept in its tag for reuse. Time and amount are shown exactly
 * as the bean returns them, with no formatting.
 */
package com.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.bean.DealBean;
import com.android.bier.R;

import java.util.List;

public class DealAdapter extends BaseAdapter{
	public List<DealBean> list ;
	public Context context;
	public DealAdapter(List<DealBean> list, Context context) {
		super();
		this.list = list;
		this.context = context;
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
		getDeal getdeal;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.withdraw_item,null);
			getdeal=new getDeal();
			getdeal.sn=(TextView)convertView.findViewById(R.id.withdraw_sn);
			getdeal.time=(TextView)convertView.findViewById(R.id.withdraw_time);
			getdeal.value=(TextView)convertView.findViewById(R.id.withdraw_money);
			getdeal.status=(TextView)convertView.findViewById(R.id.withdraw_state);
			
			convertView.setTag(getdeal);
			
		}else{
			getdeal=(getDeal) convertView.getTag();
		}
		
		getdeal.sn.setText(list.get(index).getSn());
		// Only status "1" gets the first label. Any other value, such as "0" or "2", falls to the
		// second, so any new status code also shows the second label.
		if(list.get(index).getStatus().equals("1")){
			getdeal.status.setText("正常");
		}else{
			getdeal.status.setText("异常");
		}
		getdeal.time.setText(list.get(index).getTime());
		getdeal.value.setText(list.get(index).getValue());
		
		return convertView;
	}
	class getDeal {
		TextView sn,time,value,status;
		
	}
}
