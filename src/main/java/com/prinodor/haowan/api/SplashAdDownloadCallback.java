/*
 * When the splash ad download succeeds, sets the downloaded flag and the ad value in the config
 * table and saves it through the SplashAdCallback's owner; other events keep the empty defaults.
 */
package com.prinodor.haowan.api;

import com.prinodor.haowan.entity.AppConfigTable;

class SplashAdDownloadCallback extends ProgressListener
{
	final SplashAdCallback owner;
	final AppConfigTable table;
	final String splashAd;

	SplashAdDownloadCallback(SplashAdCallback splashAdCallback, AppConfigTable table, String ad) {
		this.owner = splashAdCallback;
		this.table = table;
		this.splashAd = ad;
	}
	@Override
	public void onDownloadSuccess( String url ) {
		super.onDownloadSuccess(url);
		table.is_add_downloaded = true;
		table.splash_ad = splashAd;
		// The table is changed and saved only on success, so a failed download leaves it
		// untouched.
		owner.owner.saveConfig(table);
	}
}
