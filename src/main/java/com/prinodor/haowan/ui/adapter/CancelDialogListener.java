package com.prinodor.haowan.ui.adapter;

import android.view.View;

class CancelDialogListener implements View.OnClickListener {
    final OrderAdapter adapter;

    CancelDialogListener(OrderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // Declining the dialog needs no further action.
    }
}
