/*
 * Sends share content through ShareSDK to WeChat, WeChat Moments, WeChat Favorites, QQ, QZone and
 * SMS, or opens ShareInputActivity for Sina or Tencent weibo. shareText creates a manager, which
 * registers itself in BaseApp, and shows a dialog whose eight tagged buttons reach the
 * per-platform methods through ShareDialogClickListener. Each platform method trims fields to that
 * platform's limits, adds a channel parameter to the link for some targets and attaches a
 * PlatformResultListener. ShareHandler turns result messages into toasts based on platformName and
 * msg.what.
 */
package com.prinodor.haowan.component.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.R;
import com.prinodor.haowan.util.SystemUtil;
import com.prinodor.haowan.util.TextUtil;
import com.prinodor.haowan.util.UiUtil;

import java.io.File;
import java.util.HashMap;

public class ShareManager {
	private Context context;
	/**
	 * Counts WeChat Favorites results in ShareHandler and is reset to 0 after the second result
	 * shows its toast.
	 */
	public int shareCount;
	/**
	 * Static, so it is shared by every instance; shareText sets it from its isSharing argument.
	 */
	public static boolean sharing = false;
	

	/**
	 * Each new instance replaces BaseApp's shareManager, so ShareClickListener later uses the most
	 * recently created manager. Every construction also sets BypassApproval to false in the WeChat
	 * and WeChat Moments dev info.
	 */
	public ShareManager(Context context)
	{
		this.context = context;
		// A Handler built with no arguments binds to the calling thread's Looper. The manager must
		// therefore be constructed on a thread that has one, normally the UI thread.
		shareHandler = new ShareHandler();
		BaseApp.getInstance().shareManager = this;
	    HashMap<String, Object> wechatTokenHashMap = new HashMap<String, Object>();
        wechatTokenHashMap.put("BypassApproval", false);
	    ShareSDK.setPlatformDevInfo("Wechat", wechatTokenHashMap);
	    ShareSDK.setPlatformDevInfo("WechatMoments", wechatTokenHashMap);
	}

	/**
	 * Returns a query parameter only for WECHAT, WECHATMOMENTS, QQ and SINAWEIBO. Every other
	 * channel gets null, so appendChannel leaves its URLs unchanged.
	 */
	public static String channelParam(ShareChannel sharechannel)
	{
		if (sharechannel == ShareChannel.WECHAT)
			return "channel=app_share_wechat";
		else if (sharechannel == ShareChannel.WECHATMOMENTS)
			return "channel=app_share_friends";
		else if (sharechannel == ShareChannel.QQ)
			return "channel=app_share_qq";
		else if (sharechannel == ShareChannel.SINAWEIBO)
			return "channel=app_share_weibo";
		else
			return null;
	}

	public static String appendChannel(String url, ShareChannel sharechannel)
	{
		try
		{
			String channel = channelParam(sharechannel);
			if (!TextUtils.isEmpty(channel))
			{
				StringBuilder sb = new StringBuilder(url);
				// Only the first '#' counts. lastIndexOf searches backward from it, so only a '?'
				// before the fragment is seen.
				int index = url.indexOf('#');
				// The channel parameter goes before the fragment, if there is one
				if (index > -1)
				{
					if (url.lastIndexOf('?', index) > -1)
					{
						sb.insert(index, '&');
						sb.insert(index + 1, channel);
					}
					else
					{
						sb.insert(index, '?');
						sb.insert(index + 1, '&');
						sb.insert(index + 2, channel);
					}
				}
				else if (url.contains("?"))
				{
					if (url.endsWith("?"))
					{
						sb.append(channel);
					}
					else
					{
						sb.append('&');
						sb.append(channel);
					}
				}
				else
				{
					sb.append('?');
					sb.append(channel);
				}
				sb.trimToSize();
				url = sb.toString();
			}
		}
		catch (Exception e)
		{
		}
		return url;
	}

