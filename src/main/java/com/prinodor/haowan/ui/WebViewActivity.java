/*
 * Hosts a WebViewFragment that shows a web page, with an optional title bar that carries a share
 * button. start checks the URL and packs the page settings into the intent. onCreate reads the
 * title-bar flags before the base class sets up, and initData creates or recovers the fragment.
 * The PageCallback methods then update the title, show the share button and share the page. Back
 * presses go to the page history first.
 */
package com.prinodor.haowan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.prinodor.haowan.R;
import com.prinodor.haowan.callback.PageCallback;
import com.prinodor.haowan.component.share.ShareContent;
import com.prinodor.haowan.component.share.ShareManager;
import com.prinodor.haowan.entity.event.RefreshTitleEvent;
import com.prinodor.haowan.ui.fragment.WebViewFragment;
import com.prinodor.haowan.util.TemplateLog;

public class WebViewActivity extends BaseActivity implements PageCallback {
    private boolean hasTitleBar;
    private boolean showRightOneView;
    WebViewFragment webFragment;
    private String url;
    private String title;
    private boolean showBottomBar;

    /**
     * Shows the share button by default.
     */
    public static void start(Context context, String url, String title, boolean showBottomBar,
                             boolean hasTitleBar) {
        start(context, url, title, showBottomBar, hasTitleBar, true);
    }

    public static void start(Context context, String url, String title, boolean showBottomBar,
                             boolean hasTitleBar, boolean showRightOneView) {
        // Empty URLs, and URLs that are not http or https, are ignored without starting anything.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        TemplateLog.debug("url", "startActivity urlStr=" + url);
        if (URLUtil.isNetworkUrl(url)) {
            Intent intent = new Intent();
            intent.setClass(context, WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("title", title);
            bundle.putBoolean("show_bottom_bar", showBottomBar);
            bundle.putBoolean("has_title_bar", hasTitleBar);
            bundle.putBoolean("show_right_one_view", showRightOneView);
            intent.putExtras(bundle);
            // A context that is not an Activity has no task to start into, so Android requires
            // FLAG_ACTIVITY_NEW_TASK here.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override // BaseActivity
    protected void initData(Bundle bundle) {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        showBottomBar = getIntent().getBooleanExtra("show_bottom_bar", false);
        // On a fresh start the fragment is added under tag 1. After recreation the fragment
        // manager has already restored it, so it is looked up by that tag instead of adding a
        // second one.
        if (bundle == null) {
            webFragment = WebViewFragment.newInstance(url, title, showBottomBar);
            getSupportFragmentManager().beginTransaction().add(R.id.container, webFragment, "1").commit();
        } else {
            webFragment = (WebViewFragment) getSupportFragmentManager().findFragmentByTag("1");
        }
        // Each titleBar use is null-checked, because usesTitleBar can return false.
        if (titleBar != null) {
            titleBar.setMiddleText(title);
        }
    }

    @Override public void onPageFinished(WebView view, String url) {
        if (titleBar != null) {
            // The share button, hidden in initViews, appears only once a page has finished and
            // only if show_right_one_view was true.
            titleBar.setRightOneVisibility(showRightOneView ? View.VISIBLE : View.GONE);
        }
    }

    @Override public void handleEvent(Object event) {
        super.handleEvent(event);
        if (event instanceof RefreshTitleEvent) {
            if (titleBar != null) {
                String newTitle = ((RefreshTitleEvent) event).title;
                if (!TextUtils.isEmpty(newTitle)) {
                    titleBar.setMiddleText(newTitle);
                } else {
                    // An empty event title falls back to the title from the intent.
                    titleBar.setMiddleText(title);
                }
                titleBar.setRightViewEnabled(true);
            }
        }
    }

    @Override public void onShare(boolean isSession) {
        if (titleBar != null) {
            // Shares the title currently shown, which a RefreshTitleEvent may have changed,
            // together with the page URL.
            ShareManager.shareText(isSession, this, titleBar.getMiddleTextView().getText().toString(),
                    null, url, ShareContent.WEB_PAGE);
        }
    }

    @Override public void onResult(boolean shared) {
        // When sharing reports false, it is tried again through onShare with isSession false.
        if (!shared) {
            onShare(false);
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_webview);
        if (hasTitleBar) {
            titleBar.setLeftOnClickListener(new WebBackClickListener(this));
            // The right view stays disabled until a RefreshTitleEvent enables it.
            titleBar.setRightViewEnabled(false);
            titleBar.setRightOneButton(R.drawable.bt_share, new WebShareClickListener(this));
            titleBar.setRightOneVisibility(View.GONE);
        }
    }

    @Override
    protected boolean usesTitleBar() {
        return hasTitleBar;
    }

    @Override
    public void onBackPressed() {
        // The fragment's goBack is tried first; only when it returns false does the activity
        // handle back itself.
        if (!webFragment.goBack()) {
            super.onBackPressed();
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate because usesTitleBar returns hasTitleBar; both flags default
        // to true when the extra is missing.
        hasTitleBar = getIntent().getBooleanExtra("has_title_bar", true);
        showRightOneView = getIntent().getBooleanExtra("show_right_one_view", true);
        super.onCreate(savedInstanceState);
    }
}
