/*
 * Click handler for one SKU option in a wrapping row of options. It leaves the clicked option as
 * the only one selected in that row, or deselects it if it was already selected. It mirrors this
 * in the owner's selectedItems keyed by item key, then refreshes SKU state.
 */
package com.prinodor.haowan.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.prinodor.haowan.entity.ProductDetail;
import com.prinodor.haowan.ui.widget.AutoLineBreakLayout;

class SkuItemClickListener implements View.OnClickListener {

		final ProductSkuDialog owner;
		final AutoLineBreakLayout autoLl;
		final ProductDetail.Tickets.SkuGroup.SkuItem item;

		SkuItemClickListener(ProductSkuDialog owner, AutoLineBreakLayout autoLl, ProductDetail.Tickets.SkuGroup.SkuItem item){
			this.owner = owner;
			this.autoLl = autoLl;
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			for (int i = 0, len = autoLl.getChildCount(); i < len; i++) {
				// Each child of the row is a LinearLayout whose first child is the selectable view
				// compared with the clicked one.
				View tv = ((LinearLayout) autoLl.getChildAt(i)).getChildAt(0);
				if (!v.equals(((LinearLayout) autoLl.getChildAt(i)).getChildAt(0))) {
					tv.setSelected(false);
				}
				if (v.equals(((LinearLayout) autoLl
						.getChildAt(i)).getChildAt(0))) {
					if (v.isSelected()) {
						tv.setSelected(false);
						owner.selectedItems.remove(item.key);
					} else {
						tv.setSelected(true);
						owner.selectedItems.put(item.key, item);
					}
				}
			}
			owner.refreshSkuState();
		}
	}
