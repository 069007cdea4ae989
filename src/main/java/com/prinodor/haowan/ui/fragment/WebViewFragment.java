/*
 * Shows a web page in a WebView, with an optional bottom bar of back, forward and refresh buttons,
 * set up from the arguments that newInstance stores. initData relies on the views found in
 * initViews. It builds the JsBridge, attaches WebPageClient and WebViewChromeClient, which read
 * the package-visible fields here, and then loads the url. Titles are posted on the event bus
 * toward WebViewActivity, and the WebView follows the fragment's pause, resume and destroy.
 */
package com.prinodor.haowan.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.maa.android.agent.instrumentation.Instrumented;
import com.albetor.sdk.instrumentation.WebviewInstrumentation;
import com.prinodor.haowan.R;
import com.prinodor.haowan.api.EventBus;
import com.prinodor.haowan.callback.PageCallback;
import com.prinodor.haowan.entity.event.RefreshTitleEvent;
import com.prinodor.haowan.ui.WebViewActivity;
import com.prinodor.haowan.util.JsBridge;

@Instrumented
public class WebViewFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * The title is stored in the arguments, but initData here reads only url and show_bottom_bar.
	 */
	public static WebViewFragment newInstance(String url, String title, boolean show_bottom_bar) {
		WebViewFragment fragment = new WebViewFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", title);
		bundle.putBoolean("show_bottom_bar", show_bottom_bar);
		fragment.setArguments(bundle);
		return fragment;
	}

	private String url;
	private boolean showBottomBar;
	private View bottomBar;
	ProgressBar progressBar;
	ImageButton backButton;
	ImageButton forwardButton;
	ImageButton refreshButton;
	JsBridge shareHelper;
	WebView webView;

	void updateTitle(String title) {
		RefreshTitleEvent event = new RefreshTitleEvent();
		event.title = title;
		EventBus.getInstance().post(event, WebViewActivity.class.getSimpleName());
	}

	/**
	 * Returns true when the WebView used up a back step, so a caller can fall back to its own back
	 * handling when this returns false.
	 */
	public boolean goBack() {
		if (webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}

	public void share() {
		shareHelper.share();
	}

	@Override
	protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_js_webview, null);
	}

	@Override
	protected void initViews() {
		webView = (WebView) findViewById(R.id.webView);
		progressBar = (ProgressBar) findViewById(R.id.webview_progressBar);
		bottomBar = findViewById(R.id.bottomBar);
		backButton = (ImageButton) findViewById(R.id.btn_pre);
		forwardButton = (ImageButton) findViewById(R.id.btn_next);
		refreshButton = (ImageButton) findViewById(R.id.btn_refersh);
		backButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
	}

	public void onJsAlert(String message, JsResult result) {
		activity.runOnUiThread(new AlertRunnable(this, message, result));
	}

	public void onJsConfirm(String message, JsResult result) {
		activity.runOnUiThread(new ConfirmRunnable(this, message, result));
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The bridge wraps the WebView found in initViews. A PageCallback activity is registered
		// so that WebPageClient can pass page-finished events on to it.
		shareHelper = new JsBridge(activity, webView, false);
		if (activity instanceof PageCallback) {
			shareHelper.setCallbackForWebview((PageCallback) activity);
		}
		webView.setWebViewClient(new WebPageClient(this));
		webView.setWebChromeClient(new WebViewChromeClient(this));
		Bundle args = getArguments();
		if (args != null) {
			showBottomBar = args.getBoolean("show_bottom_bar");
			url = args.getString("url");
			// The WebView's bottom margin leaves room for the bar when it is shown and is zero
			// otherwise. The cast assumes a FrameLayout parent.
			if (showBottomBar) {
				bottomBar.setVisibility(View.VISIBLE);
				((FrameLayout.LayoutParams) webView.getLayoutParams()).bottomMargin = getResources().getDimensionPixelOffset(R.dimen.content_bottom_margin);
			} else {
				bottomBar.setVisibility(View.GONE);
				((FrameLayout.LayoutParams) webView.getLayoutParams()).bottomMargin = 0;
			}
			WebviewInstrumentation.loadUrl(webView, url);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Loads a blank page and drops the chrome client when the view goes away. The WebView
		// itself is destroyed later, in onDestroy.
		WebviewInstrumentation.loadUrl(webView, "about:blank");
		webView.setWebChromeClient(null);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_pre:
				webView.goBack();
				break;
			case R.id.btn_next:
				webView.goForward();
				break;
			case R.id.btn_refersh:
				webView.reload();
				break;
		}
	}

	@Override
	public void onResume() {
		// The WebView resumes before the fragment's own lifecycle call and pauses after it.
		webView.onResume();
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		webView.onPause();
	}

	@Override
	public void onDestroy() {
		// Nulling the field lets WebPageClient's null check skip late page events.
		if(webView != null){
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}
}
