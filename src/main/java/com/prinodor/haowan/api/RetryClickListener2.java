package com.prinodor.haowan.api;

import android.view.View;

class RetryClickListener2 implements View.OnClickListener
{
	final LoadCallback owner;

	RetryClickListener2(LoadCallback loadCallback) {
		this.owner = loadCallback;
	}
	@Override
	public void onClick(View view) {
		owner.retry();
	}
}
