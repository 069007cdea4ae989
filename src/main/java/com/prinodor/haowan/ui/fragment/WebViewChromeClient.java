/*
 * Routes a web view's browser-side events to its hosting fragment. Console messages go to the
 * debug log, and geolocation requests get an allow or deny dialog. JavaScript alerts and confirms
 * are passed to the fragment's handlers, and progress and title changes update the fragment's
 * progress bar and title.
 */
package com.prinodor.haowan.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebViewChromeClient extends WebChromeClient {
	final WebViewFragment host;

	WebViewChromeClient(WebViewFragment webViewFragment) {
		host = webViewFragment;
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		String message = consoleMessage.message();
		int line = consoleMessage.lineNumber();
		String id = consoleMessage.sourceId();
		Log.d("[WebView]",
				String.format(
						"WebView, [%s] sourceID: %s lineNumber: %d message: %s",
						consoleMessage.message(), id, line, message));

		return super.onConsoleMessage(consoleMessage);
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(final String origin,
			final GeolocationPermissions.Callback callback) {
		// Allow grants the location request, while deny and cancel (back press or outside tap)
		// refuse it. The false third argument tells the web view not to retain the decision.
		new AlertDialog.Builder(host.activity)
				.setTitle("提示")
				.setMessage(origin + " 请求获取您的位置信息")
				.setPositiveButton("允许", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.invoke(origin, true, false);
					}
				})
				.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.invoke(origin, false, false);
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						callback.invoke(origin, false, false);
					}
				})
				.show();

		super.onGeolocationPermissionsShowPrompt(origin, callback);
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		host.onJsAlert(message, result);
		// Returning true tells the web view the dialog is handled here, so the page waits until
		// the fragment completes the result.
		return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			JsResult result) {
		host.onJsConfirm(message, result);
		// Same contract as the alert: the fragment's dialog must confirm or cancel the result.
		return true;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// At 100 the bar is hidden, and any other value shows it. The bar is set to the reported
		// value plus 5, so 40 displays as 45.
		if (newProgress == 100) {
			host.progressBar.setVisibility(View.GONE);
		} else {
			host.progressBar.setVisibility(View.VISIBLE);
		}
		host.progressBar.setProgress(newProgress+5);
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public void onReceivedIcon(WebView view, Bitmap icon) {
		super.onReceivedIcon(view, icon);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		host.updateTitle(title);
	}
}
