/*
 * Fetches server-side copy text by posting a multipart part map and parsing the reply into a text
 * bean.
 */
package com.valrevo.box.mvp.http.retrofit_api;

import com.valrevo.box.bean.TextBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

/**
 * Although named like a getter, getText is sent as a multipart POST.
 */
public interface ResourcesApi {

    /**
     * 后台版本相关的文案
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/box/rule")
    Observable<TextBean> getText(@PartMap Map<String, RequestBody> params);
}
