/*
 * Shares a shop to WeChat chats, Moments or favourites through ShareSDK and reports the outcome in
 * a toast. The constructor sets up the SDK once. After that, share or share2 builds web-page share
 * parameters from a Shop, picks the platform for the chosen ShareType and starts the share with
 * this object as listener. The SDK callbacks pack the outcome into a Message, with a status code
 * in arg1 and the action code in arg2, and handleMessage turns that into the toast text. share and
 * share2 differ only in which shop URL the shared page links to.
 */
package com.solrobex.canmao.utils.weixin;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;

import com.solrobex.canmao.R;
import com.solrobex.canmao.model.Shop;

import java.util.HashMap;

public class WXShare implements PlatformActionListener, Handler.Callback {
	
    /**
     * Used for the SDK setup, and in handleMessage to read strings and show toasts.
     */
    private Context context;  
	
	 public static enum ShareType {
	  		ShareToWeiXinPerson,ShareToWeiXinFriend,ShareToWeiXinFavorite
	  }
    
    public WXShare(Context context){
    	this.context = context;
    	
    	init();
    }
    
    private void init(){
    	ShareSDK.initSDK(context);
    	ShareSDK.registerPlatform(Laiwang.class);
    	
    	ShareSDK.setConnTimeout(5000);
    	ShareSDK.setReadTimeout(10000);
    	// The same map is applied to WeChat chat and Moments, turning BypassApproval off for both.
    	// WechatFavorite gets no such entry.
    	HashMap<String,Object> devInfo = new HashMap<String,Object>();
    	devInfo.put("BypassApproval", false);
    	ShareSDK.setPlatformDevInfo("Wechat", devInfo);
    	ShareSDK.setPlatformDevInfo("WechatMoments", devInfo);
    }
    
    public void share(ShareType shareType,Shop item){
    	// Every ShareType value has a case, so plat is assigned from getPlatform before the
    	// listener is set.
    	Platform plat = null;
    	Platform.ShareParams sp = getShareParams(item);
    	switch(shareType){
    	case ShareToWeiXinPerson:
    		plat = ShareSDK.getPlatform("Wechat");
    		break;
    	case ShareToWeiXinFriend:
    		plat = ShareSDK.getPlatform("WechatMoments");
    		break;
    	case ShareToWeiXinFavorite:
    		plat = ShareSDK.getPlatform("WechatFavorite");
    		break;
    	}
    	
    	// Registering this object before sharing means the share started next reports back to
    	// onComplete, onError or onCancel.
    	plat.setPlatformActionListener(this);
    	plat.share(sp);
    }
    
    /**
     * Same flow as share, but the shared link is the shop's platShopUrl instead of
     * personalShopUrl.
     */
    public void share2(ShareType shareType,Shop item){
    	Platform plat = null;
    	Platform.ShareParams sp = getShareParams2(item);
    	switch(shareType){
    	case ShareToWeiXinPerson:
    		plat = ShareSDK.getPlatform("Wechat");
    		break;
    	case ShareToWeiXinFriend:
    		plat = ShareSDK.getPlatform("WechatMoments");
    		break;
    	case ShareToWeiXinFavorite:
    		plat = ShareSDK.getPlatform("WechatFavorite");
    		break;
    	}
    	
    	plat.setPlatformActionListener(this);
    	plat.share(sp);
    }
    
    private Platform.ShareParams getShareParams(Shop shop){
    	Platform.ShareParams sp = new Platform.ShareParams();
    	
    	sp.setTitle(shop.shopName);
    	
    	// A null or empty brief falls back to a fixed description, so the shared card always has
    	// text.
    	if (shop.shopBrief!= null && shop.shopBrief.length() > 0) {
        	sp.setText(shop.shopBrief);
        } else {
        	sp.setText("美食搬运工");
        }
    	
    	// 4: 网页分享
    	sp.setShareType(4);
    	
    	sp.setUrl(shop.personalShopUrl);
    	
    	// The image URL is always IMAGE_PATH plus a file name: the shop logo if present, otherwise
    	// weixinshare.png.
    	if (shop.shopLogo!= null && shop.shopLogo.length() > 0) {
        	sp.setImageUrl(com.solrobex.canmao.ui.Config.IMAGE_PATH + shop.shopLogo);
        } else {
        	sp.setImageUrl(com.solrobex.canmao.ui.Config.IMAGE_PATH + "weixinshare.png");
        }
    	
    	return sp;
    }
    
