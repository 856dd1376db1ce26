/*
 * Each public method passes its title, content and link to the one private share method, which
 * builds a plain-text send intent and wraps it in the system chooser. The target name only changes
 * the chooser's caption, so the user still picks the receiving app from the list.
 */
package com.android.share;

import android.content.Context;
import android.content.Intent;

/**
 * 推广分享: 通过系统分享面板把标题、内容和链接发给目标应用
 */
public class ShareAll {
	private Context context;

	public ShareAll(Context context) {
		this.context = context;
	}

	public void shareToQQ(String title, String url, String imgUrl, String content) {
		share("QQ", title, url, content);
	}

	public void shareToQzone(String title, String url, String imgUrl, String content) {
		share("QQ空间", title, url, content);
	}

	public void shareWeixin(String title, String url, String imgUrl, String content) {
		share("微信好友", title, url, content);
	}

	public void sharePyq(String title, String url, String imgUrl, String content) {
		share("微信朋友圈", title, url, content);
	}

	public void shareWeibo(String title, String url, String imgUrl, String content) {
		share("新浪微博", title, url, content);
	}

	public void shareToAlipay(String title, String url, String imgUrl, String content) {
		share("支付宝", title, url, content);
	}

	public void shareToHomerange(String title, String url, String imgUrl, String content) {
		share("家园", title, url, content);
	}

	/** 图片(imgUrl)不发送: 唯一的调用者传的是头像的相对路径, 不是能附加的文件 */
	private void share(String target, String title, String url, String content) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// The body is the content, a newline, then the link; content "hi" and link "u" give
		// "hi\nu".
		intent.putExtra(Intent.EXTRA_TEXT, content + "\n" + url);
		context.startActivity(Intent.createChooser(intent, "分享到" + target));
	}

}
