/*
 * Binds a list of AccountBean records into ListView rows, one per saved payout account, each
 * showing an icon, a title, a number and a background chosen by the account type. getView inflates
 * the row layout only when no view is passed in for reuse. It caches the child views in a
 * GetLayout holder kept as the view's tag, so later binds skip the findViewById lookups.
 */
package com.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.bean.AccountBean;
import com.android.bier.R;

import java.util.List;

public class AccountBaseadapter extends BaseAdapter {

	Context context;
	List<AccountBean> list;
	public AccountBaseadapter(Context context, List<AccountBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the bean, so callers that need the record must index
		// list directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		GetLayout getlayout;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.bankcard_listview_item, null);
			getlayout = new GetLayout();
			getlayout.type = (ImageView) view.findViewById(R.id.account_type);
			getlayout.name = (TextView) view.findViewById(R.id.bank_item_name);
			getlayout.number = (TextView) view.findViewById(R.id.bank_item_number);
			getlayout.account_linear = (LinearLayout) view.findViewById(R.id.account_linear);
			view.setTag(getlayout);
		}else {
			getlayout = (GetLayout) view.getTag();
		}
		// Takes the last four characters of the bank code for every row, before the type is
		// checked, so every code needs at least four characters; e.g. 1234567890 gives 7890.
		String weihao=list.get(position).getBank_code().substring(list.get(position).getBank_code().length()-4,list.get(position).getBank_code().length());
		// Type 1 shows the full code with the nickname, and type 0 masks all but the last four
		// digits and shows the bank name.
		if (list.get(position).getType().equals("1")) {
			getlayout.type.setImageResource(R.drawable.pay_zhifb);
			getlayout.number.setText(list.get(position).getBank_code());
			getlayout.name.setText(list.get(position).getBank_nickname());
			getlayout.account_linear.setBackgroundResource(R.drawable.alibb);
		}else if (list.get(position).getType().equals("0")) {
			getlayout.type.setImageResource(R.drawable.pay_yingang);
			getlayout.number.setText("**** **** **** "+weihao);
			getlayout.name.setText(list.get(position).getBank_name());
			getlayout.account_linear.setBackgroundResource(R.drawable.yinhang);
		}
		return view;
	}
	class GetLayout{
		ImageView type;
		TextView name;
		TextView number;
		LinearLayout account_linear;
	}
}
