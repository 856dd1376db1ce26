/*
 * Shows the signed-in user's withdrawal records in a list and opens a details screen for a tapped
 * record. Creating the view starts a POST carrying the stored auth key. Its callback fills
 * withdraw_list, switches between the list and an empty-state text, or sends the user to login
 * when the session has expired. Item taps read the same list by position, so the list order must
 * match the adapter built from it.
 */
package com.android.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.adapter.WithdrawAdapter;
import com.android.base.ParentDialog;
import com.android.bean.WithdrawBean;
import com.android.bier.R;
import com.android.constant.Constants;
import com.android.ui.login.LoginActivity;
import com.android.xutils.Helper;
import com.android.xutils.ResultListener;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WithdrawActivity extends Fragment implements
		AdapterView.OnItemClickListener {
	private ListView withdraw_listview;
	/**
	 * Shared between the network callback, which fills it, and onItemClick, which reads it by
	 * position.
	 */
	public List<WithdrawBean> withdraw_list = new ArrayList<WithdrawBean>();
	public WithdrawAdapter withdrawadapter;
	public TextView withdraw_no;
	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View activity_withdraw = inflater.inflate(R.layout.activity_withdraw,
				null);
		withdraw_listview = (ListView) activity_withdraw
				.findViewById(R.id.withdraw_listview);
		withdraw_listview.setOnItemClickListener(this);
		withdraw_no = (TextView)activity_withdraw
				.findViewById(R.id.withdraw_no);
		// The request is asynchronous, so the view is returned before any rows exist.
		getWithdraw();

		return activity_withdraw;
	}
	public void getWithdraw() {
		// Cleared first so a repeated fetch replaces the rows rather than appending duplicates.
		withdraw_list.clear();
		// The progress dialog stays up until a callback branch stops it.
		ParentDialog.startDialog(getActivity());
		RequestParams params = new RequestParams();
		params.addBodyParameter("authkey", Constants.authkey);
		Helper.Post("https://shop.example/api/api.user.cash.php?", params,
				new ResultListener() {
					@Override
					public void onSuccess(String result) {
						Log.d("---提现记录---", result);
						JSONObject json;
						try {
							json = new JSONObject(result);
							ParentDialog.stopDialog();
							// An r of "1" marks success, with the records under "data".
							if (json.optString("r").equals("1")) {
								JSONArray data = json.getJSONArray("data");
								// An empty array shows the empty-state text instead of the list
								// and returns before any adapter is set.
								if(data.length() == 0){
									withdraw_no.setVisibility(View.VISIBLE);
									withdraw_listview.setVisibility(View.GONE);
									return;
								}
								withdraw_no.setVisibility(View.GONE);
								withdraw_listview.setVisibility(View.VISIBLE);
								for (int i = 0; i < data.length(); i++) {
									JSONObject obj = data.getJSONObject(i);
									WithdrawBean withdraw = new WithdrawBean();
									withdraw.setBank_code(obj
											.optString("bank_code"));
									withdraw.setBank_name(obj
											.optString("bank_name"));
									withdraw.setStatus(obj.optString("status"));
									withdraw.setValue(obj.optString("value"));
									withdraw.setTime(obj.optString("dateline_text"));
									withdraw_list.add(withdraw);
									Log.d("---bank_code---",
											obj.optString("bank_code"));
								}
								// The adapter is built only after every row is added, so positions
								// line up with withdraw_list.
								withdrawadapter = new WithdrawAdapter(withdraw_list,
												getActivity());
								withdraw_listview.setAdapter(withdrawadapter);
								
							} else if (json.optString("r").equals("2")) {
								// Session expired: send the user back to login
								ParentDialog.stopDialog();
								Toast.makeText(getActivity(), "登陆过期",
										Toast.LENGTH_SHORT).show();
								startActivity(new Intent(getActivity(),
										LoginActivity.class));
								getActivity().finish();
							} else if("参数错误".equals(json.optString("msg"))) {
								ParentDialog.stopDialog();
								Toast.makeText(getActivity(), "登陆过期",
										Toast.LENGTH_SHORT).show();
								startActivity(new Intent(getActivity(),
										LoginActivity.class));
								getActivity().finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String result) {
						ParentDialog.stopDialog();
						// Uses the list's context for the toast rather than getActivity().
						Toast.makeText(withdraw_listview.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// This flag is cleared before the details screen opens.
		Constants.isWallet = false;
		Intent intent = new Intent(getActivity(),WalletWithdrawDetailsActivity.class);
		// The position indexes withdraw_list directly, which holds because the adapter was built
		// from that list.
		intent.putExtra("withdraw_value",withdraw_list.get(position).getValue());
		intent.putExtra("withdraw_bank_code",withdraw_list.get(position).getBank_code());
		intent.putExtra("withdraw_dateline",withdraw_list.get(position).getTime());
		String status = withdraw_list.get(position).getStatus();
		// The raw status becomes a label: "1" is success and "2" is failure. Any other value, such
		// as "3" or an empty string, becomes the in-progress label.
		intent.putExtra("withdraw_status","1".equals(status)?"申请成功":"2".equals(status)?"申请失败":"申请中");
		intent.putExtra("withdraw_details","提现详情");
		startActivity(intent);
	}

}
