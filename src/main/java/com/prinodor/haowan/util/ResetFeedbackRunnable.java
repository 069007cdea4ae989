/*
 * ColorFeedbackTouchListener posts this on press; once the delay passes, it clears that listener's
 * tint on the view.
 */
package com.prinodor.haowan.util;

import android.view.View;

class ResetFeedbackRunnable implements Runnable {
    final ColorFeedbackTouchListener owner;
    final View view;

    ResetFeedbackRunnable(ColorFeedbackTouchListener owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        owner.applyFeedback(view, false);
    }
}
