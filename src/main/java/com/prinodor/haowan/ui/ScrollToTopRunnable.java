/*
 * Task that scrolls the given ScrollView back to its top-left origin when run.
 */
package com.prinodor.haowan.ui;

import android.widget.ScrollView;

class ScrollToTopRunnable implements Runnable {
		final ProductSkuDialog owner;

		final ScrollView scrollView;
		
		ScrollToTopRunnable(ProductSkuDialog owner, ScrollView scrollView){
			this.owner = owner;
			this.scrollView = scrollView;
		}
		
		@Override
		public void run() {
			scrollView.scrollTo(0, 0);
		}
		
	}
