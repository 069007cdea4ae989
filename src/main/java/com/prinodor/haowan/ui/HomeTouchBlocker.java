/*
 * Touch listener that HomeActivity can attach to a view to swallow its input.
 */
package com.prinodor.haowan.ui;

import android.view.MotionEvent;
import android.view.View;

// Consumes every touch event.
class HomeTouchBlocker implements View.OnTouchListener {
    
    final HomeActivity activity;
    
    HomeTouchBlocker(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true marks the event handled, so it is not passed on.
        return true;
    }
    
}
