/*
 * Static helpers that open a UserDataDbHelper for each call, run one insert or one lookup on the
 * UserData table, and close the helper before returning.
 */
package com.fenrelin.base.okgirl.db;

import android.content.ContentValues;
import android.content.Context;

/**
 * 与数据库进行交互，意味着关闭资源
 */
public class UserDataDao {
    /**
     * 向数据表中插入一条数据
     */
    public static boolean insertUser(Context context, String id) {
        UserDataDbHelper dbHelper = new UserDataDbHelper(context);
        ContentValues values = new ContentValues();
        values.put("_id", id);
        // Each row stores the same name value, e; only _id varies.
        values.put("name", "e");
        // False when the row is not stored, for example when id is already present as the primary
        // key.
        boolean result = dbHelper.insertValues(values);
        dbHelper.close();
        return result;
    }

    /**
     * 查询是否包含用户
     */
    public static boolean containsUser(Context context, String id) {
        UserDataDbHelper dbHelper = new UserDataDbHelper(context);
        boolean result = dbHelper.containsId(id);
        dbHelper.close();
        return result;
    }
}
