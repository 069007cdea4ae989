/*
 * Shows a page's JavaScript confirm as a confirm dialog on the host fragment's activity; clicking
 * confirm only records the choice, and the dismiss listener later reports it through the shared
 * result.
 */
package com.prinodor.haowan.ui.fragment;

import android.app.Dialog;
import android.view.View;
import android.webkit.JsResult;

import com.prinodor.haowan.util.UiUtil;

class ConfirmRunnable implements Runnable {
	final WebViewFragment owner;

	final String message;

	final JsResult result;

	/**
	 * Stays false unless the confirm button is clicked before the dialog closes.
	 */
	boolean confirmed;

	ConfirmRunnable(WebViewFragment webViewFragment, String message,
					JsResult result) {
		owner = webViewFragment;
		this.message = message;
		this.result = result;
	}

	@Override
	public void run() {
		Dialog dialog = UiUtil.showConfirmDialog(owner.activity, "提示", message, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmed = true;
			}
		});

		dialog.setOnDismissListener(new ConfirmDismissListener(this));
		dialog.setCanceledOnTouchOutside(true);
	}
}
