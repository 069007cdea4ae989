/*
 * Holds the UpdateManager directly and, on dismiss, calls its dismissCallback when one is set.
 */
package com.prinodor.haowan.api;

import android.content.DialogInterface;

class DismissCallbackListener implements DialogInterface.OnDismissListener
{
	final UpdateManager owner;

	DismissCallbackListener(UpdateManager updateManager) {
		this.owner = updateManager;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		// The null check lets callers skip registering a callback.
		if(owner.dismissCallback != null) {
			owner.dismissCallback.onDismiss();
		}
	}
}
