/*
 * Empty DownloadListener so subclasses override only the events they need; every method here does
 * nothing, so calling super from an override has no effect.
 */
package com.prinodor.haowan.api;

import com.lib.core.net.DownloadListener;

public class ProgressListener implements DownloadListener
{
	@Override
	public void onFinish() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onResponse(String response) {
	}

	@Override
	public void onDownloadSuccess(String url) {
	}

	@Override
	public void onError(Exception e) {
	}

	@Override
	public void onProgress(long count, long current) {
	}

	@Override
	public void onCancel() {
	}
}
