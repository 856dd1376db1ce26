/*
 * Runs the withdrawal screen: it shows the wallet balance, loads the user's bound accounts and
 * preselects the first one, and sends a withdrawal request for a chosen account and amount. On
 * start, getCardlist posts to the bank endpoint, shows either the add row or the account row, and
 * stores the first account's id in the id field. Tapping the account row opens a bottom popup
 * whose list getCardlist2 fills into withdraw_list; picking an entry overwrites the displayed
 * account and id. Adding an account needs the payment password: payPopupWindow collects it,
 * checkCashpass verifies it, and success opens AddaccountActivity while failure opens
 * resultDialog. Every response handler reads the same fields: r "1" is success, and r "2" or msg
 * "参数错误" sends the user to LoginActivity and closes this screen.
 */
package com.android.ui.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.adapter.AccountPopuAdapter;
import com.android.base.BaseActivity;
import com.android.base.ParentDialog;
import com.android.bean.AccountBean;
import com.android.bean.PersoninfoBean;
import com.android.bier.R;
import com.android.constant.Constants;
import com.android.ui.login.LoginActivity;
import com.android.util.MainUtils;
import com.android.view.OnPasswordInputFinish;
import com.android.view.PasswordView;
import com.android.xutils.Helper;
import com.android.xutils.ResultListener;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//提现
public class WithdrawCashActivity extends BaseActivity{
	/**
	 * getCardlist makes withdrawcash_add visible when the user has no bound account and
	 * withdrawcash_zhanghu visible when there is one, so after a successful load only one of the
	 * two shows.
	 */
	private RelativeLayout withdrawcash_add,withdrawcash,withdrawcash_black,withdrawcash_zhanghu;
	private TextView withdrawcash_balance,withdrawcash_next;
	private EditText withdrawcash_balance_edit;
	/**
	 * The bank_id that apply sends. It starts empty and is set either by getCardlist from the
	 * first account or by a selection in the popup list, so apply sends whatever was set last.
	 */
	private String id="";

	private ImageView withdrawcash_zhuanghu_img;
	private TextView withdrawcash_bankname,withdrawcash_number;
	
	/**
	 * Holds the account-list popup so that opening it again can dismiss the old one, and so the
	 * touch and click handlers can close it.
	 */
	private PopupWindow popupwindow = null;
	
	private RelativeLayout popuaccount_relatice;
	private ListView popuaccount_list;
	private LinearLayout popuaccount_add;
	/**
	 * Backing list for the popup adapter, refilled by getCardlist2. onItemClick positions index
	 * into this same list, so it must stay the instance handed to the adapter.
	 */
	public List<AccountBean> withdraw_list=new ArrayList<AccountBean>();
	@Override
	protected int layoutID() {
		return R.layout.activity_withdrawcash;
	}

