/*
 * Sets the stored view enabled each time it runs, for posting to a view or handler queue.
 */
package com.prinodor.haowan.util;

import android.view.View;

final class EnableViewRunnable implements Runnable {
    final View view;

    EnableViewRunnable(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setEnabled(true);
    }
}
