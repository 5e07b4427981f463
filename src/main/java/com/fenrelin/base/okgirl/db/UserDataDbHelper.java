/*
 * Owns the UserData SQLite database at version 1, with one table keyed by a text _id. onCreate
 * builds the table the first time the database is opened. insertValues and containsId each open
 * the database for themselves, and close releases it. UserDataDao creates one helper for each call
 * and closes it afterwards.
 */
package com.fenrelin.base.okgirl.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserDataDbHelper extends SQLiteOpenHelper{
    private SQLiteDatabase mDatabase;
    public UserDataDbHelper(Context context) {
        super(context, "UserData", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建表
        mDatabase = db;
        // _id is the primary key, so a second insert with the same id fails.
        db.execSQL(" create table  UserData(_id text primary key,name text) ");

    }

    /**
     * Version 1 has no upgrade steps.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 插入一条用户数据
     */
    public boolean insertValues(ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        // insert returns the new row id, or -1 when the row is rejected, for example for a
        // duplicate _id; that -1 is mapped to false.
        long lines = db.insert("UserData", null, values);
        db.close();
        if (lines != -1) return true;
        return false;
    }

    /**
     * 数据表中是否包含某id的用户
     */
    public boolean containsId(String id) {
        boolean isContains = true;
        SQLiteDatabase db = getReadableDatabase();
        String sql = "select * from UserData where _id=?";

        // The id is bound as a selection argument, so its text is never spliced into the SQL.
        Cursor cursor = db.rawQuery(sql, new String[]{id});
        if (cursor != null) {
            // A count above 0 means the id exists; as the primary key it can match at most one
            // row.
            if (cursor.getCount() > 0) {
                // 存在该id的用户
                isContains = true;
            } else {
                // 不存在该id的用户
                isContains = false;
            }
            cursor.close();
        } else {
            isContains = false;
        }
        return isContains;
    }

    @Override
    public void close() {
        // mDatabase is set only in onCreate; the database that getReadableDatabase or
        // getWritableDatabase opened is closed by the parent.
        if (mDatabase != null) mDatabase.close();
        super.close();
    }

}
