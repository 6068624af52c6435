/*
 * Sends behaviour logs and error logs to the log service through a LogApi obtained from
 * RetrofitUtil.getLogApi. Each public method builds its parameters in a private helper and wraps
 * the resulting Observable with RxJavaRetryWhere and the observableIO2Main transformer. It then
 * subscribes on its own, so callers get nothing back and the outcome shows up only as debug log
 * lines. One instance is created lazily by getInstance and reused.
 */
package com.valrevo.box.mvp.http;

import android.text.TextUtils;

import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.http.utils.HttpPostParameter;
import com.valrevo.box.http.utils.RetrofitUtil;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.http.utils.SignInfoUtil;
import com.valrevo.box.mvp.http.retrofit_api.LogApi;
import com.valrevo.box.utils.LogUtil;
import com.valrevo.box.utils.MyAppUtils;

import io.reactivex.Observable;

import java.util.SortedMap;
import java.util.TreeMap;

public class LogModul {
    /**
     * Holds the single instance; it stays null until the first getInstance call.
     */
    private static LogModul logModul;
    private LogApi logApi = RetrofitUtil.getLogApi(LogApi.class);

    private LogModul() {
    }

    public static LogModul getInstance() {
        if (logModul == null) {
            logModul = new LogModul();
        }
        return logModul;
    }

    /**
     * 行为日志
     *
     * @param eventKey :不同的行为，不同的唯一标识，上报接口使用区分
     * @param eventName
     */
    public void reportAction(final String eventKey, String eventName) {
        // Passing an empty gameId makes logAction leave the gameId field out of the request.
        reportAction(eventKey, eventName, "");
    }

    /**
     * 行为日志  当该条行为和游戏id有关联时调用
     *
     * @param eventKey :不同的行为，不同的唯一标识，上报接口使用区分
     * @param eventName
     * @param gameId
     */
    public void reportAction(final String eventKey, String eventName, String gameId) {
        // Fire-and-forget: the subscription is neither returned nor stored, so a caller cannot
        // cancel it or react to whether the upload worked.
        logAction(eventKey, eventName, gameId)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.<BaseBean>observableIO2Main())
                .subscribe(new RxObserver<BaseBean>() {

                    @Override
                    public void onFail(BaseBean bean) {
                        LogUtil.d("行为日志上报失败 eventKey = " + eventKey);
                    }

                    @Override
                    public void onSuccess(BaseBean bean) {
                        LogUtil.d("行为日志上报成功 eventKey = " + eventKey);
                    }
                });
    }

    private Observable<BaseBean> logAction(String eventKey, String eventName, String gameId) {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        params.put("eventKey", eventKey);
        params.put("eventName", eventName);
        // TextUtils.isEmpty is true for both null and "", so either value drops the gameId key
        // instead of sending an empty one.
        if (!TextUtils.isEmpty(gameId)) {
            params.put("gameId", gameId);
        }
        return logApi.postLogAction(HttpPostParameter.getFormDataMap(params));
    }

    public void postErrorLog(final String logName, String logData) {
        logError(logName, logData).retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.<BaseBean>observableIO2Main())
                .subscribe(new RxObserver<BaseBean>() {

                    @Override
                    public void onFail(BaseBean bean) {
                        LogUtil.d("日志上报失败 eventKey = " + logName);
                    }

                    @Override
                    public void onSuccess(BaseBean bean) {
                        LogUtil.d("日志上报成功 eventKey = " + logName);
                    }
                });
    }

    private Observable<BaseBean> logError(String logName, String logData) {
        // Starts from an empty TreeMap, not the public parameter map, so only logName and logData
        // are put here.
        SortedMap<String, String> params = new TreeMap<>();
        params.put("logName", logName);
        // Prefixes the payload with the app version code; for example, version 57 and data "crash"
        // become "SYBoxLog-57: crash".
        params.put("logData", "SYBoxLog-" + MyAppUtils.getAppVersionCode() + ": " + logData);
        return logApi.postLogError(HttpPostParameter.getFormDataMap(params));
    }
}
