/*
 * Shows the store's accepted orders that are waiting for delivery in a list, with the store's
 * hours and order count in a header. onCreateView binds the views, then fires the profile request
 * and the order-list request. The order list is fetched again when the refresh text is tapped and
 * whenever a DYNAMICACTION broadcast arrives while the view exists. Each request posts the shared
 * authkey and parses the JSON reply on success. An r of "1" fills the views, while an r of "2" or
 * the "参数错误" message sends the user to LoginActivity and finishes the host activity.
 */
package com.android.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.adapter.BillOrderAdapter;
import com.android.base.ParentDialog;
import com.android.bean.BillOrderBean;
import com.android.bier.R;
import com.android.constant.Constants;
import com.android.ui.login.LoginActivity;
import com.android.xutils.Helper;
import com.android.xutils.ResultListener;
import com.lidroid.xutils.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 接单 已接单（待配送）订单
 */
public class BillFragment extends Fragment {

	private BillOrderAdapter bill_adapter;
	/**
	 * Backing list for the adapter, shared by getOrder and getOrder_1; only getOrder_1 clears it
	 * before refilling.
	 */
	public List<BillOrderBean> bill_list = new ArrayList<BillOrderBean>();
	private ListView bill_listview;
	private TextView bill_uptime;
	private TextView bill_number;
	private TextView bill_no;
	private TextView bill_refresh;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View activity_bill = inflater.inflate(R.layout.activity_bill, null);
		findID(activity_bill);
		getPersoninfo();
		getOrder_1();
		Log.d("--billfragment-------------------------------------", "cccccc");
		 // 要接收的广播
		IntentFilter dynamic_filter = new IntentFilter();  
        dynamic_filter.addAction(DYNAMICACTION);
        // Registered through the host activity's context; the receiver lives from here until
        // onDestroyView.
        getActivity().registerReceiver(dynamicReceiver, dynamic_filter);
		return activity_bill;
	}
	@Override
	public void onDestroyView() {
		// 与 onCreateView 里的注册成对
		getActivity().unregisterReceiver(dynamicReceiver);
		super.onDestroyView();
	}
	private static final String DYNAMICACTION = "com.android.bier.dynamicreceiver";
	private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {  
       @Override  
       public void onReceive(Context context, Intent intent) {  
            // 这里可以得到发送过来的消息  
           if (intent.getAction().equals(DYNAMICACTION)) {  
                intent.getStringExtra("msg");  
                getOrder_1();
            }  
        }  
    };
	public void findID(View v){
		bill_listview = (ListView) v.findViewById(R.id.bill_listview);
		bill_uptime = (TextView) v.findViewById(R.id.bill_uptime);
		bill_number = (TextView) v.findViewById(R.id.bill_number);
		bill_no = (TextView) v.findViewById(R.id.bill_no);
		bill_refresh = (TextView) v.findViewById(R.id.bill_refresh);
		// The refresh text reloads only the accepted-order list, not the header filled by
		// getPersoninfo.
		bill_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getOrder_1();
			}
		});
	}
	/**
	 * 获取待接单
	 */
	public void getOrder(){
		// Requests orders with status 0. Unlike getOrder_1, this reply nests count and lists under
		// a "data" object and each order's fields under "order_info".
		RequestParams params = new RequestParams();
		params.addBodyParameter("authkey", Constants.authkey);
		params.addBodyParameter("status", "0");
		Helper.Post( "https://shop.example/api/api.order.index.php?", params, new ResultListener() {
			@Override
			public void onSuccess(String arg0) {
				try {
					JSONObject json = new JSONObject(arg0);
					Log.d("------待接订单----",arg0);
					if (json.optString("r").equals("1")) {
						JSONObject data=new JSONObject(json.optString("data"));
						// count is compared as text, so a missing count (optString gives an empty
						// string) takes the list branch and then throws in getJSONArray, which the
						// catch absorbs.
						if (!data.optString("count").equals("0")) {
							bill_no.setVisibility(View.GONE);
							bill_listview.setVisibility(View.VISIBLE);
							JSONArray array=data.getJSONArray("lists");
							for (int i = 0; i < array.length(); i++) {
								BillOrderBean billorder=new BillOrderBean();
								JSONObject json1=(JSONObject) array.get(i);
								JSONObject order_info=new JSONObject(json1.optString("order_info")); 
								Log.d("---订单内容---", order_info+"");
								billorder.setId(json1.optString("id"));
								billorder.setOrderid(json1.optString("orderid"));
								billorder.setAddress(order_info.optString("community")+order_info.optString("address"));
								billorder.setIsmake(order_info.optString("ismake"));
								if(order_info.optString("ismake").equals("1")){
									// The window shows the start as month-day and time and the end
									// as time only, joined by a tilde; both values are epoch
									// seconds converted by getTime and getTime2.
									billorder.setTime(getTime(order_info.optString("make_starttime"))+"~"+getTime2(order_info.optString("make_endtime")));
								}
								billorder.setOther_info(order_info.optString("other_info"));
								billorder.setType(order_info.optString("type"));
								billorder.setPhone(order_info.optString("mobile"));
								// getJSONArray throws when images is absent, which ends the loop
								// through the catch and leaves the rows added so far in bill_list
								// without a new adapter.
								order_info.getJSONArray("images");
								bill_list.add(billorder);
							}
							bill_adapter = new BillOrderAdapter(bill_list,
									getActivity());
							bill_listview.setAdapter(bill_adapter);
						}else{
							bill_no.setVisibility(View.VISIBLE);
							bill_listview.setVisibility(View.GONE);
						}
					}else if(json.optString("r").equals("2")){
						Toast.makeText(getActivity(), "登陆过期",
								Toast.LENGTH_SHORT).show();
						startActivity(new Intent(getActivity(), LoginActivity.class));
						getActivity().finish();
					}
				
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String arg0) {
			}
		});
	}
	public void getPersoninfo(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("authkey", Constants.authkey);
		Helper.Post( "https://shop.example/api/api.user.index.php?", params, new ResultListener() {
			@Override
			public void onSuccess(String arg0) {
				try {
					JSONObject json = new JSONObject(arg0);
					Log.d("------用户信息-------",arg0);
					if (json.optString("r").equals("1")) {
						JSONObject data=new JSONObject(json.optString("data"));
						JSONObject store_info=new JSONObject(data.optString("store_info"));
						// Header values come from data.store_info, the opening hours and the order
						// count, shown exactly as returned.
						bill_uptime.setText(store_info.optString("hours"));
						bill_number.setText(store_info.optString("order_count"));
					}else if("参数错误".equals(json.optString("msg"))){
						startActivity(new Intent(getActivity(), LoginActivity.class));
						getActivity().finish();
					}
					else{
						Toast.makeText(getActivity(), json.optString("msg"), 
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(String arg0) {
			}
		});
	}
	
	public String getTime(String time){
		SimpleDateFormat sdt = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
		// Input is Unix time in seconds, multiplied by 1000 for Date, so "90" becomes 90000 ms. An
		// empty or non-numeric string throws NumberFormatException, which the callers' catch
		// blocks absorb, and that ends the parse.
		String str = sdt.format(new Date(Long.parseLong(time) * 1000));
		return str;
	}
	public String getTime2(String time){
		SimpleDateFormat sdt = new SimpleDateFormat("HH:mm", Locale.getDefault());
		String str = sdt.format(new Date(Long.parseLong(time) * 1000));
		return str;
	}
	/**
	 * A message whose what is 2185 triggers the same reload as the refresh text.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2185:
				getOrder_1();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * 获取已接单（待配送）
	 */
	public void getOrder_1() {
		// The loading dialog is closed on every path: after the reply parses, in the catch when it
		// doesn't, and in onFailure.
		ParentDialog.startDialog(getActivity());
		RequestParams params = new RequestParams();
		params.addBodyParameter("authkey", Constants.authkey);
		params.addBodyParameter("type", "1");
		Helper.Post("https://shop.example/api/api.order.list.php?", params, new ResultListener() {
			@Override
			public void onSuccess(String arg0) {
				Log.d("---待到达订单---", arg0);
				try {
					JSONObject json = new JSONObject(arg0);
					ParentDialog.stopDialog();
					if (json.optString("r").equals("1")) {
						// 有了新列表才清掉旧的，列表还显示着旧的行
						bill_list.clear();
						// In this reply count sits at the top level and the orders are the "data"
						// array itself.
						if (!json.optString("count").equals("0")) {
							JSONArray data = json.getJSONArray("data");
							bill_no.setVisibility(View.GONE);
							bill_listview.setVisibility(View.VISIBLE);
							for (int i = 0; i < data.length(); i++) {
								BillOrderBean billorder=new BillOrderBean();
								JSONObject json1 = (JSONObject) data.get(i);
								billorder.setOrderid(json1.optString("id"));
								billorder.setAddress(json1.optString("community")+json1.optString("address"));
								billorder.setIsmake(json1.optString("ismake"));
								if(json1.optString("ismake").equals("1")){
									// Set only when ismake is "1"; the result has the form MM-dd
									// HH:mm-HH:mm, with a hyphen where getOrder uses a tilde.
									billorder.setTime(getTime(json1.optString("make_starttime"))+"-"+getTime2(json1.optString("make_endtime")));
								}
								billorder.setOther_info(json1.optString("other_info"));
								billorder.setType(json1.optString("type"));
								billorder.setPhone(json1.optString("mobile"));
								JSONArray images=json1.getJSONArray("images");
								// Orders without images leave setImg and setLen uncalled.
								// Otherwise len is the array size and img holds each entry as a
								// string, so two entries give len 2 and a two-element img.
								if (images.length() != 0) {
									String[] img = new String[images.length()];
									billorder.setLen(images.length());//数组长度
									for (int j = 0; j < images.length(); j++) {
										img[j] = images.getString(j);
									}
									billorder.setImg(img);
								}
								bill_list.add(billorder);
							}
							bill_adapter = new BillOrderAdapter(bill_list,
									getActivity());
							// A fresh adapter is built over the same bill_list on every successful
							// load.
							bill_listview.setAdapter(bill_adapter);
						}else{
							bill_no.setVisibility(View.VISIBLE);
							bill_listview.setVisibility(View.GONE);
						}
					}else if(json.optString("r").equals("2")){
						Toast.makeText(getActivity(), "登陆过期",
								Toast.LENGTH_SHORT).show();
						startActivity(new Intent(getActivity(), LoginActivity.class));
						getActivity().finish();
					}else if("参数错误".equals(json.optString("msg"))){
						Toast.makeText(getActivity(), "登陆过期",
								Toast.LENGTH_SHORT).show();
						startActivity(new Intent(getActivity(), LoginActivity.class));
						getActivity().finish();
					}
				} catch (Exception e) {
					ParentDialog.stopDialog();
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(String arg0) {
				ParentDialog.stopDialog();
				// A failure shows a generic network toast and leaves the current list and its
				// visibility unchanged.
				Toast.makeText(bill_no.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
