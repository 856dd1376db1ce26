/*
 * Fragment that fetches the signed-in user's money records with one POST carrying
 * Constants.authkey, turns each JSON entry into a DealBean in list_deal, and shows them in a list,
 * or shows the deal_no text instead when none come back. onCreateView wires the views and then
 * calls getdeal, so the views exist before the asynchronous reply arrives. A tap on a row reads
 * list_deal at the same position the adapter shows and opens one of two detail screens, chosen by
 * the entry's to_id. A reply code of 2, or a msg equal to the parameter-error text, sends the user
 * to LoginActivity and closes the host activity.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.adapter.DealAdapter;
import com.android.base.ParentDialog;
import com.android.bean.DealBean;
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

public class DealActivity extends Fragment implements OnItemClickListener {
	/**
	 * Backs the adapter, and a row click indexes into it directly, so its order must match what
	 * the adapter shows.
	 */
	public List<DealBean> list_deal = new ArrayList<DealBean>(); 
	public DealAdapter dealadapter;
	private ListView deal_listview;
	public TextView deal_no;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View activity_deal = inflater.inflate(R.layout.activity_deal, null);
		deal_listview = (ListView)activity_deal.findViewById(R.id.deal_listview);
		deal_listview.setOnItemClickListener(this);
		deal_no = (TextView)activity_deal.findViewById(R.id.deal_no);
		getdeal();
		return activity_deal;
	}

	public void getdeal() {
		// Cleared first so that a repeated call rebuilds the list instead of appending the same
		// records again.
		list_deal.clear();
		ParentDialog.startDialog(getActivity());
		RequestParams params = new RequestParams();
		params.addBodyParameter("authkey", Constants.authkey);
		Helper.Post("https://store.example/api/api.user.money.php?", params,
				new ResultListener() {

					public void onSuccess(String json) {
						Log.d("---交易记录--", json);
						try {
							JSONObject response = new JSONObject(json);
							// The progress dialog is stopped here, before the code check, so every
							// reply that parses closes it whatever r holds.
							ParentDialog.stopDialog();
							if (response.optString("r").equals("1")) {
								JSONArray array = response.getJSONArray("data");
								// An empty data array with r equal to 1 is the no-records case,
								// where the placeholder text replaces the list.
								if (array.length() != 0) {
									deal_no.setVisibility(View.GONE);
									deal_listview.setVisibility(View.VISIBLE);
									for (int i = 0; i < array.length(); i++) {
										JSONObject object = array
												.getJSONObject(i);
										DealBean deal = new DealBean();
										deal.setSn(object.optString("sn"));
										deal.setTime(object
												.optString("dateline_text"));
										deal.setValue(object
												.optString("value"));
										deal.setStatus(object
												.optString("status"));
										deal.setTo_id(object
												.optString("to_id"));
										deal.setBank_code(object.optString("bank_code"));
										list_deal.add(deal);
									}
									// A new adapter is built over the refilled list on each call
									// rather than notifying an existing one.
									dealadapter = new DealAdapter(list_deal,
											getActivity());
									deal_listview.setAdapter(dealadapter);
								} else {
									deal_no.setVisibility(View.VISIBLE);
									deal_listview.setVisibility(View.GONE);
								}
							} else {
								if (response.optString("r").equals("2")) {
									ParentDialog.stopDialog();
									Toast.makeText(getActivity(), "登陆过期",
											Toast.LENGTH_SHORT).show();
									startActivity(new Intent(getActivity(),
											LoginActivity.class));
									getActivity().finish();
								}else if("参数错误".equals(response.optString("msg"))){
	                            		ParentDialog.stopDialog();
	                            		Toast.makeText(getActivity(), "登陆过期", Toast.LENGTH_SHORT).show();
	                            		startActivity(new Intent(getActivity(),LoginActivity.class));
	                            		getActivity().finish();	
	                            	}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					public void onFailure(String error) {
						ParentDialog.stopDialog();
						Toast.makeText(deal_listview.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
					}
                            
				});
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Log.d("---to_id---sn---", list_deal.get(position).getTo_id()+"--"+list_deal.get(position).getSn());
		// A to_id of "0" opens the withdrawal detail screen, which gets amount, bank code and time
		// plus fixed status and title strings; any other to_id opens the order screen keyed by sn.
		if ("0".equals(list_deal.get(position).getTo_id())) {
			Constants.isWallet = true;
			Intent intent = new Intent(getActivity(),
					WalletWithdrawDetailsActivity.class);
			intent.putExtra("deal_value", list_deal.get(position).getValue());
			intent.putExtra("deal_bank_code", list_deal.get(position).getBank_code());
			intent.putExtra("deal_dateline", list_deal.get(position).getTime());
			intent.putExtra("deal_status", "资金冻结中");
			intent.putExtra("deal_details", "交易详情");
			startActivity(intent);
		} else {
			Intent intent = new Intent(getActivity(),WalletOrderDetailsActivity.class);
			intent.putExtra("deal_sn", list_deal.get(position).getSn());
			intent.putExtra("deal_value", list_deal.get(position).getValue());
			startActivity(intent);
		}
	}

}
