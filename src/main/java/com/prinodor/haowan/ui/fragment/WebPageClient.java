/*
 * Updates the fragment's controls as WebView pages load. While a page loads, the refresh button
 * shows a stop icon. When it finishes, that icon is restored, the back and forward buttons follow
 * the history, the title is posted and any registered page callback is told. Links with the app's
 * prefix go to the router, and invalid URLs open in the browser.
 */
package com.prinodor.haowan.ui.fragment;

import android.graphics.Bitmap;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prinodor.haowan.R;
import com.prinodor.haowan.callback.PageCallback;
import com.prinodor.haowan.util.UrlRouter;

/**
 * 专门用于WebView的页面回调类
 */
class WebPageClient extends WebViewClient {
	final WebViewFragment webFragment;

	WebPageClient(WebViewFragment webFragment) {
		this.webFragment = webFragment;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		webFragment.refreshButton.setImageResource(R.drawable.btn_refersh);
		// This guard matters because the fragment nulls its WebView in onDestroy.
		if (webFragment.webView != null) {
			if (webFragment.webView.canGoBack()) {
				webFragment.backButton.setEnabled(true);
			} else {
				webFragment.backButton.setEnabled(false);
			}
			if (webFragment.webView.canGoForward()) {
				webFragment.forwardButton.setEnabled(true);
			} else {
				webFragment.forwardButton.setEnabled(false);
			}
			webFragment.updateTitle(webFragment.webView.getTitle());
			PageCallback callback = webFragment.shareHelper.getCallbackForWebview();
			if (callback != null) {
				callback.onPageFinished(view, url);
			}
		}

	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		webFragment.refreshButton.setImageResource(R.drawable.btn_stop);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true keeps the WebView from loading the URL itself.
		if (url != null && url.startsWith("com.iyaya.haowan")) {
			UrlRouter.openUrl(webFragment.activity, url);
			return true;
		}
		if (URLUtil.isValidUrl(url)) {
			return super.shouldOverrideUrlLoading(view, url);
		} else {
			UrlRouter.openInBrowser(webFragment.activity, url);
			return true;
		}
	}
}
