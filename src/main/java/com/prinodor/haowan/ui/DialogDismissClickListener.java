/*
 * Click listener that dismisses the popup dialog given at construction, so each dialog needs its
 * own instance.
 */
package com.prinodor.haowan.ui;

import android.view.View;

import com.prinodor.haowan.ui.widget.PopupDialog;

class DialogDismissClickListener implements View.OnClickListener {

    final ProductDetailActivity activity;
    final PopupDialog dialog;

    DialogDismissClickListener(ProductDetailActivity activity, PopupDialog dialog) {

        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        dialog.dismiss();
    }
}
