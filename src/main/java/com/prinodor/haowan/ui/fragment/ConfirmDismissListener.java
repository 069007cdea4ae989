/*
 * Turns a dialog's dismissal into one outcome: when the owning ConfirmRunnable's confirmed flag is
 * set its result is confirmed, otherwise it is cancelled.
 */
package com.prinodor.haowan.ui.fragment;

import android.content.DialogInterface;

class ConfirmDismissListener implements DialogInterface.OnDismissListener {
	final ConfirmRunnable owner;

	ConfirmDismissListener(ConfirmRunnable confirmRunnable) {
		owner = confirmRunnable;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		if (owner.confirmed) {
			owner.result.confirm();
		} else {
			owner.result.cancel();
		}
	}
}
