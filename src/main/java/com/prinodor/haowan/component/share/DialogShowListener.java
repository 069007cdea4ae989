/*
 * Dialog show listener that holds the ShareManager passed in at construction.
 */
package com.prinodor.haowan.component.share;

import android.content.DialogInterface;

class DialogShowListener implements DialogInterface.OnShowListener {
    final ShareManager owner;

    DialogShowListener(ShareManager owner) {
        this.owner = owner;
    }

    @Override
    public void onShow(DialogInterface dialog) {
    }
}
