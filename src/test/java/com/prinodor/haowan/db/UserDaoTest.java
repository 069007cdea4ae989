package com.prinodor.haowan.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;

import com.prinodor.haowan.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDaoTest {

    private static long rows() {
        return DatabaseUtils.queryNumEntries(
                RuntimeEnvironment.getApplication().openOrCreateDatabase("haowan.db", 0, null), "UserTable");
    }

    @Test
    public void updateWithNewObjectOverwritesTheOneRow() {
        UserDao dao = new UserDao();
        assertNull(dao.query());
        User first = new User();
        first.sid = "s1";
        first.nick_name = "old";
        dao.insert(first);

        User second = new User(); // id 0, as the callers pass it
        second.sid = "s2";
        second.password_exists = true;
        new UserDao().update(second);
        User got = new UserDao().query();
        assertEquals("s2", got.sid);
        assertNull(got.nick_name);
        assertTrue(got.password_exists);
        assertEquals(1, rows());

        got.pkey = "k";
        dao.update(got);
        assertEquals("k", dao.query().pkey);
        assertEquals(1, rows());
    }
}