	/**
	 * The url argument is not used. Example: title "A" and description "B" give "A\nB". A
	 * description alone gives "\nB", with a leading newline.
	 */
	public static String buildShareText(String title, String description, String url) {
		String shareText = "";

		if (!TextUtils.isEmpty(title)) {
			shareText = shareText + title;
		}

		if (!TextUtils.isEmpty(description)) {
			shareText = shareText + "\n" + description;
		}

		return shareText;
	}

	/**
	 * Each call builds a new manager, which becomes BaseApp's current one. When the description is
	 * empty, the combined text is used as the description.
	 */
	public static void shareText(boolean isSharing, Context context, String title, String description, String shareUrl, String pic) {
		sharing = isSharing;
		String shareText = buildShareText(title, description, shareUrl);

		new ShareManager(context).shareWithDialog(shareText, title, TextUtils.isEmpty(description) ? shareText: description, shareUrl, pic);
	}

	// Picks the ShareSDK share type: 1 text, 2 image, 4 web page, 9 animated image
	private int getShareType(ShareContent shareContent)
	{
		int shareType = 1;
		String localPath = shareContent.imagePath;
		String onLineUrl = shareContent.imageUrl;
		if (localPath != null && new File(localPath).exists())
		{
			if (localPath.endsWith(".gif"))
			{
				shareType = 9;
			}
			else
			{
				if (TextUtils.isEmpty(shareContent.url))
				{
					shareType = 2;
				}
				else
				{
					shareType = 4;
				}
			}
		}
		else if (TextUtils.isEmpty(onLineUrl))
		{
			if (TextUtils.isEmpty(shareContent.url))
			{
				shareType = 1;
			}
			else
			{
				shareType = 4;
			}
		}
		else if (String.valueOf(onLineUrl).endsWith(".gif"))
		{
			shareType = 9;
		}
		else
		{
			if (TextUtils.isEmpty(shareContent.url))
			{
				shareType = 2;
			}
			else
			{
				shareType = 4;
			}
		}
		return shareType;
	}
	public void shareWithDialog(String shareText, String title, String description, String shareUrl, String pic) {
		showShareDialog(new ShareContent(shareText, title, description, shareUrl, pic));

	}
	public void showShareDialog(ShareContent shareContent){
		// The listener keeps this manager and this content, so whichever button is chosen shares
		// exactly this content.
		createShareDialog(context, new ShareDialogClickListener(this, shareContent));
	}


    /**
     * Only four of these targets map to a parameter in channelParam.
     */
    public enum ShareChannel
    {
		SINAWEIBO, TENCENTWEIBO, QQ, QZONE, MESSAGE, WECHAT, WECHATMOMENTS, WECHATFAVORITE
    }

	/**
	 * Needs a non-empty title. TextUtil cuts the title to 512 and the description to 1024 by
	 * bytes. The link is passed without a channel parameter, and an online image URL is preferred
	 * over a local path.
	 */
	public void shareToWechatFavorite(ShareContent shareContent){
       if(shareContent != null && !TextUtils.isEmpty(shareContent.title)) {
           WechatFavorite.ShareParams params = new WechatFavorite.ShareParams();
           if (!TextUtils.isEmpty(shareContent.title)) {
	           params.setTitle(TextUtil.truncateBytes(shareContent.title,512));
           }

           if (!TextUtils.isEmpty(shareContent.description)) {
	           params.setText(TextUtil.truncateBytes(shareContent.description,1024));
           }

           if (!TextUtils.isEmpty(shareContent.url)) {
	           params.setUrl(shareContent.url);
           }

           if (!TextUtils.isEmpty(shareContent.imageUrl)) {
	           params.setImageUrl(shareContent.imageUrl);
           } else if (!TextUtils.isEmpty(shareContent.imagePath)) {
	           params.setImagePath(shareContent.imagePath);
           }

           params.setShareType(getShareType(shareContent));
           Platform platform = ShareSDK.getPlatform(WechatFavorite.NAME);
           platform.setPlatformActionListener(createPlatformListener());
           platform.share(params);
       }
    }

