/*
 * Wallet home screen. It shows the cached balance and, while the screen is built, fires two
 * requests that fill in the bound bank-card count and the coupon count. The bank-card row branches
 * on that count. With no card and no payment password it starts the PaypassActivity setup flow.
 * With no card but a password it opens a bottom popup, the server verifies the password, and on
 * success AddBankcardActivity opens. With cards it opens BankcardActivity. A rejected password
 * opens a dialog offering recovery or retry, and retry reopens the same popup, so popup, check and
 * dialog form a loop until the user leaves.
 */
package com.android.ui.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.base.BaseActivity;
import com.android.base.ParentDialog;
import com.android.bean.PersoninfoBean;
import com.android.bier.R;
import com.android.constant.Constants;
import com.android.ui.login.LoginActivity;
import com.android.view.OnPasswordInputFinish;
import com.android.view.PasswordView;
import com.android.xutils.Helper;
import com.android.xutils.ResultListener;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

// 余额
public class WalletActivity extends BaseActivity {
	
	private RelativeLayout wallet_bangdingyinhangka;		// 绑定银行卡
	/**
	 * Holds either the card count as digits or the text "未绑定". onClick branches on that exact
	 * text, so it must stay in step with what getCardlist writes.
	 */
	private TextView wallet_bangding;						// 绑定的银行卡数量
	
	private RelativeLayout wallet_black;					// 返回
	private RelativeLayout wallet_check_record;				// 查看我的余额
	private TextView wallet_money;							// 钱数
	private RelativeLayout wallet_tixian;					// 提现
	private RelativeLayout wallet_zijinmingxi;				// 资金明细
	
	private RelativeLayout wallet_youhui;					// 优惠券
	/**
	 * Shows a count such as "3张", or "无", as set by getCoupon.
	 */
	private TextView wallet_youhuijuan;						// 优惠劵数量
	
