/*
 * Dialog button handler that just dismisses the dialog whose button was pressed, with no other
 * side effect.
 */
package com.prinodor.haowan.api;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener
{
	final UpdateDialogController owner;

	DismissClickListener(UpdateDialogController updateDialogController) {
		this.owner = updateDialogController;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
