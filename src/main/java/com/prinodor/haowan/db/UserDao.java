package com.prinodor.haowan.db;

import com.prinodor.haowan.entity.User;

/** The stored user (table "UserTable", one row). */
public class UserDao extends TableStore<User> {

    public UserDao() {
        super(User.class);
    }
}
