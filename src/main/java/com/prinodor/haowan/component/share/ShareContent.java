package com.prinodor.haowan.component.share;

import com.prinodor.haowan.BaseApp;

/**
 * What to share: {@code text} is the ready text for SMS and Weibo; the other targets use the title,
 * description, link and picture (a web address, or a local file in {@code imagePath}).
 */
public class ShareContent {

    /** The picture argument for sharing a web page: none, so the page goes out as a link (share type 4). */
    public static final String WEB_PAGE = null;

    static final String siteName = "好玩星球";
    static final String siteUrl = BaseApp.getInstance().defaultShareUrl;
    /** QZone needs a text and a picture; these stand in when the content has none. */
    static final String defaultText = siteName;
    static final String defaultImageUrl = siteUrl + "/favicon.ico";

    String text;
    String title;
    String description;
    String url;
    String imageUrl;
    String imagePath;

    public ShareContent(String text, String title, String description, String url, String imageUrl) {
        this.text = text;
        this.title = title;
        this.description = description;
        this.url = url;
        this.imageUrl = imageUrl;
    }
}
