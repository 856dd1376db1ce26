/*
 * Adapter for the account picker popup list, binding each AccountBean to an icon and two lines of
 * text. Like the main account adapter, it caches child views in a GetLayout holder kept in the
 * view's tag, and getItem returns only the position.
 */
package com.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bean.AccountBean;
import com.android.bier.R;

import java.util.List;

public class AccountPopuAdapter extends BaseAdapter {

	public List<AccountBean> list;
	public Context context;
	public AccountPopuAdapter(List<AccountBean> list, Context context) {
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
	public View getView(int position, View view, ViewGroup parent) {
		GetLayout getlayout;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.popup_listview_item, null);
			getlayout = new GetLayout();
			getlayout.type = (ImageView) view.findViewById(R.id.popup_item_type);
			getlayout.accountname = (TextView) view.findViewById(R.id.popup_item_accountname);
			getlayout.number = (TextView) view.findViewById(R.id.popup_item_accountnumber);
			view.setTag(getlayout);
		}else {
			getlayout = (GetLayout) view.getTag();
		}
		// Type 1 puts the code in the name slot and the nickname below it, and every other type
		// value is shown as a bank card.
		if (list.get(position).getType().equals("1")) {
			getlayout.type.setImageResource(R.drawable.zhifubao);
			getlayout.accountname.setText(list.get(position).getBank_code());
			getlayout.number.setText(list.get(position).getBank_nickname());
		}else {
			// Computed only for rows that are not type 1, so only those codes need four or more
			// characters; e.g. 1234567890 is shown as (尾号7890).
			String weihao=list.get(position).getBank_code().substring(list.get(position).getBank_code().length()-4,list.get(position).getBank_code().length());
			getlayout.type.setImageResource(R.drawable.yinlian);
			getlayout.accountname.setText(list.get(position).getBank_name());
			getlayout.number.setText("(尾号"+weihao+")");
		}
		return view;
	}
	class GetLayout{
		ImageView type;
		TextView accountname;
		TextView number;
	}
}
