/*
 * Shows a page's JavaScript alert as a notice dialog on the host fragment's activity, and ties the
 * dialog's dismissal to confirming the alert result so the waiting page can continue.
 */
package com.prinodor.haowan.ui.fragment;

import android.app.Dialog;
import android.webkit.JsResult;

import com.prinodor.haowan.util.UiUtil;

class AlertRunnable implements Runnable {
	final WebViewFragment owner;

	final String message;

	final JsResult result;

	AlertRunnable(WebViewFragment webViewFragment, String message,
			JsResult result) {
		owner = webViewFragment;
		this.message = message;
		this.result = result;
	}

	@Override
	public void run() {
		Dialog dialog = UiUtil.showNoticeDialog(owner.activity, "提示", message);

		dialog.setOnDismissListener(new AlertDismissListener(this));
		dialog.setCanceledOnTouchOutside(true);
	}
}
