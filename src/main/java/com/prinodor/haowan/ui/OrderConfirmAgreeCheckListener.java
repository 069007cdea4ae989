/*
 * Ties the order confirm button's enabled state to the agreement checkbox.
 */
package com.prinodor.haowan.ui;

import android.widget.CompoundButton;

class OrderConfirmAgreeCheckListener implements CompoundButton.OnCheckedChangeListener {
    
    final OrderConfirmActivity activity;
    
    OrderConfirmAgreeCheckListener(OrderConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The button follows each change directly: checking enables it and unchecking disables it.
        activity.confirmButton.setEnabled(isChecked);
    }
    
}
