/*
 * Dialog key listener: pressing Back finishes the manager's activity and ends the whole process,
 * and any other key returns false so the dialog handles it as usual.
 */
package com.prinodor.haowan.api;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyExitListener implements DialogInterface.OnKeyListener
{
	final UpdateDialogController  owner;

	BackKeyExitListener(UpdateDialogController updateDialogController) {
		this.owner = updateDialogController;
	}
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			owner.manager.activity.finish();
			// Exit follows finish(), so nothing after this line runs for Back.
			System.exit( 0 );
		}
		return false;
	}
}
