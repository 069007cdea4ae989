/*
 * Click handler that calls retry() on the LoadCallback it was built with.
 */
package com.prinodor.haowan.api;

import android.view.View;

class RetryClickListener implements View.OnClickListener
{
	final LoadCallback owner;

	RetryClickListener(LoadCallback loadCallback) {
		this.owner = loadCallback;
	}
	@Override
	public void onClick(View view) {
		owner.retry();
	}
}