    /**
     * Views tagged "1" to "8" in the inflated layout get the listener and carry the dialog under
     * R.id.tag_first, so the listener can dismiss it; absent tags are skipped. The dialog closes
     * on back or the cancel view but not on an outside touch.
     */
    public Dialog createShareDialog(Context context, View.OnClickListener onclicklistener)
    {
        LinearLayout layout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.custom_sharesdk_dialog_layout, null);
        TextView cancelView = (TextView)layout.findViewById(R.id.share_cancel);
        Dialog dialog = new Dialog(context, R.style.CustomDialog_ShareSDK);
        cancelView.setOnClickListener(new DialogDismissListener(this, dialog));
        for(int i = 1; i <= 8; i++)
        {
            View view = layout.findViewWithTag((new StringBuilder(String.valueOf(i))).toString());
            if(view != null)
            {
                view.setTag(R.id.tag_first, dialog);
                view.setOnClickListener(onclicklistener);
            }
        }

        WindowManager.LayoutParams layoutparams = dialog.getWindow().getAttributes();
        layoutparams.x = 0;
        layoutparams.y = 0;
        layoutparams.gravity = Gravity.CENTER;
        // The minimum width is the screen width minus 30dp.
        layout.setMinimumWidth(SystemUtil.screenWidth() - UiUtil.dp2px(30));
        dialog.onWindowAttributesChanged(layoutparams);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setContentView(layout);
        dialog.setOnShowListener(new DialogShowListener(this));
        // The dialog is returned even when it is not shown, which happens when context is not an
        // Activity or the activity is finishing.
        if(context instanceof Activity &&  !((Activity)context).isFinishing())dialog.show();
        return dialog;
    }

    public PlatformActionListener createPlatformListener(){
        return new PlatformResultListener(this);
    }
	/**
	 * Judges by the simple class name of msg.obj, so obj must be non-null. The three named
	 * exception types show a long toast saying the WeChat client is missing and return false;
	 * anything else returns true.
	 */
	public boolean checkWechatClient(Message msg){
		boolean isInstalled = true;
		String clazz = msg.obj.getClass().getSimpleName();
        if("WechatClientNotExistException".equals(clazz)
                || "WechatTimelineNotSupportedException".equals(clazz)
                || "WechatFavoriteNotSupportedException".equals(clazz)) {
            UiUtil.showLongToast(context, "微信客户端不存在");
            isInstalled = false;
        }
		return isInstalled;
	}

	/**
	 * Stores the input activity so that ShareHandler can dismiss its loading dialog and finish it
	 * after a result. A platform name other than Sina or Tencent starts no share.
	 */
	public void shareToWeibo(ShareInputActivity activity, String platform, String text, String url){
		shareActivity = activity;
		UiUtil.showLoadingDialogDefault(activity);
		if(SinaWeibo.NAME.equals(platform)) {
			SinaWeibo.ShareParams shareParams = new SinaWeibo.ShareParams();
			if(!TextUtils.isEmpty(text)) {
				shareParams.setText(text);
			}
			if(!TextUtils.isEmpty(url)) {
				// Here url is the image URL taken from the input screen's extra, not a link.
				shareParams.setImageUrl(url);
			}
			Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
			sina.setPlatformActionListener(createPlatformListener());
			sina.share(shareParams);

		} else if(TencentWeibo.NAME.equals(platform)) {
			TencentWeibo.ShareParams shareParams = new TencentWeibo.ShareParams();
			if(!TextUtils.isEmpty(text)) {
				shareParams.setText(text);
			}
			if(!TextUtils.isEmpty(url)) {
				shareParams.setImageUrl(url);
			}
			Platform tencent = ShareSDK.getPlatform(TencentWeibo.NAME);
			tencent.setPlatformActionListener(createPlatformListener());
			tencent.share(shareParams);
		}
	}
	
	/**
	 * Works like the Favorites share, except that the link gets the WECHAT channel parameter.
	 */
	public void shareToWechat(ShareContent shareContent){
        if(shareContent != null && !TextUtils.isEmpty(shareContent.title)) {
            Wechat.ShareParams params = new Wechat.ShareParams();
            if (!TextUtils.isEmpty(shareContent.title)) {
	            params.setTitle(TextUtil.truncateBytes(shareContent.title,512));
            }

            if (!TextUtils.isEmpty(shareContent.description)) {
	            params.setText(TextUtil.truncateBytes(shareContent.description,1024));
            }

            if (!TextUtils.isEmpty(shareContent.url)) {
	            params.setUrl(appendChannel(shareContent.url, ShareChannel.WECHAT));
            }

            if (!TextUtils.isEmpty(shareContent.imageUrl)) {
	            params.setImageUrl(shareContent.imageUrl);
            } else if (!TextUtils.isEmpty(shareContent.imagePath)) {
	            params.setImagePath(shareContent.imagePath);
            }

            params.setShareType(getShareType(shareContent));
            Platform platform = ShareSDK.getPlatform(Wechat.NAME);
            platform.setPlatformActionListener(createPlatformListener());
            platform.share(params);
        }
	}

	/**
	 * No separate text field is set here: the description is joined to the title with a space
	 * before the 512-byte cut. Example: title "A" and description "B" give the title "A B".
	 */
	public void shareToWechatMoments(ShareContent shareContent){
	      if (shareContent != null && !TextUtils.isEmpty(shareContent.title)) {
	          WechatMoments.ShareParams params = new WechatMoments.ShareParams();

	          if (!TextUtils.isEmpty(shareContent.title)) {
		          String title = shareContent.title;
		          if (!TextUtils.isEmpty(shareContent.description)) {
			          title = title + " " + shareContent.description;
		          }

		          params.setTitle(TextUtil.truncateBytes(title,512));
	          }

	          if (!TextUtils.isEmpty(shareContent.url)) {
		          params.setUrl(appendChannel(shareContent.url, ShareChannel.WECHATMOMENTS));
	          }

	          if (!TextUtils.isEmpty(shareContent.imageUrl)) {
		          params.setImageUrl(shareContent.imageUrl);
	          } else if (!TextUtils.isEmpty(shareContent.imagePath)) {
		          params.setImagePath(shareContent.imagePath);
	          }

	          params.setShareType(getShareType(shareContent));
	          Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
	          platform.setPlatformActionListener(createPlatformListener());
	          platform.share(params);

	      }
	}
	  /**
	   * Needs both a title and a link. The title is cut to 200 characters and the text to 600.
	   * ShareContent defaults fill in a missing text or image, and the site name and site URL are
	   * always set. The link gets no channel parameter.
	   */
	  public void shareToQzone(ShareContent shareContent){
	        if(shareContent != null && !TextUtils.isEmpty(shareContent.title) && !TextUtils.isEmpty(shareContent.url)) {
	            QZone.ShareParams params = new QZone.ShareParams();
	            if (!TextUtils.isEmpty(shareContent.title)) {
	                params.setTitle(shareContent.title.length() > 200 ? shareContent.title.substring(0, 200) : shareContent.title);
	            }

	            if (!TextUtils.isEmpty(shareContent.url)) {
	                params.setTitleUrl(shareContent.url);
	            }

	            if (!TextUtils.isEmpty(shareContent.description)) {
	                params.setText(shareContent.description.length() > 600 ? shareContent.description.substring(0, 600) : shareContent.description);
	            } else {
	                params.setText(ShareContent.defaultText);
	            }

	            if (!TextUtils.isEmpty(shareContent.imageUrl)) {
	                params.setImageUrl(shareContent.imageUrl);
	            } else {
	                params.setImageUrl(ShareContent.defaultImageUrl);
	            }

	            params.setSite(ShareContent.siteName);
	            params.setSiteUrl(ShareContent.siteUrl);
	            Platform qq = ShareSDK.getPlatform(QZone.NAME);
	            qq.setPlatformActionListener(createPlatformListener());
	            qq.share(params);
	        }
	    
	}
	  
	/**
	 * The title is cut to 30 characters and the text to 40, and the link gets the QQ channel.
	 * imagePath is not used, so there is no image without an image URL.
	 */
	public void shareToQq(ShareContent shareContent){
        if(shareContent != null && !TextUtils.isEmpty(shareContent.title) && !TextUtils.isEmpty(shareContent.url)) {
            QQ.ShareParams params = new QQ.ShareParams();
            if (!TextUtils.isEmpty(shareContent.title)) {
                params.setTitle(shareContent.title.length() > 30? shareContent.title.substring(0,30) : shareContent.title);
            }

            if (!TextUtils.isEmpty(shareContent.url)) {
	            params.setTitleUrl(appendChannel(shareContent.url, ShareChannel.QQ));
            }

            if (!TextUtils.isEmpty(shareContent.description)) {
                params.setText(shareContent.description.length() > 40 ? shareContent.description.substring(0,40) : shareContent.description);
            }

            if (!TextUtils.isEmpty(shareContent.imageUrl)) {
	            params.setImageUrl(shareContent.imageUrl);
            }

            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            qq.setPlatformActionListener(createPlatformListener());
            qq.share(params);
        }

	}

	/**
	 * Only null content is rejected. The message is the text, then a space and the link. MESSAGE
	 * maps to no channel, so the link is unchanged.
	 */
	public void shareBySms(ShareContent shareContent){
        if(shareContent != null ) {
            ShortMessage.ShareParams params = new ShortMessage.ShareParams();
            String smsContent = shareContent.text;
            if (!TextUtils.isEmpty(shareContent.url)) {
	            smsContent = smsContent + " " + appendChannel(shareContent.url, ShareChannel.MESSAGE);
            }

            params.setText(smsContent);
            Platform sms = ShareSDK.getPlatform(ShortMessage.NAME);
            sms.setPlatformActionListener(createPlatformListener());
            sms.share(params);
        }

	}
	/**
	 * The Tencent link gets no channel parameter, because channelParam returns null for
	 * TENCENTWEIBO; the Sina link gets the weibo channel and a sign-off line. The whole text is
	 * then cut to its first 140 characters. Example: 120 characters of text plus a space and a
	 * 40-character link make 161, so the tail of the link and any sign-off are dropped.
	 */
	public void openShareInput(String platformName, ShareContent shareContent) {
		String contentStr = shareContent.text;
		if(TencentWeibo.NAME.equals(platformName)){
			if (!TextUtils.isEmpty(shareContent.url)) {
	            contentStr = contentStr + " " + appendChannel(shareContent.url, ShareChannel.TENCENTWEIBO);
            }
            contentStr = contentStr + "";
		} else if(SinaWeibo.NAME.equals(platformName) ){
            if (!TextUtils.isEmpty(shareContent.url)) {
	            contentStr = contentStr + " " + appendChannel(shareContent.url, ShareChannel.SINAWEIBO);
            }
			contentStr = contentStr + "\n分享自@示例应用";
		}

		Intent intent = new Intent();
		intent.setClass(context, ShareInputActivity.class);
        intent.putExtra("plantformtype", platformName);
        intent.putExtra("content", contentStr.length() > 140 ? contentStr.substring(0, 140) : contentStr);
        intent.putExtra("", shareContent.imageUrl);
        intent.putExtra("isShareMmbang", shareFromApp);
        context.startActivity(intent);
	}


	/**
	 * ShareHandler reads this field to pick its behavior, and nothing in this class assigns it. It
	 * must therefore be set before a message reaches shareHandler.
	 */
	protected String platformName;
	/**
	 * Created in the constructor; its messages run on the thread of the Looper it is bound to.
	 */
	ShareHandler shareHandler;

