/*
 * Lists coupons with their value and expiry, and lets each one be given to a mobile number through
 * a dialog. A tap on a row's give view opens the dialog through getDialog, whose OK button calls
 * GiveCoupon. GiveCoupon turns the server reply into a message code for handler, which switches
 * the dialog between its give, success and failure panels. The dialog's views sit in adapter
 * fields that getDialog fills and handler reads, so handler always works on the most recently
 * opened dialog. A successful give also sends a broadcast.
 */
package com.android.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.base.ParentDialog;
import com.android.bean.CouponBean;
import com.android.bier.R;
import com.android.constant.Constants;
import com.android.ui.login.LoginActivity;
import com.android.xutils.Helper;
import com.android.xutils.ResultListener;
import com.lidroid.xutils.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 奖券适配器
 * */
public class CouponAdapter extends BaseAdapter{
	public Context context;
	public List<CouponBean> list_coupon;
	
	/**
	 * Set by each getDialog call and read by handler. They stay null until a dialog has been
	 * opened, so handler messages must come only after getDialog.
	 */
	public TextView coupon_give_cancle,coupon_give_ok,coupon_ok_ok,coupon_cancle_cancle,coupon_cancle_again;
	public EditText coupon_give_edit;
	public LinearLayout coupon_give_linear,coupon_ok_linear,coupon_cancle_linear;
	
	
	public CouponAdapter(Context context, List<CouponBean> list_coupon) {
		super();
		this.context = context;
		this.list_coupon = list_coupon;
	}

	@Override
	public int getCount() {
		return list_coupon.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		CouponListItem clt;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.couponlist_item, null);
			clt=new CouponListItem();
			clt.coupon_give=(TextView)convertView.findViewById(R.id.coupon_give);
			clt.coupon_money=(TextView)convertView.findViewById(R.id.coupon_money);
			clt.couponitem_time=(TextView)convertView.findViewById(R.id.couponitem_time);
			convertView.setTag(clt);
		}else{
			clt=(CouponListItem) convertView.getTag();
		}
		
		clt.coupon_money.setText(list_coupon.get(position).getDenomination());
		clt.couponitem_time.setText("有效期至"+getTime(list_coupon.get(position).getOverdue_time()));
		
		// The listener is replaced on every bind, so a recycled row gives the coupon at its
		// current position, not the one it was first built for.
		clt.coupon_give.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDialog(list_coupon.get(position).getId());
			}
		});
		
		return convertView;
	}
	
	public String getTime(String time){
		SimpleDateFormat sdt=new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		// time is a count of seconds held in a string, and it is multiplied by 1000 because Date
		// takes milliseconds, so "60" becomes 60000 ms. A non-numeric value makes parseLong throw
		// NumberFormatException.
		String str=sdt.format(new Date(Long.parseLong(time)*1000));
		return str;
	}
	public void getDialog(final String couponid) {
		LinearLayout transfer_layout=(LinearLayout) LayoutInflater.from(context).inflate(R.layout.coupon_give, null);
		final Dialog dialog=new Dialog(context,R.style.dialog);
		// Touches outside the dialog do not close it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(transfer_layout);
		dialog.show();
		
		coupon_give_linear=(LinearLayout)dialog.findViewById(R.id.coupon_give_linear);
		coupon_give_edit=(EditText)dialog.findViewById(R.id.coupon_give_edit);
		coupon_give_cancle=(TextView)dialog.findViewById(R.id.coupon_give_cancle);
		coupon_give_ok=(TextView)dialog.findViewById(R.id.coupon_give_ok);
		
		coupon_ok_linear=(LinearLayout)dialog.findViewById(R.id.coupon_ok_linear);
		coupon_ok_ok=(TextView)dialog.findViewById(R.id.coupon_ok_ok);
		
		coupon_cancle_linear=(LinearLayout)dialog.findViewById(R.id.coupon_cancle_linear);
		coupon_cancle_cancle=(TextView)dialog.findViewById(R.id.coupon_cancle_cancle);
		coupon_cancle_again=(TextView)dialog.findViewById(R.id.coupon_cancle_again);
		
		coupon_give_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GiveCoupon(couponid,coupon_give_edit.getText().toString().trim());
			}
		});
		coupon_ok_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		coupon_give_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		coupon_cancle_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		coupon_cancle_again.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns from the failure panel to the give panel so another number can be
				// entered; the dialog stays open.
				handler.sendEmptyMessage(35190);
			}
		});
	}
	/**
	 * Created in a field initializer, so it binds to the Looper of the thread that constructs the
	 * adapter. Each case makes exactly one of the three panels visible. 12818 follows a successful
	 * give and also sends the broadcast, 17782 follows a refused one, and 35190 comes from the
	 * retry button.
	 */
	public Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 12818:
				coupon_give_linear.setVisibility(View.GONE);
				coupon_ok_linear.setVisibility(View.VISIBLE);
				coupon_cancle_linear.setVisibility(View.GONE);
				setDynamicReceiver();
				break;
			case 17782:
				coupon_give_linear.setVisibility(View.GONE);
				coupon_ok_linear.setVisibility(View.GONE);
				coupon_cancle_linear.setVisibility(View.VISIBLE);
				break;
			case 35190:
				coupon_give_linear.setVisibility(View.VISIBLE);
				coupon_ok_linear.setVisibility(View.GONE);
				coupon_cancle_linear.setVisibility(View.GONE);
				break;
			}
		};
	};
	//发送动态广播
	private static final String DYNAMICACTION="com.bier.coupon.dynamicreceiver";
	public void setDynamicReceiver(){
		Intent intent=new Intent();
		intent.setAction(DYNAMICACTION);
		// The intent carries only the action, with no extras or coupon data, so a receiver learns
		// only that a give succeeded.
		context.sendBroadcast(intent);
	}
	
	/**
	 * Posts authkey, mobile and coupon id. The progress dialog started here is stopped in every
	 * branch and on failure.
	 */
	public void GiveCoupon(String couponid,String phone){
		ParentDialog.startDialog(context);
		RequestParams params=new RequestParams();
		params.addBodyParameter("authkey", Constants.authkey);
		params.addBodyParameter("mobile", phone);
		params.addBodyParameter("coupon_id", couponid);
		Helper.Post("https://store.example/api/api.coupon.giving.php?", params, new ResultListener() {
			
			@Override
			public void onSuccess(String result) {
				Log.d("---赠送优惠劵---", result);
				try{
					JSONObject json=new JSONObject(result);
					String r=json.optString("r");
					// The reply field r decides the outcome. "1" shows the success panel, and "2"
					// or a matching msg sends the user to LoginActivity. Anything else shows the
					// failure panel. Both login branches cast context to Activity, so the adapter
					// must be built with an Activity context.
					if("1".equals(r)){
						ParentDialog.stopDialog();
						handler.sendEmptyMessage(12818);
					}else if("2".equals(r)){
						ParentDialog.stopDialog();
						Toast.makeText(context, "登陆过期", Toast.LENGTH_SHORT).show();
						context.startActivity(new Intent(context,LoginActivity.class));
						((Activity)context).finish();
					}else if("参数错误".equals(json.optString("msg"))){
						ParentDialog.stopDialog();
						Toast.makeText(context, "登陆过期", Toast.LENGTH_SHORT).show();
						context.startActivity(new Intent(context,LoginActivity.class));
						((Activity)context).finish();
					}else{
						ParentDialog.stopDialog();
						handler.sendEmptyMessage(17782);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String json) {
				ParentDialog.stopDialog();
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}
	class CouponListItem{
		TextView coupon_give,coupon_money,couponitem_time;
	}
	
}
