package com.prinodor.haowan.dao;

import com.prinodor.haowan.db.TableStore;
import com.prinodor.haowan.entity.AppConfigTable;

/** The stored app config (table "ApplnfoTable", one row). */
public class AppConfigDao extends TableStore<AppConfigTable> {

    public AppConfigDao() {
        super(AppConfigTable.class);
    }
}
