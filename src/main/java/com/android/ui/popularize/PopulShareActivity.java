/*
 * Builds a coloured two-dimensional code card from Constants.sourceurl. The user can pick one of
 * seven backgrounds, save the card as a picture, or share a link from a bottom sheet. Once the
 * code ImageView is laid out, its size builds ecode and a handler message draws the first card.
 * Each swatch click stores its slot in index and posts another message, and the handler redraws
 * the background and code from draw[index] and colo[index]. Download first snapshots
 * erweima_relative into mBitmap and then has getphoto write it, so that order must hold.
 */
package com.android.ui.popularize;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.base.BaseActivity;
import com.android.bean.PersoninfoBean;
import com.android.bier.R;
import com.android.bier.tools.Ecode;
import com.android.constant.Constants;
import com.android.horizontallist.HorizontalListView;
import com.android.share.ShareAll;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class PopulShareActivity extends BaseActivity{

	private ShareAll shareall;
	private PopupWindow popupwindow = null;
	private ImageView populshare_black;
	
	private RelativeLayout erweima_relative;
	
	private LinearLayout populshare_share;
	private LinearLayout populshare_drowload;
	
	public static boolean[] isSelected = new boolean[7];
	/**
	 * These are static, so they are shared by every instance and visible to other classes.
	 * shareImgUrl is replaced by the user's avatar each time the share sheet opens.
	 */
	public static String shareUrl = "http://test.sharehost.example";
	public static String shareTitle ="示例应用";
	public static String shareContent ="开锁换锁就用示例应用";
	public static String shareImgUrl = "http://test.sharehost.example//template/wap/statics/images/member/default_head.png";
	
	private ImageView populshare_twodimensioncode;
	
	/**
	 * Stays null until the code ImageView's first layout pass; every handler redraw draws through
	 * it.
	 */
	public Ecode ecode;
	
	/**
	 * draw and colo are read together through index (0 to 6), so both need seven entries in the
	 * order the swatch cases in onClick assign slots.
	 */
	public int[] draw = {R.drawable.y1,R.drawable.y2,R.drawable.y5,R.drawable.y4,R.drawable.y3,R.drawable.y6,R.drawable.y7};
	public int[] back = {R.drawable.m1,R.drawable.m2,R.drawable.m5,R.drawable.m4,R.drawable.m3,R.drawable.m6,R.drawable.m7};
	public int[] colo = {-13736,-14270882,-1310581,-1791443,-16610896,-3400048,-13421773};
	/**
	 * Slot of the selected swatch; starting at 0 makes the first card use draw[0] and colo[0].
	 */
	private int index = 0;
	
	private HorizontalListView populshare_type;
	
	private ImageView isselected_a;
	private ImageView isselected_b;
	private ImageView isselected_c;
	private ImageView isselected_d;
	private ImageView isselected_e;
	private ImageView isselected_f;
	private ImageView isselected_g;
	
	private RelativeLayout populshare_a;
	private RelativeLayout populshare_b;
	private RelativeLayout populshare_c;
	private RelativeLayout populshare_d;
	private RelativeLayout populshare_e;
	private RelativeLayout populshare_f;
	private RelativeLayout populshare_g;
	
	private RelativeLayout populshare_rel;
	
	/**
	 * Snapshot of the card taken on download; saveToFile compresses it, so it must be set before
	 * getphoto runs.
	 */
	private Bitmap mBitmap;

	@Override	//触发器
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.populshare_black:	//返回
			finish();
			break;
		case R.id.populshare_a:
			isselected_a.setVisibility(View.VISIBLE);
			isselected_b.setVisibility(View.GONE);
			isselected_c.setVisibility(View.GONE);
			isselected_d.setVisibility(View.GONE);
			isselected_e.setVisibility(View.GONE);
			isselected_f.setVisibility(View.GONE);
			isselected_g.setVisibility(View.GONE);
			index = 0;
			handler.sendEmptyMessage(2197);
			break;		//选择二维码 所对应的 背景颜色
		case R.id.populshare_b:
			isselected_a.setVisibility(View.GONE);
			isselected_b.setVisibility(View.VISIBLE);
			isselected_c.setVisibility(View.GONE);
			isselected_d.setVisibility(View.GONE);
			isselected_e.setVisibility(View.GONE);
			isselected_f.setVisibility(View.GONE);
			isselected_g.setVisibility(View.GONE);
			index = 1;
			handler.sendEmptyMessage(2197);
			break;
		// Swatch e takes slot 2 and swatch c takes slot 4, matching the y5 and y3 drawables placed
		// at those positions in draw.
		case R.id.populshare_e:
			isselected_a.setVisibility(View.GONE);
			isselected_b.setVisibility(View.GONE);
			isselected_c.setVisibility(View.GONE);
			isselected_d.setVisibility(View.GONE);
			isselected_e.setVisibility(View.VISIBLE);
			isselected_f.setVisibility(View.GONE);
			isselected_g.setVisibility(View.GONE);
			index = 2;
			handler.sendEmptyMessage(2197);
			break;
		case R.id.populshare_d:
			isselected_a.setVisibility(View.GONE);
			isselected_b.setVisibility(View.GONE);
			isselected_c.setVisibility(View.GONE);
			isselected_d.setVisibility(View.VISIBLE);
			isselected_e.setVisibility(View.GONE);
			isselected_f.setVisibility(View.GONE);
			isselected_g.setVisibility(View.GONE);
			index = 3;
			handler.sendEmptyMessage(2197);
			break;
		case R.id.populshare_c:
			isselected_a.setVisibility(View.GONE);
			isselected_b.setVisibility(View.GONE);
			isselected_c.setVisibility(View.VISIBLE);
			isselected_d.setVisibility(View.GONE);
			isselected_e.setVisibility(View.GONE);
			isselected_f.setVisibility(View.GONE);
			isselected_g.setVisibility(View.GONE);
			index = 4;
			handler.sendEmptyMessage(2197);
			break;
		case R.id.populshare_f:
			isselected_a.setVisibility(View.GONE);
			isselected_b.setVisibility(View.GONE);
			isselected_c.setVisibility(View.GONE);
			isselected_d.setVisibility(View.GONE);
			isselected_e.setVisibility(View.GONE);
			isselected_f.setVisibility(View.VISIBLE);
			isselected_g.setVisibility(View.GONE);
			index = 5;
			handler.sendEmptyMessage(2197);
			break;
		case R.id.populshare_g:
			isselected_a.setVisibility(View.GONE);
			isselected_b.setVisibility(View.GONE);
			isselected_c.setVisibility(View.GONE);
			isselected_d.setVisibility(View.GONE);
			isselected_e.setVisibility(View.GONE);
			isselected_f.setVisibility(View.GONE);
			isselected_g.setVisibility(View.VISIBLE);
			index = 6;
			handler.sendEmptyMessage(2197);
			break;
		case R.id.populshare_share:	//分享
			PopupShareView();
			break;
		case R.id.populshare_drowload:	//下载
			// The snapshot uses erweima_relative's current on-screen size, so the saved picture is
			// the card as displayed, background and code together.
			Display display = getWindowManager().getDefaultDisplay();
			mBitmap = viewToBitmap(erweima_relative,display);
			getphoto();
			break;
		default:
			break;
		}
	}

	/**
	 * Created on the UI thread with the no-argument constructor, so messages are handled on that
	 * thread, where views may be changed.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// 2133 (first draw after layout) and 2197 (swatch change) do the same work. The catch
			// keeps a failed draw, such as one before ecode exists, from ending the activity.
			switch (msg.what) {
			case 2133:
				try {
					erweima_relative.setBackgroundResource(draw[index]);
					populshare_twodimensioncode.setImageBitmap(ecode.drawTwoDimensionCode(Constants.sourceurl,colo[index]));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;
			case 2197:
				try {
					erweima_relative.setBackgroundResource(draw[index]);
					populshare_twodimensioncode.setImageBitmap(ecode.drawTwoDimensionCode(Constants.sourceurl,colo[index]));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;
			}
		}
	};
	
	@Override
	protected int layoutID() {
		return R.layout.activity_popul_share;
	}	//layout.xml的id

	@Override
	protected void initUI() {
		populshare_black = (ImageView)findViewById(R.id.populshare_black);	//返回按钮
		populshare_black.setOnClickListener(this);
		
		populshare_twodimensioncode = (ImageView)findViewById(R.id.populshare_twodimensioncode);
		// The view has no size until layout, so Ecode is built in the first global layout callback
		// rather than here.
		ViewTreeObserver vto = populshare_twodimensioncode.getViewTreeObserver();// 获取imageView布局
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {// 监听imageview是否生成
			@Override
			public void onGlobalLayout() {// 执行到该方法中就获取到了imageview的长和宽
				// Removing the listener at once means Ecode is built only for the first layout,
				// not again on each later relayout.
				populshare_twodimensioncode.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				ecode = new Ecode(populshare_twodimensioncode.getWidth(),
						populshare_twodimensioncode.getHeight());	//生成二维码
				handler.sendEmptyMessage(2133);
			}
		});
		
		erweima_relative = (RelativeLayout)findViewById(R.id.erweima_relative);
		
		populshare_share = (LinearLayout)findViewById(R.id.populshare_share);//分享按钮
		populshare_share.setOnClickListener(this);
		populshare_drowload = (LinearLayout)findViewById(R.id.populshare_drowload);
		populshare_drowload.setOnClickListener(this);
		populshare_rel = (RelativeLayout)findViewById(R.id.populshare_rel);
		populshare_a = (RelativeLayout)findViewById(R.id.populshare_a);
		populshare_b = (RelativeLayout)findViewById(R.id.populshare_b);
		populshare_c = (RelativeLayout)findViewById(R.id.populshare_c);
		populshare_d = (RelativeLayout)findViewById(R.id.populshare_d);
		populshare_e = (RelativeLayout)findViewById(R.id.populshare_e);
		populshare_f = (RelativeLayout)findViewById(R.id.populshare_f);
		populshare_g = (RelativeLayout)findViewById(R.id.populshare_g);
		
		populshare_a.setOnClickListener(this);
		populshare_b.setOnClickListener(this);
		populshare_c.setOnClickListener(this);
		populshare_d.setOnClickListener(this);
		populshare_e.setOnClickListener(this);
		populshare_f.setOnClickListener(this);
		populshare_g.setOnClickListener(this);
		
		isselected_a = (ImageView)findViewById(R.id.isselected_a);
		isselected_b = (ImageView)findViewById(R.id.isselected_b);
		isselected_c = (ImageView)findViewById(R.id.isselected_c);
		isselected_d = (ImageView)findViewById(R.id.isselected_d);
		isselected_e = (ImageView)findViewById(R.id.isselected_e);
		isselected_f = (ImageView)findViewById(R.id.isselected_f);
		isselected_g = (ImageView)findViewById(R.id.isselected_g);
	
	}
	
	
	/**
	 * Writes mBitmap as a PNG into the public Pictures folder and asks the media scanner to index
	 * it. If storage is not mounted, a warning toast appears but the save is still tried. Any
	 * exception, including the one saveToFile throws for an existing name, ends in the failure
	 * toast.
	 */
	public void getphoto(){
		// 保存图片
	      try {
			File filePic; 
		      if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
		    	  
		      }else{
		    	  Toast.makeText(PopulShareActivity.this, "SD卡未准备好！", Toast.LENGTH_SHORT).show();
		      }
		      File  fileDir= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		      // mkdirs returns false when the folder already exists; the result is not checked,
		      // and a real failure surfaces when the file is written.
		      fileDir.mkdirs();
		      Calendar c = Calendar.getInstance();
		      // The calendar fields are joined without padding, and MONTH counts from 0. For
		      // example, month index 0, day 5, hour 9, minute 7, second 3 appends "05973" after
		      // the year. Two saves in the same second give the same name, and the second one
		      // fails.
		      String strFileName =""+c.get(Calendar.YEAR)+c.get(Calendar.MONTH)+c.get(Calendar.DAY_OF_MONTH)+c.get(Calendar.HOUR_OF_DAY)+c.get(Calendar.MINUTE)+c.get(Calendar.SECOND)+".png";
		      String filePath = fileDir.getPath() + "/"+strFileName;  	 
		      filePic = new File(filePath);
		      saveToFile(filePath);
		      // Broadcasting the file URI with ACTION_MEDIA_SCANNER_SCAN_FILE lets gallery apps
		      // list the new picture.
		      Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		      Uri contentUri = Uri.fromFile(filePic);
		      mediaScanIntent.setData(contentUri);
		      sendBroadcast(mediaScanIntent);
		      Toast.makeText(PopulShareActivity.this, "已下载成功", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(PopulShareActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
		}
	}
	
    /**
     * Refuses to overwrite: an existing file raises an unchecked RuntimeException, which
     * getphoto's catch still handles. PNG is lossless, so the quality argument 50 has no effect.
     */
    public void saveToFile(String fileName) throws FileNotFoundException{
        File file=new File(fileName);
        if(file.exists())
        {
            throw new RuntimeException("文件："+fileName+" 已存在！");
        }
        FileOutputStream out=new FileOutputStream(new File(fileName));
        mBitmap.compress(Bitmap.CompressFormat.PNG, 50, out);
        try {
        // A failure while closing is only logged; the caller still reports success.
        out.close();
        } catch (IOException e) {
        e.printStackTrace();
        }
    }

	/**view转Bitmap*/
	public  Bitmap viewToBitmap(View view,Display display){
	// createBitmap needs a width and height above zero, so the view must already be laid out. draw
	// then paints the view's background and children onto the new ARGB_8888 bitmap.
	Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
	Canvas canvas = new Canvas(bitmap);
	view.draw(canvas);
	return bitmap;
	} 	
	
	/**
	 * Builds a new focusable sheet on every tap, anchored to the bottom centre of the screen.
	 */
	public void PopupShareView(){	//分享弹出框
		View popupWindowView = getLayoutInflater().inflate(R.layout.share_view, null);
		final PopupWindow popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.AnimationBottomFade);	//设置动画效果
		// Setting a background, here the fully transparent colour 0, lets the focusable popup
		// close on an outside touch or the back key.
		ColorDrawable dw = new ColorDrawable(0);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.showAtLocation(
				getLayoutInflater().inflate(R.layout.activity_main,null),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);	//显示位置
		// Dims the whole activity window to half opacity. popupDismissListener sets it back to 1
		// however the sheet closes.
		backgroundAlpha(0.5f);	//设置背景透明度
		popupWindow.setOnDismissListener(new popupDismissListener());
		// Returning false leaves touches unconsumed, so they still reach the sheet's children.
		popupWindowView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		RelativeLayout share_cancel = (RelativeLayout)popupWindowView.findViewById(R.id.share_cancel);
		LinearLayout share_qq = (LinearLayout)popupWindowView.findViewById(R.id.share_qq);
		LinearLayout share_qqspace = (LinearLayout)popupWindowView.findViewById(R.id.share_qqspace);
		LinearLayout share_weixin = (LinearLayout)popupWindowView.findViewById(R.id.share_weixin);
		LinearLayout share_pyq = (LinearLayout)popupWindowView.findViewById(R.id.share_pyq);
		LinearLayout share_weibo = (LinearLayout)popupWindowView.findViewById(R.id.share_weibo);
		LinearLayout share_alipay = (LinearLayout)popupWindowView.findViewById(R.id.share_alipay);
		LinearLayout share_homerange = (LinearLayout)popupWindowView.findViewById(R.id.share_homerange);
		// One ShareAll is created lazily and reused by later openings of the sheet.
		if (shareall==null) {	//实例化自定义分享类
			shareall = new ShareAll(this);
		}
		// Overwrites the static default image with the current avatar before any share button can
		// read it.
		shareImgUrl = PersoninfoBean.avatar;
		share_cancel.setOnClickListener(new View.OnClickListener() {	//取消分享
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// Each share target passes the same four static values, in the order title, url, image,
		// content, to its matching ShareAll method.
		share_qq.setOnClickListener(new View.OnClickListener() {	//qq分享
			@Override
			public void onClick(View v) {
				shareall.shareToQQ(shareTitle,shareUrl, shareImgUrl, shareContent);
			}
		});
		share_qqspace.setOnClickListener(new View.OnClickListener() {	//qq空间分享
			@Override
			public void onClick(View v) {
				shareall.shareToQzone(shareTitle,shareUrl, shareImgUrl, shareContent);
			}
		});
		share_weixin.setOnClickListener(new View.OnClickListener() {	//微信分享
			@Override
			public void onClick(View v) {
				shareall.shareWeixin(shareTitle,shareUrl, shareImgUrl, shareContent);
			}
		});
		share_pyq.setOnClickListener(new View.OnClickListener() {	//朋友圈分享
			@Override
			public void onClick(View v) {
				shareall.sharePyq(shareTitle,shareUrl, shareImgUrl, shareContent);
			}
		});
		share_weibo.setOnClickListener(new View.OnClickListener() {	//微博分享
			@Override
			public void onClick(View v) {
				shareall.shareWeibo(shareTitle,shareUrl, shareImgUrl, shareContent);
			}
		});
		share_alipay.setOnClickListener(new View.OnClickListener() {	//支付宝分享
			@Override
			public void onClick(View v) {
				shareall.shareToAlipay(shareTitle,shareUrl, shareImgUrl, shareContent);
			}
		});
		share_homerange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareall.shareToHomerange(shareTitle,shareUrl, shareImgUrl, shareContent);
			}
		});
	}
		
	/**
	 * Sets the alpha of the activity window's layout params, where 0 is fully transparent and 1 is
	 * opaque. The change only takes effect when setAttributes writes the params back.
	 */
	public void backgroundAlpha(float bgAlpha){	//设置添加screen的背景透明度
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		getWindow().setAttributes(lp);
	}
		
	/**
	 * Inner class so it can call the activity's backgroundAlpha; PopupShareView registers a new
	 * one on each sheet.
	 */
	class popupDismissListener implements PopupWindow.OnDismissListener{	//分享弹出框关闭时，将背景透明度改回来

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
		
	}
	
}
