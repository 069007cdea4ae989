package com.prinodor.haowan.ui.fragment;

import android.content.DialogInterface;

class ConfirmDismissListener implements DialogInterface.OnDismissListener {
	final ConfirmRunnable owner;

	ConfirmDismissListener(ConfirmRunnable alertRunnable) {
		owner = alertRunnable;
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
