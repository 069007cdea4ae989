package com.prinodor.haowan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.base.core.db.annotation.Ignore;
import com.base.core.db.annotation.Table;
import com.prinodor.haowan.BaseApp;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * A one-row SQLite store for an entity annotated with {@link Table}. Its public non-static fields of type
 * String, int, long, double, float or boolean are the columns; fields marked {@link Ignore} are left out.
 * An int/long field named {@code id} is the row key, assigned by SQLite on insert and never overwritten.
 * {@link #update} overwrites the stored row whatever the id of the object passed.
 */
public class TableStore<T> {

    private static final String DB_NAME = "haowan.db";
    private static DbHelper helper;

    private final Class<T> type;
    private final String table;
    private final List<Field> columns = new ArrayList<Field>();

    protected TableStore(Class<T> type) {
        Table t = type.getAnnotation(Table.class);
        if (t == null) {
            throw new IllegalArgumentException(type.getName() + " has no @Table");
        }
        this.type = type;
        this.table = t.name();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
        for (Field f : type.getFields()) {
            String sqlType = sqlType(f);
            if (sqlType == null || Modifier.isStatic(f.getModifiers()) || f.isAnnotationPresent(Ignore.class)) {
                continue;
            }
            if (!columns.isEmpty()) {
                sql.append(", ");
            }
            sql.append(f.getName()).append(' ').append(isKey(f) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType);
            columns.add(f);
        }
        db().execSQL(sql.append(')').toString());
    }

    /** The stored object, or null when the table is empty. */
    public T query() {
        Cursor c = db().query(table, null, null, null, null, null, null, "1");
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            T obj = type.getDeclaredConstructor().newInstance();
            for (Field f : columns) {
                int i = c.getColumnIndex(f.getName());
                if (i < 0 || c.isNull(i)) {
                    continue;
                }
                Class<?> ft = f.getType();
                if (ft == String.class) {
                    f.set(obj, c.getString(i));
                } else if (ft == int.class) {
                    f.setInt(obj, c.getInt(i));
                } else if (ft == long.class) {
                    f.setLong(obj, c.getLong(i));
                } else if (ft == double.class) {
                    f.setDouble(obj, c.getDouble(i));
                } else if (ft == float.class) {
                    f.setFloat(obj, c.getFloat(i));
                } else {
                    f.setBoolean(obj, c.getInt(i) != 0);
                }
            }
            return obj;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot read " + type.getName(), e);
        } finally {
            c.close();
        }
    }

    /** Stores {@code obj} as a new row and sets its id field (if any) to the new row's id. */
    public void insert(T obj) {
        long rowId = db().insertOrThrow(table, null, values(obj));
        for (Field f : columns) {
            if (isKey(f)) {
                try {
                    if (f.getType() == int.class) {
                        f.setInt(obj, (int) rowId);
                    } else {
                        f.setLong(obj, rowId);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** Overwrites the stored row with {@code obj}'s values (its id is not used); inserts if there is none. */
    public void update(T obj) {
        if (db().update(table, values(obj), null, null) == 0) {
            insert(obj);
        }
    }

    private ContentValues values(T obj) {
        ContentValues cv = new ContentValues();
        try {
            for (Field f : columns) {
                if (isKey(f)) {
                    continue;
                }
                Object v = f.get(obj);
                String name = f.getName();
                if (v == null) {
                    cv.putNull(name);
                } else if (v instanceof Boolean) {
                    cv.put(name, (Boolean) v ? 1 : 0);
                } else if (v instanceof String) {
                    cv.put(name, (String) v);
                } else if (v instanceof Double || v instanceof Float) {
                    cv.put(name, ((Number) v).doubleValue());
                } else {
                    cv.put(name, ((Number) v).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return cv;
    }

    private static boolean isKey(Field f) {
        return "id".equals(f.getName()) && (f.getType() == int.class || f.getType() == long.class);
    }

    private static String sqlType(Field f) {
        Class<?> t = f.getType();
        if (t == String.class) {
            return "TEXT";
        } else if (t == int.class || t == long.class || t == boolean.class) {
            return "INTEGER";
        } else if (t == double.class || t == float.class) {
            return "REAL";
        }
        return null;
    }

    private static synchronized SQLiteDatabase db() {
        BaseApp app = BaseApp.getInstance();
        if (app == null) {
            throw new IllegalStateException("BaseApp is not created yet");
        }
        if (helper == null || helper.app != app) {
            if (helper != null) {
                helper.close();
            }
            helper = new DbHelper(app);
        }
        return helper.getWritableDatabase();
    }

    private static final class DbHelper extends SQLiteOpenHelper {
        final Context app;

        DbHelper(Context app) {
            super(app, DB_NAME, null, 1);
            this.app = app;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // tables are created by each TableStore on first use
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
