/*
 * Caches one AppConfigTable for the app, read lazily from AppConfigDao and saved with insert when
 * no row exists, else update. fetchConfig sends the server reply through SplashAdCallback, which
 * calls saveConfig before the caller is told. applyConf stores only the SSL public key. Every
 * write path sets loaded, so later getConfig calls stop querying the database.
 */
package com.prinodor.haowan.api;

import android.text.TextUtils;

import com.prinodor.haowan.dao.AppConfigDao;
import com.prinodor.haowan.entity.AppConfigTable;
import com.prinodor.haowan.entity.BaseResponse;
import com.prinodor.haowan.entity.SignRequest;
import com.prinodor.haowan.util.FileUtils;

import java.io.File;

public class AppConfigManager extends BaseRequester
{
	private AppConfigTable config;

	/**
	 * True once the database has been read or written; after that getConfig never queries again,
	 * even if no row was found.
	 */
	private boolean loaded;

	private static AppConfigManager instance;

	private AppConfigManager() {
	}

	/**
	 * The query only chooses between insert and update; the argument then replaces the cache.
	 */
	void saveConfig( AppConfigTable config ) {
		AppConfigDao appConfigRepository = new AppConfigDao();
		this.config = appConfigRepository.query();
		if( this.config == null ) {
			appConfigRepository.insert(config);
		} else {
			appConfigRepository.update(config);
		}
		this.config = config;
		this.loaded = true;
	}

	public static synchronized AppConfigManager getInstance() {
		if( instance == null ) {
			instance = new AppConfigManager();
		}
		return instance;
	}

	/**
	 * A missing row yields a fresh default AppConfigTable that is cached but not saved.
	 */
	public AppConfigTable getConfig() {
		if( !loaded ) {
			AppConfigDao appConfigRepository = new AppConfigDao();
			this.config = appConfigRepository.query();
			this.loaded = true;
		}
		if( config == null ) {
			config = new AppConfigTable();
		}
		return config;
	}

	public void fetchConfig( ResponseCallback<AppConfigTable> cb ) {
		SignRequest request = new SignRequest(this.extendedParams);
		request.url = getBaseUrl() + "/app/global/conf";
		boolean hasAD = false;
		// The stored ad counts only if its URL is set and its local file exists. Otherwise an
		// empty URL is passed on, so the callback downloads again, and the downloaded flag is
		// cleared in memory only.
		if( !TextUtils.isEmpty(getConfig().splash_ad)
			&& new File(getConfig().getLocalAdsPath()).exists() ) {
			hasAD = true;
		}
		String splashAD = hasAD ? getConfig().splash_ad : "";
		if( !hasAD ) {
			getConfig().is_add_downloaded = false;
		}

		this.httpClient.get( request, new SplashAdCallback(this, splashAD, cb) );
	}
	public void applyConf( BaseResponse.Conf conf ) {
		if( conf != null ) {
			AppConfigDao appConfigRepository = new AppConfigDao();
			this.config = appConfigRepository.query();
			// this.config was just set to null, so getConfig returns the cached or a fresh default
			// table, which gets only the key before insert.
			if( this.config == null ) {
				this.config = AppConfigManager.getInstance().getConfig();
				this.config.ssl_public_key = conf.ssl_public_key;
				appConfigRepository.insert(this.config);
			} else {
				this.config.ssl_public_key = conf.ssl_public_key;
				appConfigRepository.update(this.config);
			}
			loaded = true;
		}
	}

	public void clearSplashAd() {
		AppConfigTable table = getConfig();
		if (!TextUtils.isEmpty(table.splash_ad)) {
			FileUtils.deleteFile(table.splash_ad);
			table.splash_ad = "";
			table.is_add_downloaded = false;
			AppConfigDao appConfigRepository = new AppConfigDao();
			appConfigRepository.update(table);
		}
	}
}
