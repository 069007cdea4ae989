/*
 * Confirms the page's pending JavaScript alert result whenever the notice dialog closes, however
 * it was dismissed.
 */
package com.prinodor.haowan.ui.fragment;

import android.content.DialogInterface;

class AlertDismissListener implements DialogInterface.OnDismissListener {
	final AlertRunnable owner;

	AlertDismissListener(AlertRunnable alertRunnable) {
		owner = alertRunnable;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		owner.result.confirm();
	}
}
