package com.tordalia.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.tordalia.app.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's local databases: a subclass names the database, its version and the SQL
 * that creates and drops its tables; the database is opened writable on construction (mDb).
 * An upgrade drops the tables and creates them again.
 */
public abstract class AbstractDatabaseHelper {
    protected SQLiteDatabase mDb;
    private final List<Cursor> managedCursors = new ArrayList<Cursor>();

    protected abstract String getTag();

    protected abstract String getDataBaseName();

    protected abstract int getDatabaseVersion();

    protected abstract String[] createDBTables();

    protected abstract String[] dropDBTables();

    public AbstractDatabaseHelper() {
        this(MyApplication.getMInstance());
    }

    public AbstractDatabaseHelper(Context context) {
        mDb = new SQLiteOpenHelper(context, getDataBaseName(), null, getDatabaseVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                execAll(db, createDBTables());
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                Log.i(getTag(), "upgrade " + oldVersion + " -> " + newVersion);
                execAll(db, dropDBTables());
                execAll(db, createDBTables());
            }
        }.getWritableDatabase();
    }

    private static void execAll(SQLiteDatabase db, String[] sqls) {
        for (String sql : sqls) {
            db.execSQL(sql);
        }
    }

    /** Keeps the cursor so that close() closes it if its user did not. */
    protected void startManagingCursor(Cursor c) {
        if (c != null) {
            managedCursors.add(c);
        }
    }

    public void close() {
        for (Cursor c : managedCursors) {
            if (!c.isClosed()) {
                c.close();
            }
        }
        managedCursors.clear();
        mDb.close();
    }
}
