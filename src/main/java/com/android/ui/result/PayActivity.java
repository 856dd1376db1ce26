/*
 * A payment screen for one order. It loads the order's details, lets the user choose an opening
 * fee (from a lock category, or from a car brand and then a model), optionally type a rekeying
 * fee, pick one of three payment rows and submit. Every fee choice posts the new amount to the
 * delivery endpoint, which sets delivered and may return a coupon. The 1929 handler message then
 * rebuilds the total by parsing the fee TextViews back into numbers, so those views act as shared
 * state and must always hold numeric text. Submitting needs delivered and a payment row. It goes
 * through a confirmation dialog to presentOrder, which opens ProceedsActivity.
 */
package com.android.ui.result;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.android.adapter.CarAdapter;
import com.android.adapter.CarDetailsAdapter;
import com.android.adapter.CouponPopuAdapter;
import com.android.adapter.LockAdapter;
import com.android.base.BaseActivity;
import com.android.base.ParentDialog;
import com.android.bean.CarBean;
import com.android.bean.CarDetails;
import com.android.bean.CouponBean;
import com.android.bier.MainActivity;
import com.android.bier.R;
import com.android.constant.Constants;
import com.android.map.MapActivity;
import com.android.ui.login.LoginActivity;
import com.android.ui.order.OrderlistActivity;
import com.android.ui.proceeds.ProceedsActivity;
import com.android.view.Person;
import com.android.view.QuickindexBar;
import com.android.xutils.Helper;
import com.android.xutils.ResultListener;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Overrides the layoutID, initUI, onClick and call hooks of BaseActivity. All click listeners
 * registered with this route to the single onClick switch below.
 */
@SuppressLint("ResourceAsColor")
public class PayActivity extends BaseActivity{
	/**
	 * pay_youhui_btn opens the coupon list; the other image views are the back button, the phone
	 * button and the three payment-row icons that onClick swaps between selected and unselected
	 * drawables.
	 */
	private ImageView pay_black,pay_phone,pay_weixin_img,pay_zhifubao_img,pay_xianjin_img,pay_youhui_btn;
	private PopupWindow popupWindow;
	/**
	 * pay_locktype_menoy, pay_changelock_menoy and pay_nightmoney hold the opening, rekeying and
	 * night fees as plain numbers; the handler, the rekeying watcher and presentOrder all parse
	 * them with Double.parseDouble.
	 */
	private TextView pay_address,pay_money,pay_changelock_menoy,pay_locktype_menoy,pay_nightmoney,pay_youhuimoney,
		pay_locktype,pay_locktype1,pay_locktype2,pay_locktype3,pay_locktype4,pay_locktype5,pay_locktype6,pay_receipt,pay_weixin_tv,pay_zhifubao_tv,pay_xianjin_tv;
	private EditText pay_rekeyablemoney;
	private LinearLayout pay_weixin_linear,pay_zhifubao_linear,pay_xianjin_linear,pay_night,pay_youhui,pay_lock_huan;
	/**
	 * pay_type is "0" until a payment row is clicked, then "1", "2" or "3". night_money and
	 * coupon_money are parsed as numbers, which is why they start at "0". type is "1" after a lock
	 * is picked from a list and "2" after a rekeying fee is typed. lock_id, open_lock and
	 * trade_lock are the values presentOrder sends.
	 */
	private String pay_type="0",night_money="0",pay_alipay_url="",pay_wechat_url="",lock_id="",trade_lock="",open_lock="",sn="",type="1",coupon_money="0",coupon_id;
	/**
	 * Set to true only by a successful delivery response; the receipt button refuses to submit
	 * while it is false.
	 */
	private boolean delivered=false;
	public static int pay_back=9611;
	private TextView kefu;
	/**
	 * Filled from the order-detail response. phone is the number shown by the call dialog and also
	 * the mobile number that GiveCoupon sends.
	 */
	public  String address="",phone="",orderid="";
	/**
	 * Total before the coupon, rewritten by every 1929 message; it is only logged elsewhere.
	 */
	public double money;
	/**
	 * Rebuilt alongside list_car in initPopupWindow, one Person per brand name, only to obtain
	 * each name's pinyin for its index letter.
	 */
	private ArrayList<Person> persons = new ArrayList<Person>();

