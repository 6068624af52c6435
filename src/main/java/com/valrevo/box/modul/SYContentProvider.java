/*
 * Lets other apps read and replace the saved user row through a content provider over the same
 * user_info table that UserInfoDBModul manages. A query returns every row, and an insert first
 * clears the table through UserInfoDBModul and then writes the given values, leaving only the row
 * just written.
 */
package com.valrevo.box.modul;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.valrevo.box.modul.db.UserInfoDBModul;
import com.valrevo.box.utils.LogUtil;

/**
 * 对外提供 user_info 表的 ContentProvider
 */
public class SYContentProvider extends ContentProvider {

    private static final String AUTHORITY = "com.valrevo.SYContentProvider";
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private SQLiteDatabase database;

    static {
        uriMatcher.addURI(AUTHORITY, "SYBoxUserInfo", 2021);
    }

    @Override
    public boolean onCreate() {
        // Opens its own writable handle through a new SqlitHelper, separate from the handle
        // UserInfoDBModul keeps on the same database file.
        database = new SqlitHelper(getContext()).getWritableDatabase();
        return true;
    }

    /**
     * sqlit  user_info table 查询数据
     */
    @Override
    public Cursor query(Uri uri, String[] strings, String s, String[] strings1, String s1) {
        // Projection, selection and sort arguments are not applied, so the cursor always covers
        // every column and row of user_info.
        return database.rawQuery("select * from user_info", null, null);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * sqlit  user_info table 插入新的用户数据
     */
    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        // The table is emptied even when contentValues is null, so a null insert still removes the
        // saved user.
        UserInfoDBModul.getInstance().deleteAllUserInfo();
        if (contentValues!=null){
            LogUtil.d("SYContentProvider insert : ", contentValues.keySet().toString());
            database.insert("user_info", null, contentValues);
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        return 0;
    }
}