    private Platform.ShareParams getShareParams2(Shop shop){
    	Platform.ShareParams sp = new Platform.ShareParams();
    	
    	sp.setTitle(shop.shopName);
    	
    	if (shop.shopBrief!= null && shop.shopBrief.length() > 0) {
        	sp.setText(shop.shopBrief);
        } else {
        	sp.setText("美食搬运工");
        }
    	
    	// 4: 网页分享
    	sp.setShareType(4);
    	
    	sp.setUrl(shop.platShopUrl);
    	
    	if (shop.shopLogo!= null && shop.shopLogo.length() > 0) {
        	sp.setImageUrl(com.solrobex.canmao.ui.Config.IMAGE_PATH + shop.shopLogo);
        } else {
        	sp.setImageUrl(com.solrobex.canmao.ui.Config.IMAGE_PATH + "weixinshare.png");
        }
    	
    	return sp;
    }
    
    public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		// arg1 holds the status code that handleMessage switches on (1 complete, 2 error, 3
		// cancel). obj carries the platform so its name can be shown.
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		// Hands the message to handleMessage through the SDK's UI handler, so the toast is not
		// raised inside the callback itself.
		UIHandler.sendMessage(msg, this);
	}

	public void onCancel(Platform plat, int action) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		// For errors, obj is the Throwable rather than the platform, because handleMessage tells
		// failures apart by the exception's class name.
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
	}

	public boolean handleMessage(Message msg) {
		// Starts from the action name. Cases 1 and 3 put the platform name in front, giving text
		// like "<platform name> completed at ACTION_SHARE".
		String text = actionToString(msg.arg2);
		switch (msg.arg1) {
			case 1: {
				Platform plat = (Platform) msg.obj;
				text = plat.getName() + " completed at " + text;
			}
			break;
			case 2: {
				// A missing WeChat client and an unsupported timeline both map to the same
				// unavailable-client message. Any other exception gives the generic failure text.
				if ("WechatClientNotExistException".equals(msg.obj.getClass().getSimpleName())) {
					text = context.getString(R.string.wechat_client_inavailable);
				} else if ("WechatTimelineNotSupportedException".equals(msg.obj.getClass().getSimpleName())) {
					text = context.getString(R.string.wechat_client_inavailable);
				} else {
					text = context.getString(R.string.share_failed);
				}
			}
			break;
			case 3: {
				Platform plat = (Platform) msg.obj;
				text = plat.getName() + " canceled at " + text;
			}
			break;
		}

		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
		// Returning false reports that this callback did not fully handle the message.
		return false;
	}
	 
	/**
	 * Maps a ShareSDK action code to a readable name. Any code without a case becomes UNKNOWN.
	 */
	private static String actionToString(int action) {
		 String text = "";
	        switch (action) {
	        case 1: {
	            text = "ACTION_AUTHORIZING";
	        }
	        break;
	        case 2: {
	            text = "ACTION_GETTING_FRIEND_LIST";
	        }
	        break;
	        case 6: {
	            text = "ACTION_FOLLOWING_USER";
	        }
	        break;
	        case 5: {
	            text = "ACTION_SENDING_DIRECT_MESSAGE";
	        }
	        break;
	        case 7: {
	            text = "ACTION_TIMELINE";
	        }
	        break;
	        case 8: {
	            text = "ACTION_USER_INFOR";
	        }
	        break;
	        case Platform.ACTION_SHARE: {
	            text = "ACTION_SHARE";
	        }
	        break;
	        default: {
	            text = "UNKNOWN";
	        }
	        break;
	        }

	        return text;
	  }

}
