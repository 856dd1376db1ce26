/*
 * Receives Getui push broadcasts and branches on the integer "action" extra. For action 10001 it
 * sends a feedback receipt with code 90001 for the task and message ids. It then parses the
 * payload bytes as JSON carrying type, orderid and store_id. It acts only when getBKey is true and
 * the stored store id equals the payload's store_id. Types 1, 2 and 4 to 7 raise MyApplication
 * notifications, each with its own title and sound, while type 3 shows HomeActivity's dialog.
 * Action 10002 reads the client id and discards it.
 */
package com.getui.demo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.bier.R;
import com.android.bier.application.MyApplication;
import com.android.shard.UserSharedPreferences;
import com.android.ui.home.HomeActivity;
import com.igexin.sdk.PushManager;

import org.json.JSONObject;

/**
 * 继承 BroadcastReceiver, 编写重写 onReceive 方法, 该类用于接收个推消息。
 */
public class PushDemoReceiver extends BroadcastReceiver {

    public static StringBuilder payloadData = new StringBuilder();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");

                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                // 第三方回执调用接口
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

                if (payload != null) {
                    // Decoded with the platform default charset.
                    String data = new String(payload);

                    Log.d("GetuiSdkDemo", "receiver payload : " + data);
                    Log.d("---推送---", data);
                    try {
						JSONObject json=new JSONObject(data);
						String type=json.optString("type");
						String orderid=json.optString("orderid");
						String store_id=json.optString("store_id");
						UserSharedPreferences usp=new UserSharedPreferences(context);
						if (usp.getBKey()) {
							// For example, the payload {"type":"2","orderid":"A","store_id":"5"}
							// with a stored id of "5" raises the paid-order notification with the
							// order_pay sound; a stored id of "6" drops it.
							if(usp.getStoreID().equals(store_id)){
								// optString returns "" for missing keys, so these comparisons
								// cannot hit null; unknown types fall through with no action.
								if(type.equals("1")){
									MyApplication.getNotification("1", orderid, "你有一笔新的开锁订单", "请及时处理", R.raw.lockorder);
								}else if(type.equals("2")){
									MyApplication.getNotification("2", orderid, "你有一笔订单已付款", "点击查看", R.raw.order_pay);
									
								}else if(type.equals("3")){
									HomeActivity.getDialog(orderid,R.raw.transfer);
								}else if(type.equals("4")){
									MyApplication.getNotification("4", orderid, "你有一笔转让订单被接受", "点击查看", R.raw.transfer_ok);
									
								}else if(type.equals("5")){
									MyApplication.getNotification("5", orderid, "你有一笔转让订单被拒绝", "点击查看", R.raw.transfer_cancle);
								}else if(type.equals("6")){
									
									MyApplication.getNotification("6", orderid, "你有一笔新的预约订单", "点击查看", R.raw.order_reserve);
								}else if(type.equals("7")){
									MyApplication.getNotification("7", orderid, "你有一笔订单已被取消", "点击查看", R.raw.order_cancle);
								}
							}
						}
					} catch (Exception e) {
						// Malformed JSON is only printed; the feedback receipt has already gone
						// out.
						e.printStackTrace();
					}
                  
                }

                break;

            case 10002:
                // 获取ClientID(CID)
                bundle.getString("clientid");
                
                break;

            default:
                break;
        }
    }
}
