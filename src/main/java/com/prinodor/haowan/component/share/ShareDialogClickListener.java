/*
 * Click handler for the share dialog's target buttons. It closes the dialog stored on the clicked
 * view, then routes the shared content to the ShareManager method for the chosen target. Sina and
 * Tencent weibo open the editable input screen instead of sharing directly.
 */
package com.prinodor.haowan.component.share;

import android.app.Dialog;
import android.view.View;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.prinodor.haowan.R;

class ShareDialogClickListener implements View.OnClickListener {
    final ShareManager shareManager;
    final ShareContent content;
    ShareDialogClickListener(ShareManager manager, ShareContent shareContent)
    {
        shareManager = manager;
        content = shareContent;
    }
    /**
     * Relies on createShareDialog having stored the dialog under R.id.tag_first, and on the view's
     * plain tag being a numeric string such as "4". A non-numeric tag throws
     * NumberFormatException. A number outside 1 to 8 only dismisses the dialog.
     */
    public void onClick(View view)
    {
        ((Dialog) view.getTag(R.id.tag_first)).dismiss();
        // The view tag holds the number of the chosen share target
        switch(Integer.parseInt((String)view.getTag()))
        {
        case 1:
            shareManager.shareToWechatMoments(content);
            break;

        case 2:
            shareManager.shareToWechat(content);
            break;

        case 3:
            shareManager.shareToWechatFavorite(content);
            break;

        case 4:
            shareManager.openShareInput(SinaWeibo.NAME, content);
            break;

        case 5:
            shareManager.shareToQq(content);
            break;

        case 6:
            shareManager.shareToQzone(content);
            break;

        case 7:
            shareManager.openShareInput(TencentWeibo.NAME, content);
            break;

        case 8:
            shareManager.shareBySms(content);
            break;
        }
    }
}