	@Override
	public void onClick(View v) {
		switch ( v.getId() ) {
		case R.id.wallet_bangdingyinhangka:												// 绑定银行卡
			// Until getCardlist's reply arrives, the label keeps whatever text the layout gave it,
			// and a tap is judged on that text.
			if( "未绑定".equals(wallet_bangding.getText().toString().trim()) ){
				// A cashpass equal to the literal two-quote string is taken to mean no payment
				// password is set. PaynewpassActivity replaces it with the new password once setup
				// succeeds.
				if( PersoninfoBean.cashpass.equals("''") )								// 现在没有支付密码
				{
					startActivity(new Intent(this, PaypassActivity.class));				// 设置支付密码
					// The setup flow ends in AddBankcardActivity, not back here, so the wallet is
					// finished now.
					finish();
				}
				else		// 已经有支付密码
				{
					payPopupWindow();
				}
			}
			else	// 已绑定
			{
				startActivity(new Intent(this, BankcardActivity.class));		// 银行卡列表
				finish();
			}
			break;
		case R.id.wallet_black:															// 返回
			Intent intent = new Intent();
			// Result code 9 reaches an activity that started this one for a result, and the Intent
			// carries no extras.
			setResult(9, intent);
			finish();
			break;
		case R.id.wallet_check_record:													// 我的余额
			// Goes to the same screen as the funds-details row below.
			startActivity(new Intent(this, MoneyDetailsActivity.class));
			break;
		case R.id.wallet_tixian:														// 提现
			startActivity(new Intent(this, WithdrawCashActivity.class));
			break;
		case R.id.wallet_zijinmingxi:													// 资金明细
			startActivity(new Intent(this, MoneyDetailsActivity.class));
			break;
		case R.id.wallet_youhui:														// 优惠券
			startActivity( new Intent(this, CouponActivity.class) );
			// Unlike the other navigation rows, the coupon row also finishes the wallet.
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected int layoutID() {
		return R.layout.activity_wallet;
	}
	@Override
	protected void initUI() {
		
		wallet_bangding = (TextView) findViewById(R.id.wallet_bangding);				// 绑定的银行卡数量
		// Each request is started only after its target TextView is looked up, because the
		// callback writes straight into that field.
		getCardlist();
		
		wallet_youhuijuan = (TextView) findViewById(R.id.wallet_youhuijuan);			// 优惠劵数量
		getCoupon();
		
		wallet_bangdingyinhangka = (RelativeLayout) findViewById(R.id.wallet_bangdingyinhangka);	// 绑定银行卡
		wallet_bangdingyinhangka.setOnClickListener(this);
		
		wallet_black = (RelativeLayout) findViewById(R.id.wallet_black);				// 返回
		wallet_black.setOnClickListener(this);
		wallet_check_record = (RelativeLayout) findViewById(R.id.wallet_check_record);	// 查看我的余额
		wallet_check_record.setOnClickListener(this);
		wallet_money = (TextView) findViewById(R.id.wallet_money);						// 钱的数值
		// The balance is read once from PersoninfoBean.money while the screen is built, and
		// nothing here refreshes it.
		wallet_money.setText(PersoninfoBean.money);
		wallet_tixian = (RelativeLayout) findViewById(R.id.wallet_tixian);				// 提现
		wallet_tixian.setOnClickListener(this);
		wallet_zijinmingxi = (RelativeLayout) findViewById(R.id.wallet_zijinmingxi);	// 资金明细
		wallet_zijinmingxi.setOnClickListener(this);
		
		wallet_youhui = (RelativeLayout) findViewById(R.id.wallet_youhui);				// 优惠
		wallet_youhui.setOnClickListener(this);
	}
	
	/**
	 * 获取优惠卷数量
	 */
	public void getCoupon() {
		// Both requests started in initUI call startDialog, and each callback stops the dialog on
		// success and on failure.
		ParentDialog.startDialog(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("authkey", Constants.authkey);
		Helper.Post("https://service.example/api/api.coupon.index.php?", params, new ResultListener() {

			@Override
			public void onSuccess(String result) {
				Log.d("---优惠劵数量---", result);
				try {
					// stopDialog runs before parsing, so the dialog closes even when the body is
					// not valid JSON.
					ParentDialog.stopDialog();
					JSONObject jsObject = new JSONObject(result);
					if( "1".equals( jsObject.optString("r") ) ) {
						// "data" is read as a string and reparsed as an array whose length is the
						// coupon count. Three entries show "3张" and an empty array shows "无". A
						// reply whose "r" is not "1" leaves the label unchanged.
						JSONArray jsArr = new JSONArray(jsObject.optString("data"));
						if( jsArr.length() != 0 )
						{
							wallet_youhuijuan.setText(jsArr.length() + "张");
						}
						else
						{
							wallet_youhuijuan.setText("无");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String error) {
				ParentDialog.stopDialog();
			}
		});
	}

	/**
	 * 获取绑定的银行卡数量
	 */
	public void getCardlist() {
		ParentDialog.startDialog(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("authkey", Constants.authkey);
		Helper.Post("https://service.example/api/api.bank.index.php?", params, new ResultListener() {

			@Override
			public void onSuccess(String result) {
				Log.d("---账户列表----", result);
				try {
					ParentDialog.stopDialog();
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.optString("r").equals("1")) {					// 获取成功
						// getJSONArray throws when "data" is missing or not an array, and the
						// catch then leaves the label unchanged.
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						if( jsonArray.length() != 0 ) {
							// For example, two cards show "2", while an empty array shows "未绑定",
							// which is the text onClick tests for.
							wallet_bangding.setText(jsonArray.length() + "");
						}
						else {
							wallet_bangding.setText("未绑定");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String error) {
				ParentDialog.stopDialog();
			}
		});
	}
	
	// 校验支付密码
	public void checkCashpass(String pass) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("authkey", Constants.authkey);
		// Same user-settings endpoint that PaynewpassActivity calls with type "1". Here type "3"
		// checks the entered password, and the reply picks the next screen.
		params.addBodyParameter("type", "3");
		params.addBodyParameter("cashpass", pass);
		Helper.Post("https://service.example/api/api.user.set.php?", params, new ResultListener() {

			@Override
			public void onSuccess(String result) {
				Log.d("-绑定账户验证-", result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					if( jsonObject.optString("r").equals("1") ) {
						// The wallet stays open under AddBankcardActivity, unlike the login
						// branches, which finish it.
						startActivity(new Intent(WalletActivity.this, AddBankcardActivity.class));
					}
					else if (jsonObject.optString("r").equals("2")) {
						ParentDialog.stopDialog();
						Toast.makeText(WalletActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(WalletActivity.this, LoginActivity.class));
						finish();
					}
					else if("参数错误".equals(jsonObject.optString("msg"))) {
						ParentDialog.stopDialog();
						Toast.makeText(WalletActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(WalletActivity.this, LoginActivity.class));
						finish();
					}
					else {
						// Any other reply, including a rejected password, opens the
						// recover-or-retry dialog. The "r" value "2" is checked before the message
						// text.
						resultDialog(WalletActivity.this);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String error) {
				Toast.makeText(WalletActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 支付密码错误提示dialog
	 * @param activity
	 */
	public void resultDialog(Activity activity) {

		LinearLayout check_layout = (LinearLayout)LayoutInflater.from(activity).inflate(R.layout.dialog_checkpass, null);
		final Dialog dialog = new Dialog(activity, R.style.dialog);
        dialog.setContentView(check_layout);
        dialog.show();
        
        TextView checkpass_find = (TextView) check_layout.findViewById(R.id.checkpass_find);		// 带你找回
        TextView checkpass_again = (TextView) check_layout.findViewById(R.id.checkpass_again);		// 重新输
        
        checkpass_find.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			
    			// Recovery opens FindpaypassInfoActivity and closes both the wallet and the
    			// dialog.
    			startActivity(new Intent(WalletActivity.this, FindpaypassInfoActivity.class));
    			finish();
    			dialog.dismiss();
    		}
    	});
        checkpass_again.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			
    			// Retry reopens the input popup and then dismisses this dialog, which restarts the
    			// enter-and-verify cycle.
    			payPopupWindow();
    			dialog.dismiss();
    		}
    	});
	}
	
	// 支付密码输入弹窗
	protected void payPopupWindow() {
		// 绑定布局
		View popupWindowView = getLayoutInflater().inflate(R.layout.pop, null);
		// 新建PopupWindow实例
		final PopupWindow popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 设置动画
		popupWindow.setAnimationStyle(R.style.AnimationBottomFade);
		// 设置背景
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// The fully transparent drawable gives the popup a background with no colour of its own.
		// The dimming comes from backgroundAlpha instead.
		popupWindow.setBackgroundDrawable(dw);
		// 显示位置
		View view = getLayoutInflater().inflate(R.layout.activity_main, null);
		popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// 设置背景透明度
		backgroundAlpha(0.5f);
		// 设置关闭监听
		popupWindow.setOnDismissListener(new popupDismissListener());
		
		// 设置触摸的监听
		popupWindowView.setOnTouchListener(new View.OnTouchListener() {
			// Returning false leaves every touch to the popup's children, so this listener does
			// not change input handling.
			public boolean onTouch(View pView, MotionEvent pEvent) {
				return false;
			}
		});
		
		// 取消按钮
		RelativeLayout pop_cancel = (RelativeLayout) popupWindowView.findViewById(R.id.pop_cancel);
		pop_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing goes through popupDismissListener, which restores the window's
				// opacity.
				popupWindow.dismiss();
			}
		});
		
		final PasswordView pop_view = (PasswordView) popupWindowView.findViewById(R.id.pop_view);
		pop_view.setOnFinishInput(new OnPasswordInputFinish() {
			@Override
			public void inputFinish() {
				// Dismissing first restores full window opacity before the network check starts.
				// No loading dialog is shown for the check.
				popupWindow.dismiss();
				
				// The six-digit string comes from PasswordView once its input-finished callback
				// fires. checkCashpass then decides between AddBankcardActivity, login, or the
				// retry dialog.
				checkCashpass(pop_view.getStrPassword());
			}
		});
	}
	
	// 设置窗口背景透明度
	public void backgroundAlpha(float bgAlpha) {
		// Dims or restores the whole activity window: 0.5 while the password popup is open, 1 once
		// it is dismissed.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
	
	/**
	 * Pairs with backgroundAlpha(0.5f) in payPopupWindow. Cancel and finished input both dismiss
	 * the popup and so pass through here.
	 */
	class popupDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}
}
