/*
 * Settings row stored through the @Table mapping under the table name given in the annotation,
 * holding startup, splash-ad, key and customer-service values. getLocalAdsPath derives where the
 * splash ad file lives on local storage.
 */
package com.prinodor.haowan.entity;

import com.base.core.db.annotation.Table;
import com.prinodor.haowan.util.StoragePaths;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@Table(name = "ApplnfoTable")
public class AppConfigTable {
    public int id;

    public boolean is_add_downloaded;
    public String start_active_url;
    public String splash_ad;

    public String splash_time;
    public String startup_time;
    public String ssl_public_key;

    public String customer_service;

    public String getLocalAdsPath() {
        String localPath;
        try {
            localPath = StoragePaths.saveDir + "/" + URLEncoder.encode(splash_ad, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            localPath = StoragePaths.saveDir + "/" + splash_ad;
        }
        return localPath;
    }

}
