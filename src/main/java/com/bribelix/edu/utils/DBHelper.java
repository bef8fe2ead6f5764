/*
 * Opens or creates the local SQLite file zdedu.db and defines its single table, tNewMsg.
 */
package com.bribelix.edu.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "zdedu.db";
    private static final int DATABASE_VERSION = 1;
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets this run against a file that already has the table without failing.
        String sql="CREATE TABLE IF NOT EXISTS tNewMsg(ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "code VARCHAR(16),mTitle VARCHAR(120),mMemo VARCHAR(256),mReaded INTEGER)";
    db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs only when DATABASE_VERSION exceeds the version stored in the file, and adds the
        // other column whatever oldVersion and newVersion are.
        db.execSQL("ALTER TABLE tNewMsg ADD COLUMN other STRING");
    }
}
