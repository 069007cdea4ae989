/*
 * Forwards a dialog button click to a View.OnClickListener, whichever button fired; a null
 * listener does nothing.
 */
package com.prinodor.haowan.util;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

final class OkClickListener implements DialogInterface.OnClickListener {
    final View.OnClickListener listener;
    final Context context;

    OkClickListener(View.OnClickListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (listener != null) {
            // The listener receives a new empty View, not one from the dialog.
            listener.onClick(new View(context));
        }
    }
}
