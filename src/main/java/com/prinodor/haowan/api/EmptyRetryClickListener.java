/*
 * Click listener for the empty-state view that calls retry on the LoadCallback that made it.
 */
package com.prinodor.haowan.api;

import android.view.View;

class EmptyRetryClickListener implements View.OnClickListener
{
	final LoadCallback owner;

	EmptyRetryClickListener(LoadCallback loadCallback) {
		this.owner = loadCallback;
	}
	@Override
	public void onClick(View view) {
		owner.retry();
	}
}
