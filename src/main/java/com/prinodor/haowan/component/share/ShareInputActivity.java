/*
 * Screen where the user edits text before sharing to Sina or Tencent weibo. It reads the platform,
 * the prefilled text and an image URL from the launching intent, shortens the text toward 140
 * characters, and shows a thumbnail when an image URL is present. ShareTextWatcher enforces the
 * limit while the user types, using the selection fields kept here. ShareClickListener sends the
 * result through ShareManager.shareToWeibo.
 */
package com.prinodor.haowan.component.share;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.image.loader.core.display.ImageLoader;
import com.prinodor.haowan.R;
import com.prinodor.haowan.ui.BaseActivity;

public class ShareInputActivity extends BaseActivity{
    EditText contentText;
    TextView countText;
    /**
     * Start and inserted length of the latest edit. ShareTextWatcher.beforeTextChanged writes them
     * so that afterTextChanged can undo an edit that pushes the text past 140 characters.
     */
    int selectionStart;
    int selectionCount = 0;
    private ImageView thumbImage;
    String platformType;
    private ImageLoader imageLoader;
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_share_input);
        contentText = (EditText) findViewById(R.id.contentTxt);
        contentText.requestFocus();
        countText = (TextView) findViewById(R.id.countTxt);
        thumbImage = (ImageView) findViewById(R.id.thumb);
    }

    @Override
    protected void initData(Bundle bundle) {
        // A loader is created for each activity and is used only for the thumbnail.
        imageLoader = new ImageLoader(this);
        // The extra key matches the one ShareManager.openShareInput writes. A platform value other
        // than Sina or Tencent gets neither title.
        platformType = getIntent().getStringExtra("plantformtype");
        String titleStr = "";
        if(SinaWeibo.NAME.equals(platformType)) {
            titleStr = "分享到新浪微博";
        } else if(TencentWeibo.NAME.equals(platformType)) {
            titleStr = "分享到腾讯微博";
        }
        titleBar.setMiddleText(titleStr);
        titleBar.setRightView("发送", 0, 0, 0, new ShareClickListener(this));

        String contentStr = getIntent().getStringExtra("content");
        // Shorten the part before the footer so the whole text fits in 140 characters
        if(!TextUtils.isEmpty(contentStr) && contentStr.length() > 140) {
            int index = contentStr.indexOf("");
            // Example: a 150-character text gives removeCount 10, so the head loses its last 10
            // characters. If the head is not longer than 10 characters, the text is left as it was
            // and stays over 140.
            int removeCount = contentStr.length() - 140;
            if(index != -1) {
                String head = contentStr.substring(0, index);
                String foot = contentStr.substring(index);
                if(head.length() > removeCount) {
                    contentStr = head.substring(0, head.length() - removeCount)+foot;
                }
            }
        }
        contentText.setText(contentStr);
        // The watcher is attached after setText, so the prefilled text does not pass through its
        // trimming. For the same reason, the count below is set by hand here.
        contentText.addTextChangedListener(new ShareTextWatcher(this));
        String contentInput = contentText.getText().toString();
        if(!TextUtils.isEmpty(contentInput)) {
            // A text of exactly 140 characters gets a different count text than the usual
            // length/140 form.
            if(contentInput.length() == 140) {
                countText.setText("");
            } else {
                countText.setText(contentInput.length()+"/140");
            }
        } else {
            countText.setText("0/140");
        }

        String imageUrl = getIntent().getStringExtra("");
        // The thumbnail is shown only for a non-empty image URL; otherwise it is removed from the
        // layout.
        if(imageUrl != null && imageUrl.length() > 0) {
            thumbImage.setVisibility(View.VISIBLE);
            imageLoader.display(thumbImage,imageUrl,R.drawable.ic_default_small,R.drawable.ic_default_small);
        } else {
            thumbImage.setVisibility(View.GONE);
        }
    }
    
}
