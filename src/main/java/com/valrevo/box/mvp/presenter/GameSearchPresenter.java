/*
 * Searches games over the network and keeps a local search history in the SQLite table
 * search_game. searchGame requests the first page of the game list for the text and hands the
 * result to the view if it is still attached. The three record methods share one database handle,
 * opened the first time any of them runs and then kept. getRecord reads every stored text,
 * saveRecord inserts one row with a timestamp, and deleteRecord removes all rows.
 */
package com.valrevo.box.mvp.presenter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.GameListBean;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.modul.SqlitHelper;
import com.valrevo.box.mvp.base.BasePresenter;
import com.valrevo.box.mvp.base.BaseView;
import com.valrevo.box.mvp.http.GameInfoModul;
import com.valrevo.box.mvp.view.SearchGameView;
import com.valrevo.box.utils.LogUtil;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.ArrayList;

public class GameSearchPresenter implements BasePresenter {

    private CompositeDisposable disposable;
    private SearchGameView searchGameView;
    /**
     * The helper is created once per presenter, while the database itself is opened only when a
     * record method first needs it.
     */
    private SqlitHelper sqlitHelper;
    private SQLiteDatabase db;

    public GameSearchPresenter() {
        sqlitHelper = new SqlitHelper();
    }

    @Override
    public void attachView(BaseView view) {
        disposable = new CompositeDisposable();
        searchGameView = (SearchGameView) view;
    }

    @Override
    public void detachView() {
        if (searchGameView != null) {
            searchGameView = null;
        }
        if (disposable.isDisposed()) {
            return;
        }
        disposable.clear();
        disposable.dispose();
    }

    private void openDb() {
        db = sqlitHelper.getWritableDatabase();
    }

    /**
     * db must already be set when this runs, and the handle is closed only if it is still open.
     */
    private void closeDb() {
        if (db.isOpen())
            db.close();
    }

    /**
     * The search text goes where CategoryPresenter passes a category id, always with page 1, so
     * only the first page of matches is fetched.
     */
    public void searchGame(String text) {
        GameInfoModul.getInstance().postGameList(text, 1)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<GameListBean>() {
                    @Override
                    public void onSuccess(GameListBean bean) {
                        // This request is not in the composite, so the view may already be cleared
                        // by the time the response arrives.
                        if (searchGameView != null) {
                            searchGameView.setSearchGames(bean);
                        }
                    }

                    @Override
                    public void onFail(BaseBean bean) {
                    }
                });
    }

    public ArrayList<String> getRecord() {
        if (db == null) {
            openDb();
        }
        // Reads every row of search_game, with no limit and no ordering clause.
        Cursor cursor = db.rawQuery("select * from search_game", null, null);
        ArrayList<String> recordList = null;
        // Returns null only when the cursor is null; a table with no rows gives an empty list.
        if (null != cursor) {
            recordList = new ArrayList<>();
            while (cursor.moveToNext()) {
                recordList.add(cursor.getString(cursor.getColumnIndex("search_text")));
            }
            cursor.close();
        }
        return recordList;
    }

    public void saveRecord(String text) {
        // Null and empty text are skipped. No duplicate check is made, so repeating a search adds
        // another row.
        if (TextUtils.isEmpty(text))
            return;
        ContentValues contentValues = new ContentValues();
        contentValues.put("search_text", text);
        contentValues.put("search_date", System.currentTimeMillis());
        if (db == null)
            openDb();
        // insert returns the new row id, or -1 on error, so any positive id counts as success. The
        // result is only logged.
        long insertId = db.insert("search_game", null, contentValues);
        if (insertId > 0) {
            LogUtil.d("搜索游戏记录插入数据库成功");
        } else {
            LogUtil.d("搜索游戏记录插入数据库失败");
        }
    }

    public void deleteRecord() {
        if (db == null)
            openDb();

        // A null where clause deletes every row in the table.
        db.delete("search_game", null, null);
    }
}
