/*
 * Lists order records, held as PopulDetailsBean items, in rows of the userorder_item layout,
 * showing commission, real amount, two yes/no flags and the order time. The five TextViews are
 * looked up once, stored in a userorderLayout holder set as the tag, and reused when a recycled
 * row comes back. There is no avatar or user name, so no image loading takes place.
 */
package com.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.bean.PopulDetailsBean;
import com.android.bier.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UserOrderAdapter extends BaseAdapter {
	public Context context;
	public List<PopulDetailsBean> list;

	public UserOrderAdapter(Context context, List<PopulDetailsBean> list) {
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
	public View getView(int position, View converView, ViewGroup arg2) {
		userorderLayout userlayout;
		if (converView == null) {
			converView = LayoutInflater.from(context).inflate(
					R.layout.userorder_item, null);
			userlayout = new userorderLayout();
			userlayout.userorderitem_time = (TextView) converView
					.findViewById(R.id.userorderitem_time);
			userlayout.userorderitem_money = (TextView) converView
					.findViewById(R.id.userorderitem_money);
			userlayout.userorderitem_isscope = (TextView) converView
					.findViewById(R.id.userorderitem_isscope);
			userlayout.userorderitem_award = (TextView) converView
					.findViewById(R.id.userorderitem_award);
			userlayout.userorderitem_ordrer = (TextView) converView
					.findViewById(R.id.userorderitem_ordrer);
			converView.setTag(userlayout);
		} else {
			userlayout = (userorderLayout) converView.getTag();
		}
		// Amounts are shown as the bean value with the yuan sign appended, with no rounding or
		// number formatting.
		userlayout.userorderitem_award.setText(list.get(position)
				.getCommission() + "元");
		// Same scope_order mapping as for the isscope and order views: "1" gives yes/yes, "2"
		// no/yes, "3" yes/no. Other values leave both views as the recycled row had them.
		if ("1".equals(list.get(position).getScope_order())) {
			userlayout.userorderitem_isscope.setText("是");
			userlayout.userorderitem_ordrer.setText("是");
		} else if ("2".equals(list.get(position).getScope_order())) {
			userlayout.userorderitem_isscope.setText("否");
			userlayout.userorderitem_ordrer.setText("是");
		} else if ("3"
				.equals(list.get(position).getScope_order())) {
			userlayout.userorderitem_isscope.setText("是");
			userlayout.userorderitem_ordrer.setText("否");
		}

		userlayout.userorderitem_money.setText(list.get(position).getReal_amount()+"元");
		userlayout.userorderitem_time.setText(getTime(list.get(position).getSystem_time()));
		return converView;
	}

	class userorderLayout {
		TextView userorderitem_time;
		TextView userorderitem_money;
		TextView userorderitem_isscope;
		TextView userorderitem_award;
		TextView userorderitem_ordrer;
	}
	/**
	 * Parses timestamp as epoch seconds and scales it by 1000 for Date, so "60" formats as
	 * 1970/01/01 00:01 in UTC. A fresh formatter is built on every call, and a non-numeric value
	 * makes parseLong throw.
	 */
	public String getTime(String timestamp) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm",
				Locale.getDefault());
		Date date = new Date(Long.parseLong(timestamp) * 1000l);
		String timeStr = sdf.format(date);
		return timeStr;
	}
}
