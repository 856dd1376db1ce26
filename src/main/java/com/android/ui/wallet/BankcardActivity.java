/*
 * Lists the user's bound bank cards and lets them add or unbind a card, with both actions gated by
 * a cash password check. getCardlist fills list_account from the server on start. A long press
 * opens a bottom sheet whose unbind option leads to the password popup, then checkCashpass(pass,
 * position) and, if that passes, relieve, which deletes the card and removes it from the list. The
 * add button opens the same popup without a position: a passed check opens AddBankcardActivity and
 * any other result opens resultDialog. Every response is judged by field r: 1 succeeds, while 2 or
 * a msg of 参数错误 sends the user back to login.
 */
package com.android.ui.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.adapter.AccountBaseadapter;
import com.android.base.BaseActivity;
import com.android.base.ParentDialog;
import com.android.bean.AccountBean;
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

public class BankcardActivity extends BaseActivity implements
		AdapterView.OnItemLongClickListener {
	private LinearLayout bankcard_add;
	private RelativeLayout bankcard_black;
	private ListView bankcard_list;
	/**
	 * Replaced by a new instance on each successful list load; relieve calls notifyDataSetChanged
	 * on it, so it must already exist when an unbind completes.
	 */
	public AccountBaseadapter accountbaseadapter;
	/**
	 * Shared by the adapter and the unbind path, which indexes it by the long-pressed position;
	 * getCardlist only ever appends to it.
	 */
	public List<AccountBean> list_account = new ArrayList<AccountBean>();
	private RelativeLayout bankcard;
	/**
	 * 底部显示popupWindow
	 */
	private PopupWindow popupwindow = null;
	private TextView account_cancel, account_relieve;// 取消、解除
	/**
	 * Empty-state panel with the add entry, shown when the card list request returns any r other
	 * than 1, 2 or the 参数错误 message.
	 */
	private LinearLayout bankcard_add_linear;

	@Override
	protected int layoutID() {
		return R.layout.activity_bankcard;
	}

	@Override
	protected void initUI() {
		bankcard_add = (LinearLayout) findViewById(R.id.bankcard_add);
		bankcard_add.setOnClickListener(this);

		bankcard_add_linear = (LinearLayout) findViewById(R.id.bankcard_add_linear);

		bankcard_black = (RelativeLayout) findViewById(R.id.bankcard_black);
		bankcard_black.setOnClickListener(this);

		bankcard_list = (ListView) findViewById(R.id.bankcard_list);

		bankcard = (RelativeLayout) findViewById(R.id.bankcard_rela);

		// Cards load before the long-press listener is wired; the list stays empty until the
		// response arrives, so there are no rows to press before then.
		getCardlist();
		bankcard_list.setOnItemLongClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bankcard_black:
			// Goes back by explicitly starting WalletActivity and finishing this screen, rather
			// than by popping the back stack.
			startActivity(new Intent(BankcardActivity.this, WalletActivity.class));
			finish();
			break;
		case R.id.bankcard_add:
			// Adding a card first requires the cash password; this overload carries no list
			// position.
			payPopupWindow();
			break;
		}
	}

	public void getCardlist() {
		// Shows the progress dialog; each response branch and onFailure close it again.
		ParentDialog.startDialog(BankcardActivity.this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("authkey", Constants.authkey);
		Helper.Post("https://shop.example/api/api.bank.index.php?", params, new ResultListener() {

			@Override
			public void onSuccess(String arg0) {
				Log.d("---账户列表----", arg0);
				try {
					// The dialog is closed before parsing, so a malformed body that throws still
					// leaves it closed.
					ParentDialog.stopDialog();
					JSONObject json = new JSONObject(arg0);
					// r equal to 1 means the account has cards, so the list replaces the add
					// panel.
					if (json.optString("r").equals("1")) {
						bankcard_add_linear.setVisibility(View.GONE);
						bankcard_list.setVisibility(View.VISIBLE);
						JSONArray data = json.getJSONArray("data");
						// Each entry becomes an AccountBean; optString yields an empty string for
						// a missing key, so absent fields do not throw here.
						for (int i = 0; i < data.length(); i++) {
							JSONObject obj = (JSONObject) data.get(i);
							AccountBean account = new AccountBean();
							account.setBank_code(obj.optString("bank_code"));
							account.setBank_name(obj.optString("bank_name"));
							account.setBank_nickname(obj
									.optString("bank_nickname"));
							account.setId(obj.optString("id"));
							account.setMid(obj.optString("mid"));
							account.setStatus(obj.optString("status"));
							account.setType(obj.optString("type"));
							// list_account is not cleared first, so each call adds its entries
							// after those that earlier calls loaded.
							list_account.add(account);
						}
						// A fresh adapter is bound on every success over the same shared list.
						accountbaseadapter = new AccountBaseadapter(
								BankcardActivity.this, list_account);
						bankcard_list.setAdapter(accountbaseadapter);
					} else if (json.optString("r").equals("2")) {
						ParentDialog.stopDialog();
						Toast.makeText(BankcardActivity.this, "登陆过期",
								Toast.LENGTH_SHORT).show();
						startActivity(new Intent(BankcardActivity.this,
								LoginActivity.class));
						finish();
					} else if ("参数错误".equals(json.optString("msg"))) {
						ParentDialog.stopDialog();
						Toast.makeText(BankcardActivity.this, "登陆过期",
								Toast.LENGTH_SHORT).show();
						startActivity(new Intent(BankcardActivity.this,
								LoginActivity.class));
						finish();
					} else {
						bankcard_add_linear.setVisibility(View.VISIBLE);
						bankcard_list.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(String json) {
				// On network failure the dialog closes and a toast appears; the list stays as it
				// was.
				ParentDialog.stopDialog();
				getToast("网络异常", BankcardActivity.this);
			}
		});
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// Full display height in pixels, captured once per long press and read later by the touch
		// listener.
		final int screenHeight = getWindowManager().getDefaultDisplay()
				.getHeight();
		// localRect.top is the top of the visible window area, so screenHeight minus it is the
		// height below the status bar, which the sheet fills.
		final Rect localRect = new Rect();
		getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(localRect);

		// Closes any sheet left from an earlier long press before building a new one, so only one
		// is shown at a time.
		if (popupwindow != null) {
			popupwindow.dismiss();
		}

		View popuwindow_view = LayoutInflater.from(this).inflate(
				R.layout.popup_relieve, null);
		popuwindow_view.getBackground().setAlpha(400);
		
		popuwindow_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches above the bottom 300dp band close the sheet. With screenHeight 1920,
				// localRect.top 60 and 300dp at 900px, the cut is 1920 - 900 - 60 = 960, so a
				// touch at y 500 dismisses and one at y 1200 does not.
				final int popupHeight = MainUtils.Dp2Px(BankcardActivity.this, 300);
				if (event.getY() < screenHeight - popupHeight - localRect.top) {
					popupwindow.dismiss();
				}
				// Every touch on the sheet's root is consumed, whether or not it dismissed the
				// sheet.
				return true;
			}
		});

		// Full width and as tall as the visible area, so the part above the buttons acts as a
		// tap-to-close backdrop.
		popupwindow = new PopupWindow(popuwindow_view,
				LayoutParams.MATCH_PARENT,
				screenHeight - localRect.top);
		
		popupwindow.setAnimationStyle(R.style.AnimationBottomFade);
		// With a background drawable also set, a touch outside the popup window dismisses it too.
		popupwindow.setOutsideTouchable(true);
		
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupwindow.setBackgroundDrawable(dw);
		
		popupwindow.showAtLocation(bankcard, Gravity.BOTTOM, 0, 0);
		
		// The buttons are looked up after showing; their listeners use the popupwindow field,
		// which now refers to this sheet.
		account_cancel = (TextView) popuwindow_view
				.findViewById(R.id.account_cancel);
		account_relieve = (TextView) popuwindow_view
				.findViewById(R.id.account_relieve);
		account_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupwindow.dismiss();
			}
		});
		account_relieve.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the password popup for this row; position is the index into list_account
				// at the moment of the long press.
				payPopupWindow(position);
				popupwindow.dismiss();
			}
		});

		Log.d("---list的id--", position + "");

		// Returns false, so the long press is not reported as consumed.
		return false;
	}

	/**
	 * Deletes the card with the given server id and, if that succeeds, removes index position from
	 * list_account; the id must belong to that same entry, and the list must not have changed
	 * since the long press.
	 */
	public void relieve(String id, final int position) {
		ParentDialog.startDialog(BankcardActivity.this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("authkey", Constants.authkey);
		params.addBodyParameter("id", id);
		Helper.Post("https://shop.example/api/api.bank.delete.php?", params, new ResultListener() {

			@Override
			public void onSuccess(String arg0) {
				Log.d("--解除绑定--", arg0);
				try {
					ParentDialog.stopDialog();
					JSONObject json = new JSONObject(arg0);
					if (json.optString("r").equals("1")) {
						getToast("解除成功", BankcardActivity.this);
						// Removing by index lets the list and adapter drop the card without
						// reloading from the server.
						list_account.remove(position);
						accountbaseadapter.notifyDataSetChanged();
					} else if (json.optString("r").equals("2")) {
						ParentDialog.stopDialog();
						Toast.makeText(BankcardActivity.this, "登陆过期",
								Toast.LENGTH_SHORT).show();
						startActivity(new Intent(BankcardActivity.this,
								LoginActivity.class));
						finish();
					} else if ("参数错误".equals(json.optString("msg"))) {
						ParentDialog.stopDialog();
						Toast.makeText(BankcardActivity.this, "登陆过期",
								Toast.LENGTH_SHORT).show();
						startActivity(new Intent(BankcardActivity.this,
								LoginActivity.class));
						finish();
					} else {
						// Any other result only shows the server's msg text.
						getToast(json.optString("msg"),
								BankcardActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(String json) {
				ParentDialog.stopDialog();
				getToast("网络异常", BankcardActivity.this);
			}
		});
	}
	
	
	/**
	 * Verifies the cash password with type 3 and, if it passes, unbinds the card at position by
	 * reading that entry's id.
	 */
	public void checkCashpass(String pass,final int position) {
		ParentDialog.startDialog(BankcardActivity.this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("authkey", Constants.authkey);
		params.addBodyParameter("type", "3");
		params.addBodyParameter("cashpass", pass);
		Helper.Post("https://shop.example/api/api.user.set.php?",
				params, new ResultListener() {

					@Override
					public void onSuccess(String arg0) {
						Log.d("-删除银行卡验证-",arg0);
						try {
							ParentDialog.stopDialog();
							JSONObject json = new JSONObject(arg0);
							if (json.optString("r").equals("1")) {
								// The id is read only when the check succeeds, so position must
								// still be valid at that moment.
								relieve(list_account.get(position).getId(), position);
							} else if (json.optString("r").equals("2")) {
								ParentDialog.stopDialog();
								Toast.makeText(BankcardActivity.this, "登陆过期",
										Toast.LENGTH_SHORT).show();
								startActivity(new Intent(BankcardActivity.this,
										LoginActivity.class));
								finish();
							} else if ("参数错误".equals(json.optString("msg"))) {
								ParentDialog.stopDialog();
								Toast.makeText(BankcardActivity.this, "登陆过期",
										Toast.LENGTH_SHORT).show();
								startActivity(new Intent(BankcardActivity.this,
										LoginActivity.class));
								finish();
							} else {
								// A rejected password here only shows the server message, unlike
								// the add path, which opens resultDialog.
								getToast(json.optString("msg"), BankcardActivity.this);
						}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String json) {
						ParentDialog.stopDialog();
						getToast("网络异常", BankcardActivity.this);
					}
				});
	}
	
	/**
	 * Same type 3 password check used before adding a card; it opens no progress dialog of its
	 * own.
	 */
	public void checkCashpass(String pass) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("authkey", Constants.authkey);
		params.addBodyParameter("type", "3");
		params.addBodyParameter("cashpass", pass);
		Helper.Post("https://shop.example/api/api.user.set.php?",
				params, new ResultListener() {

					@Override
					public void onSuccess(String arg0) {
						Log.d("-绑定账户验证-",arg0);
						try {
							ParentDialog.stopDialog();
							JSONObject json = new JSONObject(arg0);
							if (json.optString("r").equals("1")) {
								// This screen is not finished, so it stays beneath the add screen.
								startActivity(new Intent(BankcardActivity.this,AddBankcardActivity.class));
							} else if (json.optString("r").equals("2")) {
						ParentDialog.stopDialog();
						Toast.makeText(BankcardActivity.this, "登陆过期",
								Toast.LENGTH_SHORT).show();
						startActivity(new Intent(BankcardActivity.this,
								LoginActivity.class));
						finish();
					} else if ("参数错误".equals(json.optString("msg"))) {
						ParentDialog.stopDialog();
						Toast.makeText(BankcardActivity.this, "登陆过期",
								Toast.LENGTH_SHORT).show();
						startActivity(new Intent(BankcardActivity.this,
								LoginActivity.class));
						finish();
					} else {
						resultDialog(BankcardActivity.this);
					}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String json) {
						getToast("网络异常", BankcardActivity.this);
					}
				});
	}
	
	/**
	 * Shown after a failed add-card password check: one option opens FindpaypassInfoActivity and
	 * closes this screen, and the other reopens the add-card password popup.
	 */
	public void resultDialog(Activity activity) {
		LinearLayout check_layout = (LinearLayout) LayoutInflater.from(activity)
				.inflate(R.layout.dialog_checkpass, null);
		final Dialog dialog = new Dialog(activity, R.style.dialog);
		dialog.setContentView(check_layout);
		dialog.show();
		TextView checkpass_find = (TextView) check_layout.findViewById(R.id.checkpass_find);
		TextView checkpass_again = (TextView) check_layout.findViewById(R.id.checkpass_again);
		checkpass_find.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(BankcardActivity.this,FindpaypassInfoActivity.class));
				finish();
				dialog.dismiss();
			}
		});
		
		checkpass_again.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retrying goes back through payPopupWindow without a position, so this dialog
				// only ever retries the add flow.
				payPopupWindow();
				dialog.dismiss();
			}
		});
	}

	/**
	 * Bottom password popup for the add flow; a finished entry is verified by
	 * checkCashpass(String).
	 */
	protected void payPopupWindow() {
		View popupWindowView = this.getLayoutInflater().inflate(R.layout.pop,
				null);
		// The fourth argument makes it focusable, so it takes focus from the activity while open.
		final PopupWindow popupWindow = new PopupWindow(popupWindowView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.AnimationBottomFade);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		popupWindow.setBackgroundDrawable(dw);

		View rootview = getLayoutInflater().inflate(R.layout.activity_main,
				null);
		popupWindow.showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		// 背景变暗
		backgroundAlpha(0.5f);
		// Restores full window alpha whenever the popup closes, whether by cancel, finished input
		// or any other dismissal.
		popupWindow.setOnDismissListener(new popupDismissListener());
		popupWindowView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves touches unconsumed, so they still reach the popup's child
				// views.
				return false;
			}
		});

		// 关闭
		RelativeLayout pop_cancel = (RelativeLayout) popupWindowView
				.findViewById(R.id.pop_cancel);
		pop_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		final PasswordView pop_view = (PasswordView) popupWindowView
				.findViewById(R.id.pop_view);
		pop_view.setOnFinishInput(new OnPasswordInputFinish() {

			@Override
			public void inputFinish() {
				// Dismissed first, which restores the background alpha through the dismiss
				// listener before the request starts.
				popupWindow.dismiss();
					checkCashpass(pop_view.getStrPassword());
			}
		});
	}
	
	/**
	 * Same popup for the unbind flow; the only difference is that position is passed on to
	 * checkCashpass(String, int).
	 */
	protected void payPopupWindow(final int position) {
		View popupWindowView = this.getLayoutInflater().inflate(R.layout.pop,
				null);
		final PopupWindow popupWindow = new PopupWindow(popupWindowView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.AnimationBottomFade);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		popupWindow.setBackgroundDrawable(dw);

		View rootview = getLayoutInflater().inflate(R.layout.activity_main,
				null);
		popupWindow.showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		// 背景变暗
		backgroundAlpha(0.5f);
		popupWindow.setOnDismissListener(new popupDismissListener());
		popupWindowView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		// 关闭
		RelativeLayout pop_cancel = (RelativeLayout) popupWindowView
				.findViewById(R.id.pop_cancel);
		pop_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		final PasswordView pop_view = (PasswordView) popupWindowView
				.findViewById(R.id.pop_view);
		pop_view.setOnFinishInput(new OnPasswordInputFinish() {

			@Override
			public void inputFinish() {
				popupWindow.dismiss();
					checkCashpass(pop_view.getStrPassword(), position);
			}
		});
	}

	/**
	 * Changes the alpha of the whole activity window, not a single view: 0.5 dims it behind a
	 * popup and 1 restores it.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	/**
	 * Shared by both password popups to undo the dimming from backgroundAlpha(0.5f).
	 */
	class popupDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}

	}
}
