/*
 * Binds a list of PopulDetailsBean records to rows of the popudetails_item layout. getView
 * inflates a row once, caches its seven child views in a popuitemLauout holder stored as the view
 * tag, and pulls that holder back when a row is recycled. It then fills the row from the bean at
 * that position: avatar, commission, real amount, user name, two yes/no flags and a formatted
 * time. The list is held by reference, so callers change the data and then notify the adapter.
 */
package com.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bean.PopulDetailsBean;
import com.android.bier.R;
import com.android.bier.tools.DisplayImageOptionsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PopuDetailsAdapter extends BaseAdapter {
	public Context context;
	public List<PopulDetailsBean> list;

	public PopuDetailsAdapter(Context context, List<PopulDetailsBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the bean, so callers that need the record read it from
		// list directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup arg2) {
		popuitemLauout popuitem;
		if (converView == null) {
			converView = LayoutInflater.from(context).inflate(
					R.layout.popudetails_item, null);
			popuitem = new popuitemLauout();
			popuitem.popudetails_avater = (ImageView) converView
					.findViewById(R.id.popudetails_avater);
			popuitem.popudetails_award = (TextView) converView
					.findViewById(R.id.popudetails_award);
			popuitem.popudetails_isscope = (TextView) converView
					.findViewById(R.id.popudetails_isscope);
			popuitem.popudetails_money = (TextView) converView
					.findViewById(R.id.popudetails_money);
			popuitem.popudetails_name = (TextView) converView
					.findViewById(R.id.popudetails_name);
			popuitem.popudetails_time = (TextView) converView
					.findViewById(R.id.popudetails_time);
			popuitem.popudetails_order = (TextView) converView
					.findViewById(R.id.popudetails_order);
			converView.setTag(popuitem);
		} else {
			popuitem = (popuitemLauout) converView.getTag();
		}
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(list.get(position).getPortrait(), popuitem.popudetails_avater, DisplayImageOptionsUtil.getOptions());
		popuitem.popudetails_award.setText(list.get(position).getCommission()
				+ "元");
		// scope_order packs two yes/no flags for the isscope and order views: "1" gives yes/yes,
		// "2" gives no/yes and "3" gives yes/no. Any other value sets neither view, so a recycled
		// row keeps the text from its previous item.
		if ("1".equals(list.get(position).getScope_order())) {
			popuitem.popudetails_isscope.setText("是");
			popuitem.popudetails_order.setText("是");
		} else if ("2".equals(list.get(position).getScope_order())) {
			popuitem.popudetails_isscope.setText("否");
			popuitem.popudetails_order.setText("是");
		} else if ("3"
				.equals(list.get(position).getScope_order())) {
			popuitem.popudetails_isscope.setText("是");
			popuitem.popudetails_order.setText("否");
		}
		popuitem.popudetails_money.setText(list.get(position).getReal_amount()
				+ "元");
		popuitem.popudetails_name.setText(list.get(position).getUsername());
		popuitem.popudetails_time.setText(getTime(list.get(position).getSystem_time()));
		return converView;
	}

	/**
	 * View holder kept in the row's tag, so findViewById runs only when a row is first inflated.
	 */
	class popuitemLauout {
		ImageView popudetails_avater;
		TextView popudetails_award;
		TextView popudetails_isscope;
		TextView popudetails_money;
		TextView popudetails_name;
		TextView popudetails_time;
		TextView popudetails_order;
	}

	/**
	 * Treats timestamp as whole seconds since the epoch and multiplies by 1000 for the
	 * milliseconds Date expects, then formats in the device locale and time zone. For example,
	 * "86400" gives 1970/01/02 00:00 in UTC. A null or non-numeric string makes parseLong throw
	 * NumberFormatException.
	 */
	public String getTime(String timestamp) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm",
				Locale.getDefault());
		Date date = new Date(Long.parseLong(timestamp) * 1000l);
		String timeStr = sdf.format(date);
		return timeStr;
	}
}
