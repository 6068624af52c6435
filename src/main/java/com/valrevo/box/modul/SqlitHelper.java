/*
 * Opens the app's SQLite database file at schema version 1 and creates the user_info and
 * search_game tables when the file is first made. The name constants are shared with the rest of
 * the code, which reads and writes columns through them, and tableIsExist lets callers look up a
 * table in sqlite_master before running the create statements again.
 */
package com.valrevo.box.modul;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valrevo.box.MyApplication;

public class SqlitHelper extends SQLiteOpenHelper {

    /**
     * 数据库名
     */
    public static final String DATA_BASE_NAME = "sy_gamebox.db";

    /**
     * 用户信息表
     */
    public static final String USER_TABLE_NAME = "user_info";
    /**
     * These must equal the column names in the user_info CREATE TABLE statement, since
     * UserInfoDBModul reads its columns by these constants.
     */
    public static final String USER_NAME="username";
    public static final String ACCESS_TOKEN = "accesstoken";

    public static final String USER_WX_TABLE_NAME = "user_wx_info";
    public static final String WX_ACCESS_TOKEN = "wxAccessToken";
    public static final String WX_REFRESH_TOKEN = "wxRefreshToken";
    public static final String WX_USER_OPEN_ID = "wxUserOpenId";
    public static final String PASSWORD = "password";
    public static final String USER_ID = "userId";
    public static final String LOGIN_TIME = "loginTime";

    /**
     * 下载表--游戏信息表
     */
    public static final String DOWNLOAD_TABLE_NAME = "download_info";
    public static final String GAME_NAME = "name";
    public static final String GAME_ICON = "icon";
    public static final String GAME_DOWNLOAD_URL = "downloadUrl";
    public static final String GAME_PROGRESS = "progress";
    public static final String GAME_SIZE = "size";
    public static final String VERSION_CODE = "version_code";
    public static final String VERSION_NAME = "version_name";
    public static final String GAME_ALIAS = "alias";
    public static final String PACKAGE_NAME = "packageName";
    public static final String GAME_TYPE = "type";
    public static final String CALL_NUM = "callNum";

    /**
     * 查询历史表
     */
    public static final String SEARCH_GAME_TABLE_NAME = "search_game";
    public static final String SEARCH_TEXT = "search_text";
    public static final String SEARCH_DATE = "search_date";

    public static final String SEARCH_GIFT_AND_ACTIVITY_TABEL_NAME = "search_gift_and_activity";


    /**
     * Both public constructors open the same file at the same version; the one without arguments
     * uses the application context.
     */
    public SqlitHelper(Context context){
        super(context, DATA_BASE_NAME, null, 1);
    }

    public SqlitHelper(){
        super(MyApplication.getContext(), DATA_BASE_NAME, null, 1);
    }

    private SqlitHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // UserInfoDBModul.saveUserInfo also calls this method directly when it finds user_info
        // missing, so both statements run again in that case.
        sqLiteDatabase.execSQL("CREATE TABLE user_info( ID INTEGER PRIMARY KEY AUTOINCREMENT,username TEXT,accesstoken TEXT)");
        sqLiteDatabase.execSQL("CREATE TABLE search_game( ID INTEGER PRIMARY KEY AUTOINCREMENT,search_text TEXT,search_date TEXT)");
    }

    /**
     * With this body empty, a higher version number passed to the constructors changes no table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }

    /**
     * A null dbInstance makes the helper open its own writable database, and a null table name
     * returns false without touching the database.
     */
    public boolean tableIsExist(SQLiteDatabase dbInstance, String tabname){
        boolean result = false;
        if(tabname == null){
            return false;
        }
        SQLiteDatabase db = null;
        if(dbInstance != null){
            db = dbInstance;
        }else{
            db=this.getWritableDatabase();
        }
        try {
            // The name is compared as an exact string after trimming, so "user_info " becomes
            // "user_info", finds one row, and gives a count of 1 and true.
            String sql = "select count(*) as c from Sqlite_master where type ='table' and name =? ";

            Cursor cursor = db.rawQuery(sql, new String[]{tabname.trim()});
            if(cursor.moveToNext()){
                int count = cursor.getInt(0);
                if(count > 0){
                    result = true;
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

}
