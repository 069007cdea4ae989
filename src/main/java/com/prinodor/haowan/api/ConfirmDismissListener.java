/*
 * Forwards a dialog dismissal to the update manager's optional dismissCallback; when none is set
 * the dismissal is ignored.
 */
package com.prinodor.haowan.api;

import android.content.DialogInterface;

class ConfirmDismissListener implements DialogInterface.OnDismissListener
{
	final UpdateDialogController owner;

	ConfirmDismissListener(UpdateDialogController updateDialogController) {
		this.owner = updateDialogController;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Read through owner.manager at dismiss time, so a callback set after the dialog was built
		// is still used.
		if(owner.manager.dismissCallback != null) {
			owner.manager.dismissCallback.onDismiss();
		}
	}
}