/**
 * what 1 shows the login-required text, 2 the success text and finishes the input screen, and 3
 * the failure text. Each case first dismisses the input screen's loading dialog if that screen is
 * still open. SMS results are ignored, and WeChat results stop when the client check fails.
 */
class ShareHandler extends Handler{
	         public void handleMessage(final Message msg){
	        	 super.handleMessage(msg);
	        	 String loginStr = "分享失败，请先登录" ;
	        	 String successStr = "分享成功" ;
		    	 String failureStr = "分享失败" ;
	        	 // Weibo, QQ and QZone results reach the switch with the texts unchanged.
	        	 if(platformName.equals(SinaWeibo.NAME)||platformName.equals(TencentWeibo.NAME)||platformName.equals(QQ.NAME)||platformName.equals(QZone.NAME)){
	        		 // these platforms report every result
		    	 }else if(platformName.equals(ShortMessage.NAME)){
		    		 return;
		    	 }else if(platformName.equals(Wechat.NAME)){
		    		 if(!checkWechatClient(msg)){
	        			 return;
		    		 }
		    	 }else if(platformName.equals(WechatMoments.NAME)){
		    		 if(!checkWechatClient(msg)){
	        			 return;
		    		 }
		    	 }else if(platformName.equals(WechatFavorite.NAME)){
		    		 if(!checkWechatClient(msg)){
	        			 return;
		    		 }
                     // Each Favorites result is counted, and the three texts are replaced before
                     // the switch.
                     shareCount ++;
                     loginStr = "";
                     successStr = "";
                     failureStr = "";
		    	 }
		    	 
	        	 switch(msg.what){
			    	 case 1:{
			    		 // shareActivity is set only by shareToWeibo. A manager that never ran a
			    		 // weibo share has no input screen to dismiss or finish.
			    		 if(shareActivity != null && !shareActivity.isFinishing()){
			    			 UiUtil.dismissLoadingDialog(shareActivity);
			    		 }
			    		 Toast.makeText(context, loginStr, Toast.LENGTH_LONG).show();
			    	 }break;
			    	 case 2:{
			    		 if(shareActivity != null && !shareActivity.isFinishing()){
			    			 UiUtil.dismissLoadingDialog(shareActivity);
			    			 shareActivity.finish();
			    		 }
			    		 // Favorites report twice; only the second report shows the toast
			    		 if(platformName.equals(WechatFavorite.NAME)){
			    			 // Example: the first result raises shareCount to 1 and shows nothing.
			    			 // The second raises it to 2, shows the toast and resets it to 0. A
			    			 // result with a different what also increments the count, so a
			    			 // failure followed by a success reaches 2 as well.
			    			 if(shareCount == 2){
			    				 shareCount = 0;
			    				 Toast.makeText(context, successStr, Toast.LENGTH_LONG).show();
			    			 }
			    		 }else{
			    			 Toast.makeText(context, successStr, Toast.LENGTH_LONG).show();
			    		 }
    		 }break;
			    	 case 3:{
			    		 if(shareActivity != null && !shareActivity.isFinishing()){
			    			 UiUtil.dismissLoadingDialog(shareActivity);
			    		 }
			    		 Toast.makeText(context, failureStr, Toast.LENGTH_LONG).show();
		    		 }break;
			    	 default:
			    		 break;
	    		 }
    		 }
    	 }
	/**
	 * Set by shareToWeibo and kept after the share ends.
	 */
	private ShareInputActivity shareActivity;
	
	/**
	 * Sent as the isShareMmbang extra; it starts false and this class never changes it.
	 */
	private boolean shareFromApp = false;

}
