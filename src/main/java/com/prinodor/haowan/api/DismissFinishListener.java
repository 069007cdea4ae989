/*
 * View click handler that dismisses the given dialog and, if finishOnClose is true, also finishes
 * the manager's activity; unlike the back-key listeners it does not exit the process.
 */
package com.prinodor.haowan.api;

import android.app.AlertDialog;
import android.view.View;

class DismissFinishListener implements View.OnClickListener
{
	final UpdateManager owner;
	final AlertDialog dialog;
	final boolean finishOnClose;

	DismissFinishListener(UpdateManager updateManager, AlertDialog alertDialog, boolean finish) {
		this.owner = updateManager;
		this.dialog = alertDialog;
		this.finishOnClose = finish;
	}
	@Override
	public void onClick(View view) {
		dialog.dismiss();
		if(finishOnClose) {
			owner.activity.finish();
		}
	}
}
