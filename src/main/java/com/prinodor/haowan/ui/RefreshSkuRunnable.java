/*
 * Task that refreshes the owner's SKU state, then copies previously saved SKU selections into the
 * adapter and redraws it.
 */
package com.prinodor.haowan.ui;

class RefreshSkuRunnable implements Runnable {
		
		final ProductSkuDialog owner;
		
		RefreshSkuRunnable(ProductSkuDialog owner){
			this.owner = owner;
		}
		
		@Override
		public void run() {
			owner.refreshSkuState();
			if(owner.skuAdapter != null && owner.savedSkus != null){
				owner.skuAdapter.selectedSkus.clear();
				owner.skuAdapter.selectedSkus.addAll(owner.savedSkus);
				// Clearing savedSkus restores the saved selection only once.
				owner.savedSkus.clear();
				owner.skuAdapter.notifyDataSetChanged();
			}
		}
	}
