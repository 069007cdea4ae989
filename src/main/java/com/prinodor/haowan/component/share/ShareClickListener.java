/*
 * Send-button handler for the share input screen: it passes the edited text, the intent's image
 * URL extra and the activity's platform type to the app-wide ShareManager's weibo share.
 */
package com.prinodor.haowan.component.share;

import android.view.View;

import com.prinodor.haowan.BaseApp;

class ShareClickListener implements View.OnClickListener {
    final ShareInputActivity owner;

    ShareClickListener(ShareInputActivity activity)
    {
        owner = activity;
    }

    public void onClick(View view)
    {
        String contentStr = owner.contentText.getText().toString();
        String imageUrl = owner.getIntent().getStringExtra("");
        BaseApp.getInstance().shareManager.shareToWeibo(owner, owner.platformType, contentStr, imageUrl);
    }
}
