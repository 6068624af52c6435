package com.valrevo.box.mvp.http.retrofit_api;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 介绍：get接口
 */

public interface GetApi {
    /**
     * 获取隐私协议
     *
     * @return
     */
    @GET("apiH5/getPrivacyAgreement")
    Observable<String> getPrivacyAgreement(@Query("package") String packageName);
}
