/*
 * Declares two logging endpoints, one for in-game actions and one for app errors. Both post a
 * multipart part map and reply with the shared base bean.
 */
package com.valrevo.box.mvp.http.retrofit_api;

import com.valrevo.box.bean.BaseBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

/**
 * Callers must subscribe to the returned Observable, or Retrofit never sends the log.
 */
public interface LogApi {

    /**
     * 游戏内操作日志
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/box/log/action")
    Observable<BaseBean> postLogAction(@PartMap Map<String, RequestBody> params);

    /**
     * 错误日志打点
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/box/log/appError")
    Observable<BaseBean> postLogError(@PartMap Map<String, RequestBody> params);
}
