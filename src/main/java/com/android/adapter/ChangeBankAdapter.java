/*
 * Feeds a ListView of bank cards: each row inflates changebank_item and shows the bank name and
 * the last four characters of the card code from an AccountBean. The backing list starts empty,
 * and getCount follows its size.
 */
package com.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.bean.AccountBean;
import com.android.bier.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 更换银行卡列表 (changebank_item: 银行名和尾号). 页面没有给它数据, 列表为空
 */
public class ChangeBankAdapter extends BaseAdapter {
	private List<AccountBean> list = new ArrayList<AccountBean>();

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids stay stable only while the list order is
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; only its two texts are rewritten below.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.changebank_item, parent, false);
		}
		AccountBean account = list.get(position);
		// A null code becomes "" so the length check cannot throw; "ABCDEFGH" shows "EFGH", and a
		// code of four or fewer characters shows whole.
		String code = account.getBank_code() == null ? "" : account.getBank_code();
		((TextView) convertView.findViewById(R.id.changebank_item_bankname)).setText(account.getBank_name());
		((TextView) convertView.findViewById(R.id.changebank_item_weihao))
				.setText(code.length() > 4 ? code.substring(code.length() - 4) : code);
		return convertView;
	}

}
