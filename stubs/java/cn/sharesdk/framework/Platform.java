/*
 * Stand-in for ShareSDK (not served by any registry): a share platform. Sharing hands the card
 * (title, text, link) to the WeChat client, or fails with
 * WechatClientNotExistException when it is not installed; the listener gets the answer.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class Platform {

	public static final int ACTION_SHARE = 9;

	public static class ShareParams {
		String title, text, url, imageUrl;
		int shareType;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}

	private final Context context;
	private final String name;
	private PlatformActionListener listener;

	public Platform(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams sp) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage("com.tencent.mm");
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, sp.title);
		// Only the title, text and link reach WeChat here; the image URL and share type set on
		// ShareParams are ignored, while ShareSDK's WeChat platforms build the shared card from
		// them.
		intent.putExtra(Intent.EXTRA_TEXT, sp.text + " " + sp.url);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (context.getPackageManager().resolveActivity(intent, 0) == null) {
			if (listener != null) {
				listener.onError(this, ACTION_SHARE, new WechatClientNotExistException());
			}
			return;
		}
		context.startActivity(intent);
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}
}
