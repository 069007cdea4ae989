/*
 * Cancel listener that hides all of the owner's items when the dialog is cancelled, for example by
 * the back key.
 */
package com.prinodor.haowan.ui;

import android.content.DialogInterface;

class SkuDialogCancelListener implements DialogInterface.OnCancelListener{
 	
 	final ProductSkuDialog owner;
 	
 	SkuDialogCancelListener(ProductSkuDialog owner){
 		this.owner = owner;
 	}

	@Override
	public void onCancel(DialogInterface dialog) {
		owner.hideAllItems();
	}
 	
 }
