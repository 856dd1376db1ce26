/*
 * Renders withdrawal records from WithdrawBean into deal_item rows: bank name with the card's last
 * four digits, request status text, time and amount. Rows are recycled through the getWithdraw
 * holder kept in the view tag. What the two bank columns show depends on both the bank name and
 * the length of bank_code.
 */
package com.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.bean.WithdrawBean;
import com.android.bier.R;

import java.util.List;

public class WithdrawAdapter extends BaseAdapter {
	public List<WithdrawBean> list;
	public Context context;

	public WithdrawAdapter(List<WithdrawBean> list, Context context) {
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
	public View getView(int position, View convertView, ViewGroup arg2) {
		getWithdraw gWithdraw;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.deal_item, null);
			gWithdraw = new getWithdraw();
			gWithdraw.bankcode = (TextView) convertView
					.findViewById(R.id.deal_weihao);
			gWithdraw.time = (TextView) convertView.findViewById(R.id.deal_time);
			gWithdraw.bankname = (TextView) convertView
					.findViewById(R.id.deal_bank);
			gWithdraw.value = (TextView) convertView
					.findViewById(R.id.deal_money);
			gWithdraw.status = (TextView) convertView
					.findViewById(R.id.deal_state);
			convertView.setTag(gWithdraw);
		} else {
			gWithdraw = (getWithdraw) convertView.getTag();
		}
		// bicode and ecode bound the last four characters of bank_code. substring is only reached
		// when the code is longer than five characters, so bicode is at least 2 there. Example:
		// "6222021234" has length 10, so substring(6, 10) is "1234", shown as "(1234)".
		String bcode = list.get(position).getBank_code();
		int bicode = bcode.length() - 4;
		int ecode = bcode.length();
		// One named payment channel hides the code view and shows only its name. A code of five
		// characters or fewer hides the code and shows the placeholder text in place of the bank
		// name. Visibility is set in every branch because a recycled row may carry the other
		// state.
		if (list.get(position).getBank_name().equals("支付宝")) {
			gWithdraw.bankcode.setVisibility(View.GONE);
			gWithdraw.bankname.setText(list.get(position).getBank_name());
		} else if (bcode.length() > 5) {
			gWithdraw.bankcode.setVisibility(View.VISIBLE);
			String tmpcode = bcode.substring(bicode, ecode);
			gWithdraw.bankcode.setText("(" + tmpcode + ")");
			gWithdraw.bankname.setText(list.get(position).getBank_name());
		} else {
			gWithdraw.bankcode.setVisibility(View.GONE);
			gWithdraw.bankname.setText("暂无");
		}
		// Status "0", "1" and "2" map to pending, succeeded and failed. Any other value leaves the
		// previous row's text in place.
		if (list.get(position).getStatus().equals("0")) {
			gWithdraw.status.setText("申请中");
		} else if (list.get(position).getStatus().equals("1")) {
			gWithdraw.status.setText("申请成功");
		} else if (list.get(position).getStatus().equals("2")) {
			gWithdraw.status.setText("申请失败");
		}
		gWithdraw.time.setText(list.get(position).getTime());
		gWithdraw.value.setText(list.get(position).getValue());
		return convertView;
	}

	class getWithdraw {
		TextView time;
		TextView bankname;
		TextView bankcode;
		TextView value;
		TextView status;
	}
}