	public CarAdapter caradapter;
	public CarDetailsAdapter cardetailsadapter;
	public CouponPopuAdapter couponadapter;
	public LockAdapter lockadapter;
	/**
	 * Brand names listed in the brand popup. A name's index letter is the first character of its
	 * pinyin, so the quick-index jump in initPopupWindow relies on brands with the same letter
	 * sitting together in this array.
	 */
	public String [] car={"阿斯顿•马丁 ","安凯客车","奥迪","巴博斯","宝骏","宝马","宝沃","保时捷","北京","北汽幻速","北汽绅宝","北汽威旺","北汽新能源","北汽制造","奔驰","奔腾","本田","比亚迪","标致","别克","宾利","布加迪","昌河","长安","长安商用","长城","成功汽车","DS","大众","道奇","东风","东风风度","东风风光","东风风行","东风风神","东风小康","东南","法拉利","菲亚特","丰田","福迪","福汽启腾","福特","福田","GMC","观致","光冈","广汽传祺","广汽吉奥","哈飞","哈弗","海格","海马","悍马","恒天","红旗","华凯","华利","华普","华颂","华泰","华泰新能源","黄海","Jeep","吉利汽车","江淮","江铃","江铃集团轻汽","捷豹","金杯","金龙","金旅","九龙","KTM","卡尔森","卡升","卡威","开瑞","凯迪拉克","凯翼","康迪","科尼赛克","克莱斯勒","LOCAL MOTORS","兰博基尼","劳力士","劳斯莱斯","雷丁","雷克萨斯","雷诺","理念","力帆","莲花汽车","猎豹汽车","林肯","铃木","陆地方舟","陆风","路虎","路特斯","MG","MINI","马自达","玛莎拉蒂","迈巴赫","迈凯伦","摩根","纳智捷","南京金龙","讴歌","欧宝","欧朗","帕加尼","奇瑞","启辰","起亚","前途","日产","荣威","如虎","瑞麒","Smart","赛麟","三菱","陕汽通家","上汽大通","世爵","双环","双龙","思铭","斯巴鲁","斯达泰克","斯柯达","泰卡特","特斯拉","腾势","威麟","威兹曼","潍柴英致","沃尔沃","五菱汽车","五十铃","西雅特","现代","新凯","雪佛兰","雪铁龙","野马汽车","一汽","依维柯","英菲尼迪","永源","驭胜","知豆","中华","中兴","众泰"};
	public String[] zm={"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
	/**
	 * list_car backs the brand popup, list_cardetails the model popup, list_lock the lock grid and
	 * list_coupon the coupon popup. Each is cleared before a fetch or when its popup closes, so a
	 * click position always indexes the rows the adapter is showing.
	 */
	public List<CarBean> list_car = new ArrayList<CarBean>();
	public List<CarDetails> list_cardetails = new ArrayList<CarDetails>();
	public List<CarDetails> list_lock = new ArrayList<CarDetails>();
	public List<CouponBean> list_coupon = new ArrayList<CouponBean>();
	/**
	 * Receives every click registered with this. Tiles 1 to 6 choose how the opening fee is set.
	 * The three payment rows set pay_type. The receipt button submits.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_black:
			finish();
			break;
		case R.id.pay_phone:
			call(phone,PayActivity.this);
			break;
		case R.id.kefu:
			call("4000000000",PayActivity.this);
			break;
		// Tiles 1 to 4 follow one pattern: highlight only the clicked tile, reveal the rekeying
		// row, and send the tile's trimmed text as the category name to the lock-list endpoint.
		case R.id.pay_locktype1:
			pay_lock_huan.setVisibility(View.VISIBLE);
			pay_locktype.setText(pay_locktype1.getText());
			pay_locktype1.setBackgroundResource(R.drawable.lv_kuang);pay_locktype1.setTextColor(getResources().getColor(R.color.green));
			pay_locktype2.setBackgroundResource(R.drawable.hei_kuang);pay_locktype2.setTextColor(getResources().getColor(R.color.hui));
			pay_locktype3.setBackgroundResource(R.drawable.hei_kuang);pay_locktype3.setTextColor(getResources().getColor(R.color.hui));
			pay_locktype4.setBackgroundResource(R.drawable.hei_kuang);pay_locktype4.setTextColor(getResources().getColor(R.color.hui));
			pay_locktype5.setBackgroundResource(R.drawable.hei_kuang);pay_locktype5.setTextColor(getResources().getColor(R.color.hui));
			pay_locktype6.setBackgroundResource(R.drawable.hei_kuang);pay_locktype6.setTextColor(getResources().getColor(R.color.hui));
			getLockType(pay_locktype1.getText().toString().trim());
			break;
		case R.id.pay_locktype2:
			pay_lock_huan.setVisibility(View.VISIBLE);
			pay_locktype.setText(pay_locktype2.getText());
			pay_locktype1.setBackgroundResource(R.drawable.hei_kuang);pay_locktype1.setTextColor(getResources().getColor(R.color.hui));
			pay_locktype2.setBackgroundResource(R.drawable.lv_kuang);pay_locktype2.setTextColor(getResources().getColor(R.color.green));
			pay_locktype3.setBackgroundResource(R.drawable.hei_kuang);pay_locktype3.setTextColor(getResources().getColor(R.color.hui));
			pay_locktype4.setBackgroundResource(R.drawable.hei_kuang);pay_locktype4.setTextColor(getResources().getColor(R.color.hui));
			pay_locktype5.setBackgroundResource(R.drawable.hei_kuang);pay_locktype5.setTextColor(getResources().getColor(R.color.hui));
			pay_locktype6.setBackgroundResource(R.drawable.hei_kuang);pay_locktype6.setTextColor(getResources().getColor(R.color.hui));
			getLockType(pay_locktype2.getText().toString().trim());
			break;
		case R.id.pay_locktype3:
			pay_lock_huan.setVisibility(View.VISIBLE);
			pay_locktype.setText(pay_locktype3.getText());
			pay_locktype1.setBackgroundResource(R.drawable.hei_kuang);pay_locktype1.setTextColor(getResources().getColor(R.color.hui));
			pay_locktype2.setBackgroundResource(R.drawable.hei_kuang);pay_locktype2.setTextColor(getResources().getColor(R.color.hui));
			pay_locktype3.setBackgroundResource(R.drawable.lv_kuang);pay_locktype3.setTextColor(getResources().getColor(R.color.green));
			pay_locktype4.setBackgroundResource(R.drawable.hei_kuang);pay_locktype4.setTextColor(getResources().getColor(R.color.hui));
			pay_locktype5.setBackgroundResource(R.drawable.hei_kuang);pay_locktype5.setTextColor(getResources().getColor(R.color.hui));
			pay_locktype6.setBackgroundResource(R.drawable.hei_kuang);pay_locktype6.setTextColor(getResources().getColor(R.color.hui));
			getLockType(pay_locktype3.getText().toString().trim());
			break;
		case R.id.pay_locktype4:
			pay_lock_huan.setVisibility(View.VISIBLE);
			pay_locktype.setText(pay_locktype4.getText());
			pay_locktype1.setBackgroundResource(R.drawable.hei_kuang);pay_locktype1.setTextColor(getResources().getColor(R.color.hui));
			pay_locktype2.setBackgroundResource(R.drawable.hei_kuang);pay_locktype2.setTextColor(getResources().getColor(R.color.hui));
			pay_locktype3.setBackgroundResource(R.drawable.hei_kuang);pay_locktype3.setTextColor(getResources().getColor(R.color.hui));
			pay_locktype4.setBackgroundResource(R.drawable.lv_kuang);pay_locktype4.setTextColor(getResources().getColor(R.color.green));
			pay_locktype5.setBackgroundResource(R.drawable.hei_kuang);pay_locktype5.setTextColor(getResources().getColor(R.color.hui));
			pay_locktype6.setBackgroundResource(R.drawable.hei_kuang);pay_locktype6.setTextColor(getResources().getColor(R.color.hui));
			getLockType(pay_locktype4.getText().toString().trim());
			break;
		// Tile 5 does not fetch locks directly; it opens the brand picker, and the lock list comes
		// later from the chosen brand's model list.
		case R.id.pay_locktype5:
			pay_lock_huan.setVisibility(View.VISIBLE);
			pay_locktype.setText(pay_locktype5.getText());
			pay_locktype1.setBackgroundResource(R.drawable.hei_kuang);pay_locktype1.setTextColor(getResources().getColor(R.color.hui));
			pay_locktype2.setBackgroundResource(R.drawable.hei_kuang);pay_locktype2.setTextColor(getResources().getColor(R.color.hui));
			pay_locktype3.setBackgroundResource(R.drawable.hei_kuang);pay_locktype3.setTextColor(getResources().getColor(R.color.hui));
			pay_locktype4.setBackgroundResource(R.drawable.hei_kuang);pay_locktype4.setTextColor(getResources().getColor(R.color.hui));
			pay_locktype5.setBackgroundResource(R.drawable.lv_kuang);pay_locktype5.setTextColor(getResources().getColor(R.color.green));
			pay_locktype6.setBackgroundResource(R.drawable.hei_kuang);pay_locktype6.setTextColor(getResources().getColor(R.color.hui));
			initPopupWindow();
			break;
		// Tile 6 leaves the rekeying row as it is and opens the confirmation dialog that zeroes
		// the fees and the coupon.
		case R.id.pay_locktype6:
			pay_locktype.setText(pay_locktype6.getText());
			pay_locktype1.setBackgroundResource(R.drawable.hei_kuang);pay_locktype1.setTextColor(getResources().getColor(R.color.hui));
			pay_locktype2.setBackgroundResource(R.drawable.hei_kuang);pay_locktype2.setTextColor(getResources().getColor(R.color.hui));
			pay_locktype3.setBackgroundResource(R.drawable.hei_kuang);pay_locktype3.setTextColor(getResources().getColor(R.color.hui));
			pay_locktype4.setBackgroundResource(R.drawable.hei_kuang);pay_locktype4.setTextColor(getResources().getColor(R.color.hui));
			pay_locktype5.setBackgroundResource(R.drawable.hei_kuang);pay_locktype5.setTextColor(getResources().getColor(R.color.hui));
			pay_locktype6.setBackgroundResource(R.drawable.lv_kuang);pay_locktype6.setTextColor(getResources().getColor(R.color.green));
			getLockType();
			break;
		// Each payment row first queues a total refresh, then switches the icons and text colours
		// so that only its own row looks selected.
		case R.id.pay_weixin_linear:
			handler.sendEmptyMessage(1929);
			pay_weixin_img.setImageResource(R.drawable.weixin_yizhifu);
			pay_zhifubao_img.setImageResource(R.drawable.zhifubao_weizhifu);
			pay_xianjin_img.setImageResource(R.drawable.xianjin_weizhifu);
			pay_weixin_tv.setTextColor(getResources().getColor(R.color.weixin));
			pay_zhifubao_tv.setTextColor(getResources().getColor(R.color.grey));
			pay_xianjin_tv.setTextColor(getResources().getColor(R.color.grey));
			pay_type="1";
			break;
		case R.id.pay_zhifubao_linear:
			handler.sendEmptyMessage(1929);
			pay_weixin_img.setImageResource(R.drawable.weixin_weizhifu);
			pay_zhifubao_img.setImageResource(R.drawable.zhifubao_yizhifu);
			pay_xianjin_img.setImageResource(R.drawable.xianjin_weizhifu);
			pay_weixin_tv.setTextColor(getResources().getColor(R.color.grey));
			pay_zhifubao_tv.setTextColor(getResources().getColor(R.color.zhifubao));
			pay_xianjin_tv.setTextColor(getResources().getColor(R.color.grey));
			pay_type="2";
			break;
		case R.id.pay_xianjin_linear:
			handler.sendEmptyMessage(1929);
			pay_weixin_img.setImageResource(R.drawable.weixin_weizhifu);
			pay_zhifubao_img.setImageResource(R.drawable.zhifubao_weizhifu);
			pay_xianjin_img.setImageResource(R.drawable.xianjin_yizhifu);
			pay_weixin_tv.setTextColor(getResources().getColor(R.color.grey));
			pay_zhifubao_tv.setTextColor(getResources().getColor(R.color.grey));
			pay_xianjin_tv.setTextColor(getResources().getColor(R.color.xianjin));
			pay_type="3";
			break;
		// The checks run in this order. delivered becomes true only after a delivery call
		// succeeds, which happens only after a lock is picked or a rekeying fee is typed. Only
		// then is the payment row checked.
		case R.id.pay_receipt:
			Log.d("--orderid-lock_id-open_lock-trade_lock---", orderid+":"+lock_id+":"+open_lock+":"+trade_lock);
			if(delivered==false){
				getToast("请选择开锁或换锁", PayActivity.this);
			}else{
				if(pay_type.equals("0")){
					getToast("请选择付款方式", PayActivity.this);
				}else{
					resultDialog();
				}
			}
			break;
		// Fetches the coupon list; the popup opens only when the list is not empty.
		case R.id.pay_youhui_btn:
			giveCoupon();
			break;
		default:
			break;
		}
	}
	@Override
	protected int layoutID() {
		return R.layout.activity_pay;
	}
	/**
	 * Finds the views, wires the listeners and starts the order-detail fetch.
	 */
	@Override
	protected void initUI() {
		pay_black=(ImageView)findViewById(R.id.pay_black);
		pay_black.setOnClickListener(this);
		// An empty MapActivity.order_id means the order id comes from the "orderid_list" extra and
		// the back button is shown. Otherwise the id is read from MapActivity and the back button
		// is hidden.
		if(MapActivity.order_id.equals(null)||MapActivity.order_id.equals("")){
			pay_black.setVisibility(View.VISIBLE);
			orderid =getIntent().getStringExtra("orderid_list");
			Log.d("-----maporderid--------", orderid);
			getOrderAetails(orderid);
		}else{
			pay_black.setVisibility(View.GONE);
			orderid = MapActivity.order_id;
			Log.d("-----listorderid--------", orderid);
			getOrderAetails(orderid);
		}
		
		pay_address=(TextView)findViewById(R.id.pay_address);
		pay_phone=(ImageView)findViewById(R.id.pay_phone);
		pay_phone.setOnClickListener(this);
		
		pay_money=(TextView)findViewById(R.id.pay_money);
		pay_locktype=(TextView)findViewById(R.id.pay_locktype);
		pay_locktype_menoy=(TextView)findViewById(R.id.pay_locktype_menoy);
		pay_changelock_menoy=(TextView)findViewById(R.id.pay_changelock_menoy);
		pay_night=(LinearLayout)findViewById(R.id.pay_night);
		pay_nightmoney=(TextView)findViewById(R.id.pay_nightmoney);
		
		pay_locktype1=(TextView)findViewById(R.id.pay_locktype1);
		pay_locktype2=(TextView)findViewById(R.id.pay_locktype2);
		pay_locktype3=(TextView)findViewById(R.id.pay_locktype3);
		pay_locktype4=(TextView)findViewById(R.id.pay_locktype4);
		pay_locktype5=(TextView)findViewById(R.id.pay_locktype5);
		pay_locktype6=(TextView)findViewById(R.id.pay_locktype6);
		pay_locktype1.setOnClickListener(this);
		pay_locktype2.setOnClickListener(this);
		pay_locktype3.setOnClickListener(this);
		pay_locktype4.setOnClickListener(this);
		pay_locktype5.setOnClickListener(this);
		pay_locktype6.setOnClickListener(this);
		
		pay_rekeyablemoney=(EditText)findViewById(R.id.pay_rekeyablemoney);

		pay_weixin_img=(ImageView)findViewById(R.id.pay_weixin_img);
		pay_zhifubao_img=(ImageView)findViewById(R.id.pay_zhifubao_img);
		pay_xianjin_img=(ImageView)findViewById(R.id.pay_xianjin_img);
		pay_weixin_linear=(LinearLayout)findViewById(R.id.pay_weixin_linear);
		pay_zhifubao_linear=(LinearLayout)findViewById(R.id.pay_zhifubao_linear);
		pay_xianjin_linear=(LinearLayout)findViewById(R.id.pay_xianjin_linear);
		pay_weixin_linear.setOnClickListener(this);
		pay_zhifubao_linear.setOnClickListener(this);
		pay_xianjin_linear.setOnClickListener(this);
		pay_weixin_tv=(TextView)findViewById(R.id.pay_weixin_tv);
		pay_zhifubao_tv=(TextView)findViewById(R.id.pay_zhifubao_tv);
		pay_xianjin_tv=(TextView)findViewById(R.id.pay_xianjin_tv);
		
		pay_receipt=(TextView)findViewById(R.id.pay_receipt);
		pay_youhui=(LinearLayout)findViewById(R.id.pay_youhui);
		pay_youhuimoney=(TextView)findViewById(R.id.pay_youhuimoney);
		
		kefu=(TextView)findViewById(R.id.kefu);
		kefu.setOnClickListener(this);
		
		pay_lock_huan=(LinearLayout)findViewById(R.id.pay_lock_huan);
		
		pay_receipt.setOnClickListener(this);
		pay_youhui_btn = (ImageView)findViewById(R.id.pay_youhui_btn);
		pay_youhui_btn.setOnClickListener(this);
		// Runs when another screen has chosen a lock and set this flag. The flag is reset first,
		// so a later creation does not read stale extras. The chosen amount is reported and the
		// fee and lock name are written into the views.
		if(Constants.isLockTypeChosen){
			Constants.isLockTypeChosen=false;
			Intent intent1=getIntent();
			type = intent1.getStringExtra("locktype_type");
			lock_id = intent1.getStringExtra("locktype_lockid");
			String mon=intent1.getStringExtra("locktype_money");
			getDelivery(orderid, mon );
			pay_locktype_menoy.setText(intent1.getStringExtra("locktype_lockmoney"));
			pay_locktype.setText(intent1.getStringExtra("locktype_lockname"));
			// Queued after the fee text is set, so the refresh parses the new opening fee.
			handler.sendEmptyMessage(1929);
		}
		// Same as the block above, but it reads the extras with the "carlocktype_" prefix.
		if(Constants.isCarLockTypeChosen){
			Constants.isCarLockTypeChosen=false;
			Intent intent1=getIntent();
			type = intent1.getStringExtra("carlocktype_type");
			lock_id = intent1.getStringExtra("carlocktype_lockid");
			String mon=intent1.getStringExtra("carlocktype_money");
			getDelivery(orderid, mon);
			pay_locktype_menoy.setText(intent1.getStringExtra("carlocktype_lockmoney"));
			pay_locktype.setText(intent1.getStringExtra("carlocktype_lockname"));
			handler.sendEmptyMessage(1929);
		}
		
		// Fires on every edit of the rekeying field, including the setText("") done by the
		// zero-fee dialog.
		pay_rekeyablemoney.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 空或只有小数点时换锁芯费算0
				if(pay_rekeyablemoney.getText().toString().matches(".*\\d.*")){
					pay_changelock_menoy.setText(pay_rekeyablemoney.getText());
					double mon = Double.parseDouble(pay_locktype_menoy.getText().toString().trim())+Double.parseDouble(pay_rekeyablemoney.getText().toString().trim());
					double money=mon+Double.parseDouble(pay_nightmoney.getText().toString().trim());
					// The local money shadows the field. It is the full amount including the night
					// fee, which is the same sum the list popups send as night plus grade.
					getDelivery(orderid, money+"");
					lock_id="999999";
					type="2";
				}else{
					pay_changelock_menoy.setText("0");
				}
				// Refreshes the total for both branches, so clearing the field also drops the
				// rekeying fee from the total.
				handler.sendEmptyMessage(1929);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	//－－－－－－－－－－－－－－－－－网络报修－－－－－－－－－－－－－－－－－－－－－－－
	public void getLockType(){
		LinearLayout lock_layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.locktype_dialog, null);
		final Dialog dialog = new Dialog(PayActivity.this,R.style.dialog);
		dialog.setContentView(lock_layout);
		dialog.show();
		TextView lock_ok=(TextView)lock_layout.findViewById(R.id.lock_ok);
		TextView lock_cancel=(TextView)lock_layout.findViewById(R.id.lock_cancel);
		lock_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				pay_lock_huan.setVisibility(View.GONE);
				open_lock = "0";
				pay_locktype_menoy.setText("0");
				// Clearing the field triggers the TextWatcher, whose empty-text branch writes 0
				// and queues its own refresh as well.
				pay_rekeyablemoney.setText("");
				pay_changelock_menoy.setText("0");
				pay_youhuimoney.setText("-0");
				coupon_money="0";
				handler.sendEmptyMessage(1929);
				dialog.dismiss(); 
			}
		});
		lock_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss(); 
			}
		});
	}
	/**
	 * Shows the number in a dialog. OK starts an ACTION_CALL intent for "tel:" plus the number,
	 * which Android allows only with the CALL_PHONE permission; Cancel just closes the dialog.
	 */
	@Override
	public void call(final String tel, final Activity activity){
		LinearLayout call_layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.call_dialog, null);
		final Dialog dialog = new Dialog(activity,R.style.dialog);
		dialog.setContentView(call_layout);
		dialog.show();
		TextView phone_call=(TextView)call_layout.findViewById(R.id.phone_call);
		TextView call_ok=(TextView)call_layout.findViewById(R.id.call_ok);
		TextView call_cancel=(TextView)call_layout.findViewById(R.id.call_cancel);
		phone_call.setText(tel);
		call_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent phoneIntent = new Intent(  
				Intent.ACTION_CALL, Uri.parse("tel:" + tel));    
				activity.startActivity(phoneIntent); 
			}
		});
		call_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss(); 
			}
		});
	}
	/*
	 * 确认到达接口
	 */
	public void presentOrder(String order_id,final String lock_id,String lock_money,String other_amount,final String type){
		ParentDialog.startDialog(PayActivity.this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("authkey",Constants.authkey);
		params.addBodyParameter("goods_id", lock_id);
		params.addBodyParameter("orderid", order_id);
		params.addBodyParameter("real_amount", lock_money);
		params.addBodyParameter("other_amount", other_amount);
		params.addBodyParameter("type",type);
		Helper.Post("https://pay-service.example/api/api.order.arrive.php?",params,new ResultListener() {
			@Override
			public void onSuccess(String arg0) {
				Log.d("---完成订单--", arg0);
				try {
					JSONObject json = new JSONObject(arg0);
					// r "1" means success. An r of "2", or a msg equal to "参数错误", is treated as an
					// expired login and sends the user to LoginActivity. Any other reply shows the
					// server's msg.
					if(json.optString("r").equals("1")){
						ParentDialog.stopDialog();
						OrderlistActivity.proceedsFromList=false;
							Intent intent=new Intent(PayActivity.this,ProceedsActivity.class);
							// The amount passed on is the sum of the three fee views before any
							// coupon, for example 80 + 50 + 20 becomes "150.0". The coupon amount
							// travels separately as coupon_money.
							double openlock=Double.parseDouble(pay_locktype_menoy.getText().toString().trim());
							double huanlock=Double.parseDouble(pay_changelock_menoy.getText().toString().trim());
							double nighelock=Double.parseDouble(pay_nightmoney.getText().toString().trim());
							double zong=openlock+huanlock+nighelock;
							Log.d("pay_type-money", pay_type+":"+money);
							intent.putExtra("pay_type", pay_type);
							intent.putExtra("pay_alipay_url", pay_alipay_url);
							intent.putExtra("pay_wechat_url", pay_wechat_url);
								intent.putExtra("money", zong+"");
							intent.putExtra("sn", sn);
							intent.putExtra("orderid", orderid);
							intent.putExtra("phone", phone);
							intent.putExtra("coupon_money", coupon_money);
							startActivity(intent);
							finish();
						
					}else if(json.optString("r").equals("2")){
						ParentDialog.stopDialog();
						Toast.makeText(PayActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(PayActivity.this,LoginActivity.class));
						finish();
					}else if("参数错误".equals(json.optString("msg"))){
						ParentDialog.stopDialog();
						Toast.makeText(PayActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(PayActivity.this,LoginActivity.class));
						finish();
					}else{
						ParentDialog.stopDialog();
						getToast(json.optString("msg"), PayActivity.this);
					}
				} catch (Exception e) {
					ParentDialog.stopDialog();
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(String json) {
				ParentDialog.stopDialog();
				getToast("网络异常", PayActivity.this);
			}
		});
	}
	/*
	 * 订单详情
	 */
	public void getOrderAetails(String orderid){
		ParentDialog.startDialog(PayActivity.this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("authkey", Constants.authkey);
		params.addBodyParameter("orderid",orderid);
		Helper.Post("https://pay-service.example/api/api.order.detail.php?",params,new ResultListener() {
			@Override
			public void onSuccess(String arg0) {
				Log.d("---订单详情---", arg0);
				try {
					ParentDialog.stopDialog();
					JSONObject json = new JSONObject(arg0);
					if(json.optString("r").equals("1")){
						JSONObject data = new JSONObject(json.optString("data"));
						night_money = data.optString("night_money");
						pay_alipay_url = data.optString("pay_alipay_url");
						pay_wechat_url = data.optString("pay_wechat_url");
						sn = data.optString("sn");
						address = data.optString("community")+data.optString("address");
						phone = data.optString("mobile");
						pay_address.setText(address);
						ParentDialog.stopDialog();
					}else if(json.optString("r").equals("2")){
						ParentDialog.stopDialog();
						Toast.makeText(PayActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(PayActivity.this,LoginActivity.class));
						finish();
					}else if("参数错误".equals(json.optString("msg"))){
						ParentDialog.stopDialog();
						Toast.makeText(PayActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(PayActivity.this,LoginActivity.class));
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(String json) {
				ParentDialog.stopDialog();
				getToast("网络异常", PayActivity.this);
			}
		});
	}
	/*
	 * 根据车辆型号获取锁的信息
	 */
	public void getCarLockType(String name){
		ParentDialog.startDialog(PayActivity.this);
		list_cardetails.clear();
		RequestParams params = new RequestParams();
		params.addBodyParameter("cat_name", name);
		params.addBodyParameter("city_name", MainActivity.city_name);
		Helper.Post("https://pay-service.example/api/api.lock.index.php?",params,new ResultListener() {
			@Override
			public void onSuccess(String arg0) {
				Log.d("---锁的类型---", arg0);
				try {
					ParentDialog.stopDialog();
					JSONObject json = new JSONObject(arg0);
					JSONArray data = new JSONArray(json.optString("data"));
					if(data.length()!=0){
						for (int i = 0; i < data.length(); i++) {
							JSONObject obj = data.getJSONObject(i);
							CarDetails cardetails = new CarDetails();
							cardetails.setName(obj.optString("name"));
							cardetails.setGrade(obj.optString("grade"));
							cardetails.setId(obj.optString("id"));
							list_cardetails.add(cardetails);
						}
						cardetailsadapter = new CarDetailsAdapter(list_cardetails, PayActivity.this);
						carPopupWindow();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(String json) {
				ParentDialog.stopDialog();
				getToast("网络异常", PayActivity.this);
			}
		});
	}
	//优惠劵
	public void giveCoupon(){
		ParentDialog.startDialog(PayActivity.this);
		list_coupon.clear();
		RequestParams params = new RequestParams();
		params.addBodyParameter("authkey", Constants.authkey);
		Helper.Post("https://pay-service.example/api/api.coupon.index.php?",params,new ResultListener() {
			@Override
			public void onSuccess(String arg0) {
				Log.d("---优惠劵列表---", arg0);
				try {
					JSONObject json = new JSONObject(arg0);
					JSONArray data = new JSONArray(json.optString("data"));
					if(data.length()!=0){
						for (int i = 0; i < data.length(); i++) {
							JSONObject obj = (JSONObject)data.get(i);
							CouponBean coupon=new CouponBean();
							coupon.setCoupon_sn(obj.optString("coupon_sn"));
							coupon.setDenomination(obj.optString("denomination"));
							coupon.setId(obj.optString("id"));
							coupon.setOverdue_time(obj.optString("overdue_time"));
							list_coupon.add(coupon);
						}
						couponadapter = new CouponPopuAdapter(PayActivity.this, list_coupon);
						couponPopupWindow();
					}else{
						ParentDialog.stopDialog();
					}
				} catch (Exception e) {
					ParentDialog.stopDialog();
					e.printStackTrace();
				}		
			}
			@Override
			public void onFailure(String json) {
				ParentDialog.stopDialog();
				getToast("网络异常", PayActivity.this);
			}
		});	
	}
	//－－－－－－－－－－－－－－－－－左 PopupWindow－－－－－－－－－－－－－－－－－－－－－－－
	protected void couponPopupWindow() {
		View popupWindowView = getLayoutInflater().inflate(R.layout.coupon_popup, null);
		popupWindow = new PopupWindow(popupWindowView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,true); 
		popupWindow.setAnimationStyle(R.style.AnimationLeftFade);
		ColorDrawable dw = new ColorDrawable(0xffffffff);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.showAtLocation(this.getLayoutInflater().inflate(R.layout.activity_pay, null),Gravity.LEFT, 0, 500);
		backgroundAlpha(0.5f);
		popupWindow.setOnDismissListener(new popupDismissListener());
		// Returning false lets touches on the popup's root pass through to its normal handling.
		popupWindowView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		ParentDialog.stopDialog();
		TextView coupon_popup_cancel=(TextView)popupWindowView.findViewById(R.id.coupon_popup_cancel);
		ListView coupon_listview=(ListView)popupWindowView.findViewById(R.id.coupon_listview);
		coupon_listview.setAdapter(couponadapter);
		coupon_popup_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				list_coupon.clear();
			}
		});
		// Clicking a coupon only asks for confirmation; the coupon is given to the order's phone
		// number after OK.
		coupon_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				affirmCoupon(list_coupon.get(position).getId(), phone, list_coupon.get(position).getDenomination());
			}
		});
	}
	/**
	 * Gives a coupon to the mobile number. On success coupon_money keeps the larger denomination:
	 * with 10 already held, a 20 coupon raises it to 20, while a 5 coupon leaves 10. The total is
	 * then refreshed and the popup closed.
	 */
	public void GiveCoupon(String couponid,String phone,final String money){
		ParentDialog.startDialog(PayActivity.this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("authkey", Constants.authkey);
		params.addBodyParameter("mobile", phone);
		params.addBodyParameter("coupon_id",couponid);
		Helper.Post("https://pay-service.example/api/api.coupon.giving.php?",params,new ResultListener() {	
			@Override
			public void onSuccess(String arg0) {
				Log.d("---赠送优惠劵---", arg0);
				try {
					JSONObject json = new JSONObject(arg0);
					if("1".equals(json.optString("r"))){
						ParentDialog.stopDialog();
						getToast("赠送成功", PayActivity.this);
						double new_meney = Double.parseDouble(money);
						double old_meney = Double.parseDouble(coupon_money);
						if(new_meney>old_meney){
							coupon_money=money;
						}
						handler.sendEmptyMessage(1929);
						popupWindow.dismiss();
						list_coupon.clear();
					}else if("2".equals(json.optString("r"))){
						ParentDialog.stopDialog();
						getToast("登陆过期", PayActivity.this);
						startActivity(new Intent(PayActivity.this,LoginActivity.class));
						finish();
					}else if("参数错误".equals(json.optString("msg"))){
						ParentDialog.stopDialog();
						getToast("登陆过期", PayActivity.this);
						startActivity(new Intent(PayActivity.this,LoginActivity.class));
						finish();
					}else{
						getToast(json.optString("msg"), PayActivity.this);
						ParentDialog.stopDialog();
						popupWindow.dismiss();
						list_coupon.clear();
					}
				} catch (Exception e) {
					ParentDialog.stopDialog();
					e.printStackTrace();
				}	
			}
			@Override
			public void onFailure(String json) {
				ParentDialog.stopDialog();
				getToast("网络异常", PayActivity.this);
			}
		});	
	}
	/**
	 * Reuses the call dialog layout, with its number text replaced by a question. The name
	 * parameter carries the phone number on to GiveCoupon.
	 */
	public void affirmCoupon(final String couponid,final String name,final String money){
		LinearLayout call_layout = (LinearLayout) LayoutInflater.from(PayActivity.this).inflate(R.layout.call_dialog, null);
		final Dialog dialog = new Dialog(PayActivity.this,R.style.dialog);
		dialog.setContentView(call_layout);
		dialog.show();
		TextView phone_call=(TextView)call_layout.findViewById(R.id.phone_call);
		TextView call_ok=(TextView)call_layout.findViewById(R.id.call_ok);
		TextView call_cancel=(TextView)call_layout.findViewById(R.id.call_cancel);
		phone_call.setText("确定赠送这张优惠劵？");
		call_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GiveCoupon(couponid,name,money);
				dialog.dismiss(); 
			} 
		});
		call_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss(); 
			}
		});	
	}
	/*
	 * 按锁的类别获取锁的列表
	 */
	public void getLockType(final String name){
		ParentDialog.startDialog(PayActivity.this);
		list_lock.clear();
		RequestParams params = new RequestParams();
		params.addBodyParameter("cat_name", name);
		params.addBodyParameter("city_name", MainActivity.city_name);
		Helper.Post("https://pay-service.example/api/api.lock.index.php?",params,new ResultListener() {
			@Override
			public void onSuccess(String arg0) {
				Log.d("---锁的类型---", arg0);
				try {
					ParentDialog.stopDialog();
					JSONObject json = new JSONObject(arg0);
					JSONArray data = new JSONArray(json.optString("data"));
					if(data.length()!=0){
						for (int i = 0; i < data.length(); i++) {
							JSONObject obj = data.getJSONObject(i);
							CarDetails cardetails = new CarDetails();
							cardetails.setGrade(obj.optString("grade"));
							cardetails.setId(obj.optString("id"));
							cardetails.setImg(obj.getString("img"));
							list_lock.add(cardetails);
						}
						lockadapter = new LockAdapter(list_lock, PayActivity.this);
						lockPopupWindow(name);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(String json) {
				ParentDialog.stopDialog();
				getToast("网络异常", PayActivity.this);
			}
		});
	}
	//－－－－－－－－－－－－－－－－－车型PopupWindow－－－－－－－－－－－－－－－－－－－－－－－
	protected void carPopupWindow() {
		View popupWindowView = getLayoutInflater().inflate(R.layout.car_lock_listview, null);
		popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT, true);
		popupWindow.setAnimationStyle(R.style.AnimationRightFade);
		ColorDrawable dw = new ColorDrawable(0xffffffff);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.showAtLocation(this.getLayoutInflater().inflate(R.layout.car_popup, null), Gravity.RIGHT, 0, 500);
		backgroundAlpha(0.5f);
		popupWindow.setOnDismissListener(new popupDismissListener());
		popupWindowView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		TextView car_lock_cancel=(TextView)popupWindowView.findViewById(R.id.car_lock_cancel);
		ListView car_lock_listview=(ListView)popupWindowView.findViewById(R.id.car_lock_listview);
		TextView car_lock_ok=(TextView)popupWindowView.findViewById(R.id.car_lock_ok);
		car_lock_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		car_lock_listview.setAdapter(cardetailsadapter);
		car_lock_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				list_cardetails.clear();
			}
		});
		// A picked model's grade becomes the opening fee. For example, night_money "20" with grade
		// "80" posts "100.0" to the delivery endpoint, sets type to "1" and stores the row's id as
		// lock_id. list_cardetails is cleared only after the row has been read.
		car_lock_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				double night=Double.parseDouble(night_money);
				double lock=Double.parseDouble(list_cardetails.get(position).getGrade());
				double money=night+lock;
				getDelivery(orderid, money+"");
				type="1";
				pay_locktype_menoy.setText(list_cardetails.get(position).getGrade());
				Log.d("---锁id---", list_cardetails.get(position).getId());
				lock_id=list_cardetails.get(position).getId();
				handler.sendEmptyMessage(1929);
				popupWindow.dismiss();
				list_cardetails.clear();
			}
		});
	}
	//－－－－－－－－－－－－－－－－－锁PopupWindow－－－－－－－－－－－－－－－－－－－－－－－
	protected void lockPopupWindow(String name) {
		View popupWindowView = getLayoutInflater().inflate(R.layout.lock_popup, null);
		popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT, true);
		popupWindow.setAnimationStyle(R.style.AnimationRightFade);
		ColorDrawable dw = new ColorDrawable(0xffffffff);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.showAtLocation(this.getLayoutInflater().inflate(R.layout.activity_pay, null), Gravity.RIGHT, 0, 500);
		backgroundAlpha(0.5f);
		popupWindow.setOnDismissListener(new popupDismissListener());
		popupWindowView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		TextView lock_popup_cancel=(TextView)popupWindowView.findViewById(R.id.lock_popup_cancel);
		TextView lock_popup_name=(TextView)popupWindowView.findViewById(R.id.lock_popup_name);
		TextView lock_popup_ok=(TextView)popupWindowView.findViewById(R.id.lock_popup_ok);
		GridView lock_popup_gridview=(GridView)popupWindowView.findViewById(R.id.lock_popup_gridview);
		lock_popup_name.setText(name);
		ParentDialog.stopDialog();
		lock_popup_gridview.setAdapter(lockadapter);
		lock_popup_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				list_lock.clear();
			}
		});	
		lock_popup_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});	
		// Same calculation as a model pick: the delivery amount is night_money plus grade, and
		// grade becomes the opening fee.
		lock_popup_gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				double night=Double.parseDouble(night_money);
				double lock=Double.parseDouble(list_lock.get(position).getGrade());
				double money=night+lock;
				getDelivery(orderid, money+"");
				type="1";
				pay_locktype_menoy.setText(list_lock.get(position).getGrade());
				Log.d("---锁id---", list_lock.get(position).getId());
				lock_id=list_lock.get(position).getId();
				handler.sendEmptyMessage(1929);
				popupWindow.dismiss();
				list_lock.clear();
			}
		});	
	}
	//－－－－－－－－－－－－－－－－－车辆品牌PopupWindow－－－－－－－－－－－－－－－－－－－－－－－
	protected void initPopupWindow() {
		View popupWindowView = getLayoutInflater().inflate(R.layout.car_popup, null);
		popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT, true);
		popupWindow.setAnimationStyle(R.style.AnimationRightFade);
		ColorDrawable dw = new ColorDrawable(0xffffffff);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.showAtLocation(this.getLayoutInflater().inflate(R.layout.activity_pay, null), Gravity.RIGHT, 0, 500);
		backgroundAlpha(0.5f);
		popupWindow.setOnDismissListener(new popupDismissListener());
		popupWindowView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		TextView lock_popup_cancel=(TextView)popupWindowView.findViewById(R.id.lock_popup_cancel);
		final ListView lock_popup_list=(ListView)popupWindowView.findViewById(R.id.lock_popup_list);
		QuickindexBar slideBar = (QuickindexBar)popupWindowView.findViewById(R.id.slideBar);
		final TextView tv_zimu = (TextView)popupWindowView.findViewById(R.id.tv_zimu);
		// Shows the touched letter and scrolls to the first brand whose index letter matches it;
		// if no brand matches, the list does not move.
		slideBar.setOnSlideTouchListener(new com.android.view.QuickindexBar.OnSlideTouchListener() {
					@Override
					public void onBack(String str) {
						showZimu(str,tv_zimu);
						for (int i = 0; i < persons.size(); i++) {
							try {
								if(list_car.get(i).getZm().equals(str)){
									lock_popup_list.setSelection(i);
									break;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
		// 每次打开都重新建立列表，避免重复添加
		list_car.clear();
		persons.clear();
		for (int i = 0; i < car.length; i++) {
			CarBean carbean=new CarBean();
			carbean.setName(car[i]);
			persons.add(new Person(car[i]));
			String pinyin = persons.get(i).getPinyin();
			// Names starting with 长 get "C" whatever getPinyin returns; all others take the first
			// character of their pinyin.
			if(car[i].substring(0, 1).equals("长")){
				carbean.setZm("C");
			}else{
				carbean.setZm(pinyin.substring(0,1));
			}
			list_car.add(carbean);
		}
		
		caradapter=new CarAdapter(list_car, this);
		lock_popup_list.setAdapter(caradapter);
		lock_popup_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});	
		// The popup is dismissed before the model fetch, so the model popup replaces it in
		// popupWindow.
		lock_popup_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				popupWindow.dismiss();
				getCarLockType(list_car.get(position).getName());
			}
		});	
	}
	/**
	 * Shows the letter for 1.5 seconds. removeCallbacksAndMessages(null) restarts that timer on
	 * each touch. Because the handler is shared, it also drops any queued 1929 refresh.
	 */
	private void showZimu(String string,final TextView tv_zimu) {
		tv_zimu.setVisibility(View.VISIBLE);
		tv_zimu.setText(string);
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						tv_zimu.setVisibility(View.GONE);
					}
				}, 1500);
	}
	/**
	 * Attached to every popup here, so any way of closing one restores full window opacity after
	 * backgroundAlpha(0.5f).
	 */
	class popupDismissListener implements OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}
	/**
	 * Changes the alpha of the whole activity window; this is the dimming behind the popups.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
	/**
	 * Message 1929 recomputes the total. Every fee change or payment-row click queues it instead
	 * of doing the maths in place.
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1929:
				// Copies night_money into its view first, so the sum below uses the value loaded
				// with the order.
				pay_nightmoney.setText(night_money);
				Log.d("-1-2-3-4", Double.parseDouble(pay_locktype_menoy.getText().toString().trim())+":"+Double.parseDouble(pay_changelock_menoy.getText().toString().trim())+":"+Double.parseDouble(pay_nightmoney.getText().toString().trim()));
				// open_lock and trade_lock are taken here, so presentOrder sends the fees as of
				// the last refresh.
				trade_lock = pay_changelock_menoy.getText().toString().trim();
				open_lock = pay_locktype_menoy.getText().toString().trim();
				double mon = Double.parseDouble(pay_locktype_menoy.getText().toString().trim())+Double.parseDouble(pay_changelock_menoy.getText().toString().trim());
				money = Double.parseDouble(pay_nightmoney.getText().toString().trim())+mon;
				double discount = Double.parseDouble(coupon_money);
				// For example, 80 + 50 + 20 = 150 with a coupon of 10 shows -10 and 140.0. A
				// coupon of 200 would leave -50, so the screen shows -0 and the full 150.0
				// instead.
				double due = money-discount;
				if(due>0){
					pay_youhuimoney.setText("-"+coupon_money);
					pay_money.setText(due+"");
				}else{
					pay_youhuimoney.setText("-"+0);
					pay_money.setText(money+"");
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Final confirmation; OK submits with the current orderid, lock_id, fees and type.
	 */
	public void resultDialog(){
		LinearLayout check_layout = (LinearLayout) LayoutInflater.from(PayActivity.this).inflate(R.layout.dialog_pay_proceeds, null);
		final Dialog dialog = new Dialog(PayActivity.this,R.style.dialog);
		dialog.setContentView(check_layout);
		dialog.show();
		TextView map_pay_ok=(TextView)check_layout.findViewById(R.id.map_pay_ok);
		TextView map_pay_cancel=(TextView)check_layout.findViewById(R.id.map_pay_cancel);
		map_pay_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				presentOrder(orderid, lock_id, open_lock, trade_lock, type);
				dialog.dismiss(); 
			}
		});
		map_pay_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss(); 
			}
		});
	}
	/**
	 * Reports a new order amount; no spinner is shown. On r "1" delivered becomes true. A
	 * coupon_id other than "0" replaces coupon_money with the server's value and refreshes the
	 * total. With "0" the held coupon is kept and nothing is refreshed here.
	 */
	public void getDelivery(String orderid,String money){
		RequestParams params = new RequestParams();
		params.addBodyParameter("authkey", Constants.authkey);
		params.addBodyParameter("orderid",orderid);
		params.addBodyParameter("money",money);
		Helper.Post("https://pay-service.example/api/api.order.delivery.php?",params,new ResultListener() {
			@Override
			public void onSuccess(String arg0) {
				Log.d("---到达---", arg0);
				try {
					JSONObject json = new JSONObject(arg0);
					if(json.optString("r").equals("1")){
						delivered=true;
						JSONObject coupon = new JSONObject(json.optString("coupon"));
						coupon_id = coupon.optString("coupon_id");
						if(!"0".equals(coupon_id)){
							coupon_money = coupon.optString("coupon_money");
							handler.sendEmptyMessage(1929);
						}
						
					}else if(json.optString("r").equals("2")){
						Toast.makeText(PayActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(PayActivity.this,LoginActivity.class));
						finish();
					}else if("参数错误".equals(json.optString("msg"))){
						Toast.makeText(PayActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(PayActivity.this,LoginActivity.class));
						finish();
					}else{
						getToast(json.optString("msg"), PayActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(String json) {
				getToast("网络异常", PayActivity.this);
			}
		});
	}
	/**
	 * Returns false without calling the superclass, so the Activity's default key handling never
	 * runs. The only ways out in the shown code are pay_black and the screens started from here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
}
