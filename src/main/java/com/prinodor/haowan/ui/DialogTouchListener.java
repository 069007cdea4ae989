/*
 * Touch handler that, on any touch, hides all of the owner's items and dismisses the popup dialog.
 */
package com.prinodor.haowan.ui;

import android.view.MotionEvent;
import android.view.View;

import com.prinodor.haowan.ui.widget.PopupDialog;

class DialogTouchListener implements View.OnTouchListener {
		
		final ProductSkuDialog owner;
		final PopupDialog dialog;
		
		DialogTouchListener(ProductSkuDialog owner, PopupDialog dialog){
			this.owner = owner;
			this.dialog = dialog;
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			owner.hideAllItems();
			dialog.dismiss();
			// Returning false leaves the touch event unconsumed.
			return false;
		}
		
	}
