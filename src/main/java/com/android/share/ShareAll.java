package com.android.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 推广分享: 通过系统分享面板把标题、内容、链接和图片发给目标应用
 */
public class ShareAll {
	private Context context;

	public ShareAll(Context context) {
		this.context = context;
	}

	public void shareToQQ(String title, String url, String imgUrl, String content) {
		share("QQ", title, url, imgUrl, content);
	}

	public void shareToQzone(String title, String url, String imgUrl, String content) {
		share("QQ空间", title, url, imgUrl, content);
	}

	public void shareWeixin(String title, String url, String imgUrl, String content) {
		share("微信好友", title, url, imgUrl, content);
	}

	public void sharePyq(String title, String url, String imgUrl, String content) {
		share("微信朋友圈", title, url, imgUrl, content);
	}

	public void shareWeibo(String title, String url, String imgUrl, String content) {
		share("新浪微博", title, url, imgUrl, content);
	}

	public void shareToAlipay(String title, String url, String imgUrl, String content) {
		share("支付宝", title, url, imgUrl, content);
	}

	public void shareToHomerange(String title, String url, String imgUrl, String content) {
		share("家园", title, url, imgUrl, content);
	}

	private void share(String target, String title, String url, String imgUrl, String content) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		StringBuilder text = new StringBuilder();
		if (content != null) text.append(content);
		if (url != null) text.append(text.length() > 0 ? "\n" : "").append(url);
		intent.putExtra(Intent.EXTRA_TEXT, text.toString());
		File img = localImage(imgUrl);
		if (img != null) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(img));
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			intent.setType("text/plain");
		}
		if (start(intent, target)) {
			return;
		}
		if (img != null) {
			// 文件uri不允许传出时(FileUriExposedException)只分享文字
			intent.removeExtra(Intent.EXTRA_STREAM);
			intent.setType("text/plain");
			if (start(intent, target)) {
				return;
			}
		}
		Toast.makeText(context, "无法分享到" + target, Toast.LENGTH_SHORT).show();
	}

	private boolean start(Intent intent, String target) {
		Intent chooser = Intent.createChooser(intent, "分享到" + target);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(chooser);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** 本地图片文件: 本地路径或file:地址, 网络图片取ImageLoader的磁盘缓存 */
	private File localImage(String imgUrl) {
		if (imgUrl == null || imgUrl.length() == 0) {
			return null;
		}
		File file = null;
		if (imgUrl.startsWith("file:")) {
			file = new File(Uri.parse(imgUrl).getPath());
		} else if (imgUrl.startsWith("/")) {
			file = new File(imgUrl);
		} else if (ImageLoader.getInstance().isInited()) {
			file = ImageLoader.getInstance().getDiskCache().get(imgUrl);
		}
		return file != null && file.isFile() ? file : null;
	}

}
