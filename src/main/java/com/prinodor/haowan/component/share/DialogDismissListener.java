/*
 * Click listener that dismisses the dialog it was built with, whichever view was clicked.
 */
package com.prinodor.haowan.component.share;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final ShareManager owner;
    final Dialog dialog;

    DialogDismissListener(ShareManager owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
