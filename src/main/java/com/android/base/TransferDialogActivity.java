/*
 * Handles an offered order transfer. getDialog shows a modal dialog, starts a details request that
 * shows the shared loading dialog, and wires accept and decline buttons that each send the
 * decision to the server. All methods are static and use the static context field, which must hold
 * a live Activity before getDialog is called, since the loading dialog casts it to one. The
 * activity's own onCreate only sets up a title-less layout and does not set context.
 */
package com.android.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bier.R;
import com.android.bier.application.MyApplication;
import com.android.constant.Constants;
import com.android.volley.Response;
import com.android.volley.StringRequestPost;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class TransferDialogActivity extends Activity {
	public static Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_transfer_dialog);
	}

	public static void getDialog(final String orderid ){
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// Touches outside do not close the dialog, so the user has to pick one of the two buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// The custom layout replaces the dialog's content after show(), and the two buttons are
		// looked up in it.
		dialog.getWindow().setContentView(R.layout.transfer_order);
		// Details are requested before the buttons are wired. The response is logged; it or a failure
		// closes the loading indicator.
		getOrderDealis(orderid);
		TextView transfer_order_ok = (TextView) dialog
				.findViewById(R.id.transfer_order_ok);
		TextView transfer_order_cancle = (TextView) dialog
				.findViewById(R.id.transfer_order_cancle);
		transfer_order_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Decline sends status "2". The dialog is closed before the request is queued.
				dealTransferOrder(orderid, "2");
			}
		});
		transfer_order_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Accept sends status "1".
				dealTransferOrder(orderid, "1");
			}
		});
	}
	
	/**
	 * 处理转让订单
	 */
	public static void dealTransferOrder(String orderid, String status) {
		// The POST sends authkey, orderid and status as form fields. The reply is only logged; a
		// failed request is told to the user, as the dialog is already gone.
		String j_url = String.format(
				"https://store.shop.example/api/api.order.accept.php?", null);

		// orderid is put into the form unchanged, including when it is null.
		Map<String, String> getorderinfo = new HashMap<String, String>();
		getorderinfo.put("authkey", Constants.authkey);
		getorderinfo.put("orderid", orderid);
		getorderinfo.put("status", status);
		StringRequestPost jsonObjectRequestpost = new StringRequestPost(j_url,
				getorderinfo, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("---处理转让订单---", response);
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
					}
				});
		// The request runs asynchronously on the app's Volley queue, and the listeners are called
		// back on the main thread.
		MyApplication.getRequestQueue().add(jsonObjectRequestpost);

	}

	/**
	 * 获取订单详情
	 */
	public static void getOrderDealis(String orderid) {
		
		// Shows the shared loading dialog. Both the success and the error listener below close it,
		// so it stays up only while the request is in flight.
		ParentDialog.startDialog(context);
		String j_url = String.format(
				"https://store.shop.example/api/api.order.trand.php?", null);

		Map<String, String> getorderinfo = new HashMap<String, String>();
		getorderinfo.put("authkey", Constants.authkey);
		getorderinfo.put("orderid", orderid);
		StringRequestPost jsonObjectRequestpost = new StringRequestPost(j_url,
				getorderinfo, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("---订单详情---", response);
						ParentDialog.stopDialog();
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ParentDialog.stopDialog();
					}
				});
		MyApplication.getRequestQueue().add(jsonObjectRequestpost);

	}
	
}
