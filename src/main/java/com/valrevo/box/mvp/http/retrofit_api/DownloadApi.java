package com.valrevo.box.mvp.http.retrofit_api;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 介绍：游戏文件下载接口
 */
public interface DownloadApi {

    /**
     * @param fileUrl 真正的下载地址
     * @return
     */
    @GET
    @Streaming
    Observable<ResponseBody> download(@Header("RANGE") String rangeUrl, @Url String fileUrl);
}
