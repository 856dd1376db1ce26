/*
 * Binds lock-service orders (BillOrderBean) into list rows and drives each row's actions: a
 * pop-out menu to call the customer, transfer the order or close the menu, a map button and up to
 * four photo thumbnails. Rows reuse a billLayout holder kept in the view tag, and every bind
 * re-attaches the click listeners so each one captures the current position. A transfer runs as a
 * chain: transferOrder asks for a phone number, getUserID looks up a seller id for it, and
 * getTransfer hands the order to that seller. The fields oid, mid, img and the static orderid are
 * shared and are overwritten as rows bind or requests return.
 */
package com.android.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.base.ParentDialog;
import com.android.bean.BillOrderBean;
import com.android.bier.R;
import com.android.bier.tools.DisplayImageOptionsUtil;
import com.android.constant.Constants;
import com.android.map.MapActivity;
import com.android.ui.billphoto.SpaceImageDetailActivity;
import com.android.ui.login.LoginActivity;
import com.android.xutils.Helper;
import com.android.xutils.ResultListener;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillOrderAdapter extends BaseAdapter {
	public List<BillOrderBean> list;
	public Context context;
	/**
	 * Static, and set only when a row's map button is clicked, just before MapActivity starts; the
	 * intent itself carries no order id.
	 */
	public static String orderid="";
	/**
	 * Seller id written by getUserID from the lookup response and then passed to getTransfer.
	 */
	public String mid ="";
	/**
	 * Order id of the row bound most recently, or of the row whose transfer button was clicked
	 * last.
	 */
	public String oid = "";
	public BillOrderAdapter(List<BillOrderBean> list, Context context) {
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
	public View getView(final int position, View view, ViewGroup parent) {
		// Declared final so the click listeners created below can reach this row's views.
		final billLayout layout;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.bill_order_item, null);
			layout = new billLayout();
			
			layout.address = (TextView) view.findViewById(R.id.bill_orderitem_address);
			layout.order_deails = (ImageView) view.findViewById(R.id.order_deails);
			layout.order_deails_call = (ImageView) view.findViewById(R.id.order_deails_call);
			layout.order_deails_cancle = (ImageView) view.findViewById(R.id.order_deails_cancle);
			layout.order_deails_transfer = (ImageView) view.findViewById(R.id.order_deails_transfer);
			layout.time = (TextView) view.findViewById(R.id.bill_orderitem_time);
			layout.type = (TextView) view.findViewById(R.id.bill_orderitem_claim_kaisuo);
			layout.cause = (TextView) view.findViewById(R.id.bill_orderitem_details);
			layout.bill_time_tv = (TextView) view.findViewById(R.id.bill_time_tv);
			
			layout.time_layout = (RelativeLayout) view.findViewById(R.id.bill_orderitem_time_relat);
			layout.cause_layout = (RelativeLayout) view.findViewById(R.id.bill_orderitem_details_relative);
			layout.lockphoto_layout = (RelativeLayout) view.findViewById(R.id.bill_orderitem_photo);
			layout.up_btn = (RelativeLayout) view.findViewById(R.id.bill_orderitem_upslide);
			layout.photo_layout = (RelativeLayout) view.findViewById(R.id.bill_orderitem_photo);
			layout.img1 = (ImageView) view.findViewById(R.id.bill_orderitem_photo_img1);
			layout.img2 = (ImageView) view.findViewById(R.id.bill_orderitem_photo_img2);
			layout.img3 = (ImageView) view.findViewById(R.id.bill_orderitem_photo_img3);
			layout.img4 = (ImageView) view.findViewById(R.id.bill_orderitem_photo_img4);
			
			layout.order_reserve = (ImageView) view.findViewById(R.id.order_reserve);
			
			view.setTag(layout);
		}else {
			layout = (billLayout) view.getTag();
		}
		oid = list.get(position).getOrderid();
		layout.address.setText(list.get(position).getAddress());
		// Listeners are set again on every bind, replacing any left on a recycled view, so each
		// captures this call's position. The details button swaps itself for call, transfer and
		// cancel buttons, and each of those closes the menu again before acting.
		layout.order_deails.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					layout.order_deails_call.setVisibility(View.VISIBLE);
					layout.order_deails_transfer.setVisibility(View.VISIBLE);
					layout.order_deails_cancle.setVisibility(View.VISIBLE);
					layout.order_deails.setVisibility(View.GONE);
			}
		});
		layout.order_deails_call.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				layout.order_deails_cancle.setVisibility(View.GONE);
				layout.order_deails.setVisibility(View.VISIBLE);
				layout.order_deails_call.setVisibility(View.GONE);
				layout.order_deails_transfer.setVisibility(View.GONE);
				// Closes the menu first, then asks for confirmation before dialing this row's
				// phone number.
				call(list.get(position).getPhone());
				
			}
		});
		layout.order_deails_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				layout.order_deails_cancle.setVisibility(View.GONE);
				layout.order_deails.setVisibility(View.VISIBLE);
				layout.order_deails_call.setVisibility(View.GONE);
				layout.order_deails_transfer.setVisibility(View.GONE);
				
			}
		});
		layout.order_deails_transfer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				layout.order_deails_cancle.setVisibility(View.GONE);
				layout.order_deails.setVisibility(View.VISIBLE);
				layout.order_deails_call.setVisibility(View.GONE);
				layout.order_deails_transfer.setVisibility(View.GONE);
				// transfer the order of this row, not the last one bound
				oid = list.get(position).getOrderid();
				transferOrder();
				
			}
		});
		//订单类型
		if (list.get(position).getType().equals("1")) {
			layout.type.setText("开锁");
		}else if (list.get(position).getType().equals("2")) {
			layout.type.setText("换锁");
		}
		//开锁时间
		if (list.get(position).getIsmake().equals("0")) {
			// Ismake 0 is an immediate job, so the reservation badge and the time field are
			// hidden; ismake 1 shows both, with the booked time.
			layout.order_reserve.setVisibility(View.GONE);
			layout.bill_time_tv.setText("立即开锁");
			layout.time.setVisibility(View.GONE);
			
		}else if (list.get(position).getIsmake().equals("1")) {
			layout.order_reserve.setVisibility(View.VISIBLE);
			layout.bill_time_tv.setText("预约时间：");
			layout.time.setVisibility(View.VISIBLE);
			layout.time.setText(list.get(position).getTime());
		}
		
		//其他消息
		if (list.get(position).getOther_info().equals("")||list.get(position).getOther_info().equals("null")) {
			// Both an empty string and the literal text "null" count as no extra information and
			// hide the row.
			layout.cause_layout.setVisibility(View.GONE);
		}else {
			layout.cause_layout.setVisibility(View.VISIBLE);
			layout.cause.setText(list.get(position).getOther_info());
		}
		
		
		//判断图片张书并显示
		if (list.get(position).getLen() == 0) {
			// A length of 0 hides the whole photo area and leaves the thumbnails untouched.
			layout.photo_layout.setVisibility(View.GONE);
		}else {
			layout.photo_layout.setVisibility(View.VISIBLE);
			// The freshly sized array is replaced at once by getImg(), so the number of thumbnails
			// shown follows that array's length, not getLen(); e.g. getLen() of 3 with a two-path
			// array shows only img1 and img2.
			img=new String[list.get(position).getLen()];
			img=list.get(position).getImg();
			// Paths are relative and are joined to the image host, and ImageLoader fills each
			// ImageView asynchronously using the shared display options.
			ImageLoader imageLoader = ImageLoader.getInstance();
			Log.d("---图片url---", "https://img.example"+list.get(position).getImg());
			if (img.length == 1) {
				if (img[0].equals("")) {
					// A single path that is blank counts as no photo and hides the area.
					layout.photo_layout.setVisibility(View.GONE);
				}else {
					// Each branch sets the visibility of all four thumbnails, because a recycled
					// row may still show images from an earlier order.
					layout.img1.setVisibility(View.VISIBLE);
					imageLoader.displayImage("https://img.example"+img[0],layout.img1,DisplayImageOptionsUtil.getOptions());
					layout.img2.setVisibility(View.GONE);
					layout.img3.setVisibility(View.GONE);
					layout.img4.setVisibility(View.GONE);
				}
				
			}else if (img.length == 2) {
				layout.img1.setVisibility(View.VISIBLE);
				layout.img2.setVisibility(View.VISIBLE);
				imageLoader.displayImage("https://img.example"+img[0],layout.img1,DisplayImageOptionsUtil.getOptions());
				imageLoader.displayImage("https://img.example"+img[1],layout.img2,DisplayImageOptionsUtil.getOptions());
				layout.img3.setVisibility(View.GONE);
				layout.img4.setVisibility(View.GONE);
			}else if (img.length == 3) {
				layout.img1.setVisibility(View.VISIBLE);
				layout.img3.setVisibility(View.VISIBLE);
				layout.img2.setVisibility(View.VISIBLE);
				imageLoader.displayImage("https://img.example"+img[0],layout.img1,DisplayImageOptionsUtil.getOptions());
				imageLoader.displayImage("https://img.example"+img[1],layout.img2,DisplayImageOptionsUtil.getOptions());
				imageLoader.displayImage("https://img.example"+img[2],layout.img3,DisplayImageOptionsUtil.getOptions());
				layout.img4.setVisibility(View.GONE);
			}else if (img.length == 4) {
				layout.img1.setVisibility(View.VISIBLE);
				layout.img2.setVisibility(View.VISIBLE);
				layout.img3.setVisibility(View.VISIBLE);
				layout.img4.setVisibility(View.VISIBLE);
				imageLoader.displayImage("https://img.example"+img[0],layout.img1,DisplayImageOptionsUtil.getOptions());
				imageLoader.displayImage("https://img.example"+img[1],layout.img2,DisplayImageOptionsUtil.getOptions());
				imageLoader.displayImage("https://img.example"+img[2],layout.img3,DisplayImageOptionsUtil.getOptions());
				imageLoader.displayImage("https://img.example"+img[3],layout.img4,DisplayImageOptionsUtil.getOptions());
			}
		}
		
		
		
		
		
		//上滑，跳转至地图界面
		layout.up_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, MapActivity.class);
				// Reads the order from list by the captured position at click time, not from oid.
				orderid = list.get(position).getOrderid();
				context.startActivity(intent);
			}
		});
		layout.img1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each thumbnail opens the detail screen with its full URL, the row position, its
				// on-screen location and its size. The path is re-read from list by position
				// rather than from the shared img field, because img holds the paths of whichever
				// row was bound last.
				Intent i = new Intent(context,SpaceImageDetailActivity.class);
				i.putExtra("images", "https://img.example"+list.get(position).getImg()[0]);  
				i.putExtra("position", position);
				int[] location =new int[2];
				layout.img1.getLocationOnScreen(location);
				i.putExtra("locationX", location[0]);
				i.putExtra("locationY", location[1]);
				
				i.putExtra("width", layout.img1.getWidth());
				i.putExtra("height", layout.img1.getHeight());
				// The cast that follows requires context to be an Activity, and passing zero for
				// both animations turns off the default window transition.
				context.startActivity(i);
				((Activity)context).overridePendingTransition(0, 0);
				
			}
		});
		layout.img2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context,SpaceImageDetailActivity.class);
				i.putExtra("images", "https://img.example"+list.get(position).getImg()[1]);  
				i.putExtra("position", position);
				int[] location =new int[2];
				layout.img2.getLocationOnScreen(location);
				i.putExtra("locationX", location[0]);
				i.putExtra("locationY", location[1]);
				
				i.putExtra("width", layout.img2.getWidth());
				i.putExtra("height", layout.img2.getHeight());
				context.startActivity(i);
				((Activity)context).overridePendingTransition(0, 0);
			}
		});
		layout.img3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context,SpaceImageDetailActivity.class);
				i.putExtra("images", "https://img.example"+list.get(position).getImg()[2]);  
				i.putExtra("position", position);
				int[] location =new int[2];
				layout.img3.getLocationOnScreen(location);
				i.putExtra("locationX", location[0]);
				i.putExtra("locationY", location[1]);
				
				i.putExtra("width", layout.img3.getWidth());
				i.putExtra("height", layout.img3.getHeight());
				context.startActivity(i);
				((Activity)context).overridePendingTransition(0, 0);
			}
		});
		layout.img4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context,SpaceImageDetailActivity.class);  
				i.putExtra("images", "https://img.example"+list.get(position).getImg()[3]);  
				i.putExtra("position", position);  
				int[] location =new int[2];
				layout.img4.getLocationOnScreen(location);
				i.putExtra("locationX", location[0]);
				i.putExtra("locationY", location[1]);
				
				i.putExtra("width", layout.img4.getWidth());
				i.putExtra("height", layout.img4.getHeight());
				context.startActivity(i);
				((Activity)context).overridePendingTransition(0, 0);
			}
		});
		
		return view;
	}
	class billLayout{
		TextView address;
		TextView time;
		TextView type;
		TextView cause;
		ImageView order_deails;
		ImageView order_deails_call;
		ImageView order_deails_cancle;
		ImageView order_deails_transfer;
		TextView bill_time_tv;
		
		RelativeLayout time_layout;
		RelativeLayout cause_layout;
		RelativeLayout lockphoto_layout;//图片
		RelativeLayout photo_layout;
		RelativeLayout up_btn;//上滑
		ImageView img1;
		ImageView img2;
		ImageView img3;
		ImageView img4;
		
		ImageView order_reserve;
	}
	/**
	 * Scratch array shared by all rows; getView overwrites it on every bind that has photos.
	 */
	String [] img;
	//拨打电话弹窗
	public void call(String tel) {
		// Shows the phone number in a dialog, and only the confirm button dials it.
		LinearLayout call_layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.call_dialog, null);
		final Dialog dialog = new Dialog(context,R.style.dialog);
		dialog.setContentView(call_layout);
		dialog.show();
		final TextView phone_call = (TextView) call_layout.findViewById(R.id.phone_call);
		final TextView call_ok = (TextView) call_layout.findViewById(R.id.call_ok);
		final TextView call_cancel = (TextView) call_layout.findViewById(R.id.call_cancel);
		phone_call.setText(tel);
		call_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials at once without showing the dialer, and it needs the
				// CALL_PHONE permission.
				Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));  
				//启动  
				context.startActivity(phoneIntent);
			}
		});
		call_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		
	}
	//图片网络加载
	public Bitmap getBitmap(String str) throws Exception {
		// Blocking download with a 5-second connect timeout, so on Android it must run off the
		// main thread. Any status other than 200 returns null, and connection or read errors
		// propagate as exceptions.
		Bitmap bitmap;
		URL url = new URL(str);
		HttpURLConnection conn = (HttpURLConnection) url
				.openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == 200) {
			InputStream inputStream = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} else {
			bitmap = null;
		}
		return bitmap;
	}
	//订单转让弹窗
	public void transferOrder() {
		// Opens a dialog that asks for the phone number of the account that will receive the
		// order, and touching outside the dialog does not dismiss it.
		LinearLayout transfer_layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.transfer_ensure, null);
		final Dialog dialog = new Dialog(context,R.style.dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(transfer_layout);
		dialog.show();
		final TextView transfer_cancle = (TextView) transfer_layout.findViewById(R.id.transfer_cancle);
		final TextView transfer_ok = (TextView) transfer_layout.findViewById(R.id.transfer_ok);
		final EditText transfer_phone = (EditText) transfer_layout.findViewById(R.id.transfer_dianhua);
		// 记下这一行的订单，行重绑时 oid 会变
		final String id = oid;
		
		transfer_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		transfer_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// OK closes the dialog, trims the entered number and starts the lookup with the
				// order id captured above.
				dialog.dismiss();
				Log.d("-----mobile----", transfer_phone.getText().toString().trim());
				getUserID(transfer_phone.getText().toString().trim(), id);
				
			}
		});
		
		
	
	}
	//用手机号获取用户ID
	public void getUserID(final String phone, final String id) {
		// Opens the shared progress dialog, which stays up through getTransfer and is closed by
		// whichever callback ends the chain. The number is posted as mobile, and an r of 1 means a
		// match was found.
		ParentDialog.startDialog(context);
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", phone);
		Helper.Post("https://shop.example/api/api.store.index.php?", params, new ResultListener() {
			
			@Override
			public void onSuccess(String response) {
				Log.d("-----mobile----", phone);
				Log.d("---搜索商户---", response);
				try {
					JSONObject json = new JSONObject(response);
					if (json.optString("r").equals("1")) {
						// Reads data as text and parses that text as a JSON array.
						JSONArray data = new JSONArray(json.optString("data"));
						
						// When several entries match, the loop leaves mid set to the last one;
						// when none match, mid keeps its earlier value and getTransfer still runs.
						for (int i = 0; i < data.length(); i++) {
							JSONObject obj = data.getJSONObject(i);
							mid = obj.optString("mid");
						}
						Log.d("---mid--orderid---", mid + ":::"+id );
						// The progress dialog is not stopped here, because getTransfer's callbacks
						// close it.
						getTransfer(mid,id);
					}else {
						ParentDialog.stopDialog();
						Toast.makeText(context, json.optString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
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
	//订单转让
	public void getTransfer(String mid,String orderid) {
		// Hands the order to the seller, using the stored authkey. An r of 1 means the request was
		// sent and awaits the other side. An r of 2 means the login has expired: the user is sent
		// to LoginActivity and the current activity is finished, so context must be an Activity.
		// Any other reply shows the server's msg.
		RequestParams params = new RequestParams();
		params.addBodyParameter("authkey", Constants.authkey);
		params.addBodyParameter("orderid", orderid);
		params.addBodyParameter("seller_id", mid);
		Helper.Post("https://shop.example/api/api.order.conversion.php?", params, new ResultListener() {
			
			@Override
			public void onSuccess(String response) {
				Log.d("---转让订单---", response);
				try {
					JSONObject json = new JSONObject(response);
					if (json.optString("r").equals("1")) {
						ParentDialog.stopDialog();
						Toast.makeText(context, "等待对方处理", Toast.LENGTH_SHORT).show();
					}else if (json.optString("r").equals("2")) {
						ParentDialog.stopDialog();
						Toast.makeText(context, "登陆过期", Toast.LENGTH_SHORT).show();
						context.startActivity(new Intent(context,LoginActivity.class));
						((Activity)context).finish();
					}else {
						ParentDialog.stopDialog();
						Toast.makeText(context, json.optString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(String json) {
				// A network failure also ends the chain, so it closes the progress dialog as well.
				ParentDialog.stopDialog();
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
