/*
 * Shows an agreement page in a WebView, with a back control that closes the activity. A static
 * flag in Constants picks both the title and which intent extra supplies the URL. While the page
 * loads, a background thread posts two messages to a main-thread Handler, which opens a spinner
 * dialog and closes it two seconds later.
 */
package com.android.ui.register;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.base.BaseActivity;
import com.android.base.ParentDialog;
import com.android.bier.R;
import com.android.constant.Constants;

/**
 * 注册页面协议
 *
 */
public class AgreementActivity extends BaseActivity {
	/**网页控件**/
	private WebView agreement_webview;
	/**返回**/
	private RelativeLayout agreement_black;
	/**标题**/
	private TextView agreement_name;
	/**网页地址**/
	private String url="";
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.agreement_black://返回
			finish();
			break;

		// Only the back control has a listener here, so other ids fall through unhandled.
		default:
			break;
		}
	}

	@Override
	protected int layoutID() {
		return R.layout.activity_agreement;
	}

	@Override
	protected void initUI() {
		// The worker thread only posts messages, so the dialog calls themselves run on the thread
		// that owns the handler.
		new Thread(runnable).start();  
		agreement_webview=(WebView) findViewById(R.id.agreement_webview);
		setWebview();
		agreement_black=(RelativeLayout) findViewById(R.id.agreement_black);
		agreement_black.setOnClickListener(this);
		agreement_name=(TextView) findViewById(R.id.agreement_name);
		// True uses the "register_xieyi" extra; false uses "apliy_xieyi".
		if (Constants.isAgree) {
			agreement_name.setText("开锁宝服务管理方案");
			url=getIntent().getStringExtra("register_xieyi");
		}else{
			agreement_name.setText("开锁宝提现协议");
			url=getIntent().getStringExtra("apliy_xieyi");
		}
		// Runs after setWebview, so the first load already has JavaScript, zoom and DOM storage
		// settings.
		agreement_webview.loadUrl(url);
	}
	/**
	 * webview设置
	 */
	@SuppressLint("SetJavaScriptEnabled") 
	public void setWebview(){
		agreement_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		agreement_webview.getSettings().setJavaScriptEnabled(true);            //用户交互 
		agreement_webview.getSettings().setSupportZoom(true);//允许缩放
		agreement_webview.getSettings().setBuiltInZoomControls(true);
		agreement_webview.getSettings().setUseWideViewPort(true);//使用广域
		agreement_webview.getSettings().setLoadWithOverviewMode(true);//进行缩小
		agreement_webview.getSettings().setAppCacheEnabled(true);//设置缓存
        agreement_webview.getSettings().setDomStorageEnabled(true);//启用DOM存储
	}
	/** 创建一个 转圈圈的dialog*/
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// These two codes must match the values the runnable sends; any other code is ignored.
			switch (msg.what) {  
			case 1737070743:
				ParentDialog.startDialog(AgreementActivity.this);
				break;
			case 1449431159: 
				ParentDialog.stopDialog();
				break;
			default:
				break;  
			}   
		};
	};  

	 Runnable runnable = new Runnable() {
	        @Override  
	        public void run() {  
	            try {  
	            	   handler.sendEmptyMessage(1737070743);  
	               // The dialog stays up for a fixed 2000 ms, whether or not the page has finished
	               // loading.
	               Thread.sleep(2000);  
	               handler.sendEmptyMessage(1449431159);
	            } catch (Exception e) {  
	                e.printStackTrace();  
	            }  
	        }  
	    };
}
