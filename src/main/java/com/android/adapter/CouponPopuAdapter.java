/*
 * Shows a read-only list of coupons, each row with its denomination and an expiry date formatted
 * by getTime. It reuses the couponlist_item layout and holder pattern of the list that allows
 * giving. The give view is looked up but not bound here, so it keeps its layout defaults and gets
 * no click listener.
 */
package com.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.bean.CouponBean;
import com.android.bier.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CouponPopuAdapter extends BaseAdapter{
	public Context context;
	public List<CouponBean> list_coupon;
	
	public CouponPopuAdapter(Context context,List<CouponBean> list_coupon) {
		super();
		this.context = context;
		this.list_coupon = list_coupon;
	}

	@Override
	public int getCount() {
		return list_coupon.size();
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
		CouponListItem clt;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.couponlist_item, null);
			clt=new CouponListItem();
			clt.coupon_give=(TextView)convertView.findViewById(R.id.coupon_give);
			clt.coupon_money=(TextView)convertView.findViewById(R.id.coupon_money);
			clt.couponitem_time=(TextView)convertView.findViewById(R.id.couponitem_time);
			convertView.setTag(clt);
		}else{
			clt=(CouponListItem) convertView.getTag();
		}
		
		
		clt.coupon_money.setText(list_coupon.get(position).getDenomination());
		clt.couponitem_time.setText("有效期至"+getTime(list_coupon.get(position).getOverdue_time()));
		
		return convertView;
	}
	
	public String getTime(String time){
		SimpleDateFormat sdt=new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		// Seconds from the string are scaled to milliseconds for Date, so "1" becomes 1000 ms. The
		// result is a year-month-day string in the device's default locale and time zone.
		String str=sdt.format(new Date(Long.parseLong(time)*1000));
		return str;
	}
	class CouponListItem{
		TextView coupon_give,coupon_money,couponitem_time;
	}
	
}
