/*
 * Shows PopularUserBean entries as grid cells of popularizeuser_grid_item, each with the user name
 * and a portrait loaded asynchronously by the shared ImageLoader. Cells are recycled through a
 * pUser holder kept in the view tag, so the two child views are looked up only on first inflation.
 */
package com.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bean.PopularUserBean;
import com.android.bier.R;
import com.android.bier.tools.DisplayImageOptionsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PopularizeUserAdapter extends BaseAdapter {

	public Context context;
	public List<PopularUserBean> list;

	public PopularizeUserAdapter(Context context, List<PopularUserBean> list) {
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

		pUser puser;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.popularizeuser_grid_item, null);
			puser = new pUser();
			puser.portrait = (ImageView) convertView
					.findViewById(R.id.popuplaruser_item_avatr);
			puser.username = (TextView) convertView
					.findViewById(R.id.popuplaruser_item_name);
			convertView.setTag(puser);
		} else {
			puser = (pUser) convertView.getTag();
		}
		puser.username.setText(list.get(position).getUsername());
		// ImageLoader.getInstance returns a process-wide singleton that must be initialised before
		// the first cell binds. displayImage fills the ImageView later, using the options from
		// DisplayImageOptionsUtil.
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(list.get(position).getPortrait(),
				puser.portrait, DisplayImageOptionsUtil.getOptions());

		return convertView;
	}

	class pUser {
		ImageView portrait;
		TextView username;

	}

}
