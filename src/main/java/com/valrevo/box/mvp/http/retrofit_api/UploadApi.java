package com.valrevo.box.mvp.http.retrofit_api;

import com.valrevo.box.bean.UploadBean;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 介绍：上传接口
 */

public interface UploadApi {
    /**
     * 上传头像
     *
     * @param multipartBody
     * @return
     */
    @POST("https://upload-center.example/upload.php")
    Observable<UploadBean> uploadHead(@Body MultipartBody multipartBody);
}
