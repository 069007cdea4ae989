/*
 * Dialog key listener gated by a flag: Back finishes the manager's activity and exits the process
 * only when finishOnBack is true.
 */
package com.prinodor.haowan.api;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyFinishListener implements DialogInterface.OnKeyListener
{
	final UpdateManager owner;
	final boolean finishOnBack;

	BackKeyFinishListener(UpdateManager updateManager, boolean finish) {
		this.owner = updateManager;
		this.finishOnBack = finish;
	}
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// With finishOnBack false, Back falls through to return false and the dialog handles it
		// normally.
		if(keyCode == KeyEvent.KEYCODE_BACK && finishOnBack){
			owner.activity.finish();
			System.exit(0);
		}
		return false;
	}
}
