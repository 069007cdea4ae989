/*
 * Handles the global config reply. A download starts when the server's splash ad URL differs from
 * the one held locally. The config is then saved with the local ad state through saveConfig and
 * forwarded to the caller's callback.
 */
package com.prinodor.haowan.api;

import android.text.TextUtils;

import com.prinodor.haowan.entity.AppConfigTable;
import com.prinodor.haowan.util.StoragePaths;

import java.io.File;

class SplashAdCallback extends ResponseCallback<AppConfigTable>
{
	final AppConfigManager owner;
	final String splashAdUrl;
	final ResponseCallback callback;

	SplashAdCallback(AppConfigManager appConfigManager, String url, ResponseCallback responseCallback) {
		this.owner = appConfigManager;
		this.splashAdUrl = url;
		this.callback = responseCallback;
	}
	@Override
	public void onSuccess(AppConfigTable config) {
		super.onSuccess(config);

		final String splashUrl = config.splash_ad;
		if(!TextUtils.isEmpty(splashUrl)) {
			// Example: local URL empty or "a" and server "b" starts a download to getLocalAdsPath,
			// yet the saved config still carries the local URL and the current downloaded flag,
			// not "b".
			if(TextUtils.isEmpty(splashAdUrl) || !splashAdUrl.equals(splashUrl) ) {
				File adsDirFile = new File(StoragePaths.saveDir);
				if (!adsDirFile.exists()) {
					adsDirFile.mkdirs();
				}

				owner.httpClient.download( config.splash_ad, config.getLocalAdsPath(), true,
						new SplashAdDownloadCallback(this, config, splashUrl));
			}
			config.splash_ad = splashAdUrl;
			config.is_add_downloaded = owner.getConfig().is_add_downloaded;
		} else {
			// An empty server URL clears the ad and its flag.
			config.splash_ad = "";
			config.is_add_downloaded = false;
		}
		owner.saveConfig(config);
		callback.onSuccess( config );
	}
	@Override
	public void onError( Exception e ) {
		super.onError( e );
		callback.onError( e );
	}
	@Override
	public boolean shouldShowToast() {
		return false;
	}
}
