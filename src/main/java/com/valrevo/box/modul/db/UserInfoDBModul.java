/*
 * Keeps the single saved login, a user name and access token, in user_info through one lazily
 * created instance that holds a writable handle from SqlitHelper. saveUserInfo clears the table
 * before inserting, so getUserInfo reads back the one saved row, and deleteAccessToken reads that
 * row and saves it again with an empty token. Methods reopen the handle when it is null, so calls
 * still work after closeDB.
 */
package com.valrevo.box.modul.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.valrevo.box.modul.SqlitHelper;
import com.valrevo.box.utils.LogUtil;

import java.util.HashMap;

public class UserInfoDBModul {

    /**
     * Created on the first getInstance call and kept from then on.
     */
    private static UserInfoDBModul userInfoDBModul;

    private SqlitHelper helper;
    private SQLiteDatabase db;

    private UserInfoDBModul(){
        helper=new SqlitHelper();
        openDB();
    }

    public static UserInfoDBModul getInstance(){
        if(userInfoDBModul==null){
            userInfoDBModul=new UserInfoDBModul();
        }
        return userInfoDBModul;
    }

    public void openDB(){
        if (db==null){
            db=helper.getWritableDatabase();
        }
    }

    public void closeDB(){
        if (db!=null&&db.isOpen()){db.close();db=null;}
    }

    private boolean checkDBData(){
        // Deletes every row and reports true only when exactly one row was removed; saveUserInfo
        // does not look at the result.
        if (db!=null&&db.isOpen()){return db.delete(SqlitHelper.USER_TABLE_NAME,null,null)==1;}
        return false;
    }

    /**
     * 数据库 存储用户信息
     */
    public boolean saveUserInfo(HashMap<String,String> hashMap){
        LogUtil.d("saveUserInfo username = "+hashMap.get(SqlitHelper.USER_NAME));
        if (db==null||!db.isOpen())openDB();
        boolean flag=false;
        // The clearing runs before the token check, so a map without an access token still wipes
        // the stored user and returns false.
        checkDBData();
        ContentValues values=new ContentValues();
        if(hashMap.get(SqlitHelper.ACCESS_TOKEN)==null)return flag;
        values.put(SqlitHelper.USER_NAME,hashMap.get(SqlitHelper.USER_NAME));
        values.put(SqlitHelper.ACCESS_TOKEN,hashMap.get(SqlitHelper.ACCESS_TOKEN));
        boolean isExist=helper.tableIsExist(db,SqlitHelper.USER_TABLE_NAME);
        // When user_info is missing, the helper's create statements run on this handle before the
        // insert.
        if (!isExist) helper.onCreate(db);
        long id=0;
        try{
            // insert returns -1 on failure and a caught exception leaves id at 0, so both end up
            // as false.
            id=db.insert(SqlitHelper.USER_TABLE_NAME,null,values);
        }catch (Exception e){}

        if (id>0){flag=true;}
        return flag;
    }

    /**
     * 数据库 获取用户信息
     */
    public HashMap<String,String> getUserInfo(){
        if (db==null)openDB();
        HashMap<String,String> hashMap=new HashMap<>();
        // Only the first row is read, and the cursor is closed before that row is returned; an
        // empty table gives null instead of an empty map.
        Cursor c=db.rawQuery("select * from user_info", null,null);
        while (c.moveToNext()) {
            String username = c.getString(c.getColumnIndex(SqlitHelper.USER_NAME));
            String accesstoken = c.getString(c.getColumnIndex(SqlitHelper.ACCESS_TOKEN));
            LogUtil.d("get db [user_info] : username = " + username);
            hashMap.put(SqlitHelper.USER_NAME, username);
            hashMap.put(SqlitHelper.ACCESS_TOKEN, accesstoken);
            if (c!=null&&!c.isClosed()){c.close();}
            return hashMap;
        }
        return null;
    }

    /**
     * 数据库 修改数据表数据
     */
    public void update(String column,String value,String keyColumn,String keyValue) {
        if (db==null)openDB();
        ContentValues values = new ContentValues();
        values.put(column,value);
        String[] args = { keyValue };
        // keyColumn becomes part of the WHERE clause while keyValue is bound, so
        // update(ACCESS_TOKEN, "t", USER_NAME, "a") runs "username=?" with "a" against user_info.
        long total=db.update(SqlitHelper.USER_TABLE_NAME, values,keyColumn+"=?", args);
        if (total<=0){
            LogUtil.d("修改改数据库"+column+"数据失败");
            return;
        }
        LogUtil.d("修改改数据库"+column+"数据成功");
    }

    /**
     * 删除所有用户信息
     */
    public void deleteAllUserInfo(){
        if (db==null)openDB();
        // Also called by SYContentProvider.insert before it writes a new row.
        long total=db.delete(SqlitHelper.USER_TABLE_NAME,null,null);
        if (total>0){
            LogUtil.d("删除所有用户信息成功");
        }
    }

    public void deleteAccessToken(){
        // On API levels below 16 nothing is changed.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            HashMap<String,String> hashMap=getUserInfo();
            if(hashMap!=null){
                // An empty string rather than null passes saveUserInfo's token check, so the row
                // is rewritten with the same name and an empty token.
                hashMap.put(SqlitHelper.ACCESS_TOKEN,"");
                saveUserInfo(hashMap);
            }
        }
    }

}