	@Override
	protected void initUI() {
		withdrawcash_add=(RelativeLayout)findViewById(R.id.withdrawcash_add);
		withdrawcash_balance=(TextView)findViewById(R.id.withdrawcash_balance);
		// The balance is shown as the raw string from PersoninfoBean.money, and onClick compares
		// the typed amount against that same string.
		withdrawcash_balance.setText(PersoninfoBean.money);
		withdrawcash_balance_edit=(EditText)findViewById(R.id.withdrawcash_balance_edit);
		withdrawcash_black=(RelativeLayout)findViewById(R.id.withdrawcash_black);
		withdrawcash_next=(TextView)findViewById(R.id.withdrawcash_next);
		withdrawcash_zhanghu=(RelativeLayout)findViewById(R.id.withdrawcash_zhanghu);
		withdrawcash_add.setOnClickListener(this);
		withdrawcash_black.setOnClickListener(this);
		withdrawcash_next.setOnClickListener(this);
		withdrawcash_zhanghu.setOnClickListener(this);
		withdrawcash_zhuanghu_img=(ImageView)findViewById(R.id.withdrawcash_zhuanghu_img);
		withdrawcash_bankname=(TextView)findViewById(R.id.withdrawcash_bankname);
		withdrawcash_number=(TextView)findViewById(R.id.withdrawcash_number);
		withdrawcash=(RelativeLayout)findViewById(R.id.withdrawcash);
		// The account request starts as soon as the views are bound, so which row shows (add or
		// account) depends on the response.
		getCardlist();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.withdrawcash_black:
			finish();
			break;
		case R.id.withdrawcash_add:
			// When cashpass equals the literal two-character string of two single quotes, the user
			// goes to WithdrawPayActivity to set a password. Any other value means the password
			// popup must be passed before an account can be added.
			if(PersoninfoBean.cashpass.equals("''")){
				startActivity(new Intent(WithdrawCashActivity.this, WithdrawPayActivity.class));
			}else {
				payPopupWindow();
			}
			break;
		case R.id.withdrawcash_zhanghu:
			getPopupAccount();
			break;
		case R.id.withdrawcash_next://提现
			// The amount must be non-blank and match digits with an optional point, or a fraction
			// with a leading point. For example "12", "12.", "12.5" and ".5" pass, while "-3" and
			// "1e2" fail. Passing this check keeps the parseDouble of the input below from
			// throwing.
			if(withdrawcash_balance_edit.getText().toString().trim().equals("")||!withdrawcash_balance_edit.getText().toString().trim().matches("\\d+\\.?\\d*|\\.\\d+")){
				getToast("请输入提现金额", WithdrawCashActivity.this);
			}else if(PersoninfoBean.money.length()>0&&Double.parseDouble(withdrawcash_balance_edit.getText().toString().trim())>Double.parseDouble(PersoninfoBean.money)){
				getToast("提现金额大于钱包余额", WithdrawCashActivity.this);
			}else {
				Log.d("----账户id---", id);
				// The trimmed text is sent as typed, not the parsed number, so "12." reaches the
				// server unchanged.
				apply(id, withdrawcash_balance_edit.getText().toString().trim());
			}
			break;
		default:
			break;
		}
	}
	
	//获取银行卡
	public void getCardlist() {
//		基本参数:array:authkey
		ParentDialog.startDialog(WithdrawCashActivity.this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("authkey", Constants.authkey);
		// Both getCardlist and getCardlist2 call this endpoint. This one uses only the first
		// element of data, to set up the default account.
		Helper.Post("https://store.example/api/api.bank.index.php?",params,new ResultListener() {
			@Override
			public void onSuccess(String response) {
				Log.d("---账户列表----",response);
				try {
					JSONObject json = new JSONObject(response);
					ParentDialog.stopDialog();
					// Any r value other than "1" or "2" whose msg is not "参数错误" falls through
					// every branch, and the layout keeps its initial visibility.
					if(json.optString("r").equals("1")){
						JSONArray data=json.getJSONArray("data");
						if(data.length()==0){
							withdrawcash_add.setVisibility(View.VISIBLE);
							withdrawcash_zhanghu.setVisibility(View.GONE);
						}else {
							withdrawcash_add.setVisibility(View.GONE);
							withdrawcash_zhanghu.setVisibility(View.VISIBLE);
							JSONObject obj = (JSONObject) data.get(0);
							// Type "1" accounts show the zhifubao icon, with bank_code as the
							// title and bank_nickname as the second line. Every other type shows
							// the yinlian icon, bank_name, and the last four characters of
							// bank_code.
							if(obj.optString("type").equals("1")){
								withdrawcash_zhuanghu_img.setImageResource(R.drawable.zhifubao);
								withdrawcash_bankname.setText(obj.optString("bank_code"));
								withdrawcash_number.setText(obj.optString("bank_nickname"));
							}else {
								withdrawcash_zhuanghu_img.setImageResource(R.drawable.yinlian);
								// Takes the last four characters. For example bank_code
								// "1234567890" gives weihao "7890", shown as "(尾号7890)". A code
								// shorter than four characters makes substring throw; the catch
								// below only prints the trace, and id keeps its previous value.
								String weihao=obj.optString("bank_code").substring(obj.optString("bank_code").length()-4, obj.optString("bank_code").length());
								withdrawcash_bankname.setText(obj.optString("bank_name"));
								withdrawcash_number.setText("(尾号"+weihao+")");
							}
							// id is assigned only when at least one account exists. With an empty
							// list it keeps its previous value, which is initially empty.
							id=obj.optString("id");
						}
					} else if(json.optString("r").equals("2")){
						ParentDialog.stopDialog();
						Toast.makeText(WithdrawCashActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(WithdrawCashActivity.this, LoginActivity.class));
						finish();
		            } else if("参数错误".equals(json.optString("msg"))){
		            	ParentDialog.stopDialog();
		            	Toast.makeText(WithdrawCashActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
		            	startActivity(new Intent(WithdrawCashActivity.this, LoginActivity.class));
		            	finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(String message) {
				// Network failure closes the progress dialog and only shows a toast. The account
				// rows keep their state from the layout.
				ParentDialog.stopDialog();
				getToast("网络异常", WithdrawCashActivity.this);
			}
		});
	}
	
	//提现弹出框
	public void getPopupAccount() {
		// Reads the full display height and the visible window frame. localRect.top is where the
		// visible area starts, and it sizes both the popup and the region where a touch closes it.
		int mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
		Rect localRect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
		// Dismisses any open list popup before the field is replaced, so a repeated tap doesn't
		// stack popups.
		if (this.popupwindow != null) {
			this.popupwindow.dismiss();
		}
		LayoutInflater inflater = LayoutInflater.from(WithdrawCashActivity.this);
		View popuwindow_view = inflater.inflate(
				R.layout.popup_account_list, null);
		popuwindow_view.getBackground().setAlpha(400);
		popuwindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 点击列表区域以上的部分时关闭弹窗
				int height = MainUtils.Dp2Px(WithdrawCashActivity.this, 300f);
				// Only touches above the bottom 300dp close the popup. Example: height 1920, top
				// 72, and 300dp = 900px at density 3 give a limit of 948, so touches with y below
				// 948 close it. Returning true consumes every touch on this root view.
				if (event.getY() < mScreenHeight - height - localRect.top) {
					popupwindow.dismiss();
				}
				return true;
			}
		});
		popupwindow = new PopupWindow(popuwindow_view, LayoutParams.MATCH_PARENT,
				mScreenHeight - localRect.top);
		popupwindow.setAnimationStyle(R.style.AnimationBottomFade);
		// 点击外部可取消 / 如果你不设置，他点击外部不会自动消失，而且按back也不会消失。
		popupwindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupwindow.setBackgroundDrawable(dw);
		// Anchored to the activity's root layout and placed at the bottom of the screen.
		popupwindow.showAtLocation(withdrawcash, Gravity.BOTTOM, 0, 0);
		
		popuaccount_relatice=(RelativeLayout)popuwindow_view.findViewById(R.id.popuaccount_relatice);
		popuaccount_list=(ListView)popuwindow_view.findViewById(R.id.popuaccount_list);
		popuaccount_add=(LinearLayout)popuwindow_view.findViewById(R.id.popuaccount_add);
		// The list is fetched again each time the popup opens. Until the response arrives the
		// ListView has no adapter and shows nothing.
		getCardlist2();
		popuaccount_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Repeats the display rules from getCardlist for the chosen entry. The callback's
				// own id parameter hides the field, which is why the assignment below names
				// WithdrawCashActivity.this.id.
				if(withdraw_list.get(position).getType().equals("1")){
					withdrawcash_zhuanghu_img.setImageResource(R.drawable.zhifubao);
					withdrawcash_bankname.setText(withdraw_list.get(position).getBank_code());
					withdrawcash_number.setText(withdraw_list.get(position).getBank_nickname());
				}else {
					withdrawcash_zhuanghu_img.setImageResource(R.drawable.yinlian);
					withdrawcash_bankname.setText(withdraw_list.get(position).getBank_name());
					String weihao=withdraw_list.get(position).getBank_code().substring(withdraw_list.get(position).getBank_code().length()-4, withdraw_list.get(position).getBank_code().length());
					withdrawcash_number.setText("(尾号"+weihao+")");
				}
				WithdrawCashActivity.this.id=withdraw_list.get(position).getId();
				popupwindow.dismiss();
			}  
		});
		popuaccount_relatice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupwindow.dismiss();
			}
		});
		// Adding from the popup always opens the password popup. Unlike the withdrawcash_add row,
		// it does not check cashpass first.
		popuaccount_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//验证支付密码
				payPopupWindow();
			}
		});
	}
	
	//获取银行卡
	public void getCardlist2() {
//		基本参数:array:authkey
		ParentDialog.startDialog(WithdrawCashActivity.this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("authkey", Constants.authkey);
		Helper.Post("https://store.example/api/api.bank.index.php?",params,new ResultListener() {
			@Override
			public void onSuccess(String response) {
				Log.d("---账户列表----",response);
				// Here the dialog is stopped before parsing, so a malformed response still clears
				// the progress indicator.
				ParentDialog.stopDialog();
				try {
					JSONObject json = new JSONObject(response);
					if(json.optString("r").equals("1")){
						JSONArray data=json.getJSONArray("data");
						// Clears the list before refilling it, so opening the popup repeatedly
						// does not duplicate entries.
						withdraw_list.clear();
						for (int i = 0; i < data.length(); i++) {
							JSONObject obj = (JSONObject) data.get(i);
							AccountBean account=new AccountBean();
							account.setBank_code(obj.optString("bank_code"));
							account.setBank_name(obj.optString("bank_name"));
							account.setBank_nickname(obj.optString("bank_nickname"));
							account.setId(obj.optString("id"));
							account.setMid(obj.optString("mid"));
							account.setStatus(obj.optString("status"));
							account.setType(obj.optString("type"));
							withdraw_list.add(account);
						}
						// A new adapter is created on every load, but it wraps the same
						// withdraw_list instance that onItemClick reads.
						popuaccount_list.setAdapter(new AccountPopuAdapter(withdraw_list,WithdrawCashActivity.this));
					} else if(json.optString("r").equals("2")){
						ParentDialog.stopDialog();
						Toast.makeText(WithdrawCashActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(WithdrawCashActivity.this, LoginActivity.class));
						finish();
		            } else if("参数错误".equals(json.optString("msg"))){
		            	ParentDialog.stopDialog();
		            	Toast.makeText(WithdrawCashActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
		            	startActivity(new Intent(WithdrawCashActivity.this, LoginActivity.class));
		            	finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(String message) {
				ParentDialog.stopDialog();
				getToast("网络异常", WithdrawCashActivity.this);
			}
		});
	}
	
	//设置账户、修改账户验证原密码
	public void checkCashpass(String pass) {
		ParentDialog.startDialog(WithdrawCashActivity.this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("authkey", Constants.authkey);
		// Posts type "3" with the entered cashpass to verify it. Only r "1" opens
		// AddaccountActivity.
		params.addBodyParameter("type", "3");
		params.addBodyParameter("cashpass", pass);
		Helper.Post("https://store.example/api/api.user.set.php?",params,new ResultListener() {
			@Override
			public void onSuccess(String response) {
				Log.d("-绑定账户验证-", response);
				ParentDialog.stopDialog();
				try {
					JSONObject json = new JSONObject(response);
					if(json.optString("r").equals("1")){
						startActivity(new Intent(WithdrawCashActivity.this, AddaccountActivity.class));
					}else if(json.optString("r").equals("2")){
						ParentDialog.stopDialog();
						Toast.makeText(WithdrawCashActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(WithdrawCashActivity.this, LoginActivity.class));
						finish();
					} else if("参数错误".equals(json.optString("msg"))){
						ParentDialog.stopDialog();
						Toast.makeText(WithdrawCashActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(WithdrawCashActivity.this, LoginActivity.class));
						finish();
					} else{
						// Any other response, for example a wrong password, opens resultDialog,
						// which offers password recovery or another try.
						resultDialog(WithdrawCashActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(String message) {
				ParentDialog.stopDialog();
				getToast("网络异常", WithdrawCashActivity.this);
			}
		});
	}
	//支付密码未验证
	public void resultDialog(Activity activity) {
		// Shows a choice after a failed password check. checkpass_find opens
		// FindpaypassInfoActivity and finishes this screen; checkpass_again closes the dialog and
		// reopens payPopupWindow.
		LinearLayout check_layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.dialog_checkpass, null);
		final Dialog dialog = new Dialog(activity, R.style.dialog);
		dialog.setContentView(check_layout);
		dialog.show();
		TextView checkpass_find=(TextView)check_layout.findViewById(R.id.checkpass_find);
		TextView checkpass_again=(TextView)check_layout.findViewById(R.id.checkpass_again);
		checkpass_find.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				startActivity(new Intent(WithdrawCashActivity.this, FindpaypassInfoActivity.class));
				finish();
			}
		});
		checkpass_again.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				payPopupWindow();
			}
		});
	}
	
	//开始提现
	public void apply(String id,String money) {
		ParentDialog.startDialog(WithdrawCashActivity.this);
		RequestParams params = new RequestParams();
		// Sends the account id, the amount string and authkey together. Whatever id holds at tap
		// time is used, whether it came from the initial load or a popup selection.
		params.addBodyParameter("bank_id", id);
		params.addBodyParameter("money", money);
		params.addBodyParameter("authkey", Constants.authkey);
		Helper.Post("https://store.example/api/api.user.addcash.php?",params,new ResultListener() {
			@Override
			public void onSuccess(String response) {
				Log.d("--申请提现---", response);
				try {
					JSONObject json = new JSONObject(response);
					if(json.optString("r").equals("1")){
						ParentDialog.stopDialog();
						// On success the user goes to WithdrawCashSucceedActivity and this screen
						// finishes, so Back does not return to the filled-in form.
						startActivity(new Intent(WithdrawCashActivity.this, WithdrawCashSucceedActivity.class));
						finish();
					}else if(json.optString("r").equals("2")){
						ParentDialog.stopDialog();
						Toast.makeText(WithdrawCashActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(WithdrawCashActivity.this, LoginActivity.class));
						finish();
					}else if("参数错误".equals(json.optString("msg"))){
						ParentDialog.stopDialog();
						Toast.makeText(WithdrawCashActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(WithdrawCashActivity.this, LoginActivity.class));
						finish();
					} else {
						ParentDialog.stopDialog();
						// For any other failure, the server's msg text is shown as a toast.
						getToast(json.optString("msg"), WithdrawCashActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(String message) {
				ParentDialog.stopDialog();
				getToast("网络异常", WithdrawCashActivity.this);
			}
		});
	}
	
	/**
	 * 初始化支付密码pop
	 */
	protected void payPopupWindow(){
		View popupWindowView = getLayoutInflater().inflate(R.layout.pop, null);
		// The final true makes the popup focusable, so the password view can take input and Back
		// can dismiss it.
		final PopupWindow popupWindow = new PopupWindow(popupWindowView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,true);
		popupWindow.setAnimationStyle(R.style.AnimationBottomFade);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		popupWindow.setBackgroundDrawable(dw);
		// This layout is inflated only to provide a view for showAtLocation and is never attached
		// to the screen.
		View rootview = getLayoutInflater().inflate(R.layout.activity_main, null);  
		popupWindow.showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// Dims the whole activity window to half opacity. popupDismissListener restores it on
		// every way the popup closes: cancel, finished input, or Back.
		backgroundAlpha(0.5f);
		popupWindow.setOnDismissListener(new popupDismissListener());
		popupWindowView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets touches reach the child views, including the password keys.
				return false;
			}
		});
		//取消
		RelativeLayout pop_cancel = (RelativeLayout) popupWindowView.findViewById(R.id.pop_cancel);
		pop_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		//密码框
		final PasswordView pop_view = (PasswordView) popupWindowView.findViewById(R.id.pop_view);
		//监听事件
		pop_view.setOnFinishInput(new OnPasswordInputFinish() {
			@Override
			public void inputFinish() {
				// The popup is dismissed before the check starts, so a retry from resultDialog
				// builds a fresh popup instead of reusing this one.
				popupWindow.dismiss();
				// Sends the collected password for server verification.
				checkCashpass(pop_view.getStrPassword());
			}
		});
	
	}
	//设置窗口背景透明度
	public void backgroundAlpha(float bgAlpha){
		// Changes the alpha of the activity window itself. 0.5 dims it behind the password popup
		// and 1 restores it.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
	//弹窗关闭时恢复背景
	class popupDismissListener implements PopupWindow.OnDismissListener{
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}
	
}
