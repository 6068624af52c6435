package com.valrevo.box.mvp.http.retrofit_api;

import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.InitBean;
import com.valrevo.box.bean.UpdateBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

/**
 * 介绍：APP接口统一管理
 */

public interface AppApi {

    /**
     * 激活app
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/box/activation")
    Observable<BaseBean> postActivation(@PartMap Map<String, RequestBody> params);

    /**
     * app更新接口
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/box/version/update")
    Observable<UpdateBean> postUpdate(@PartMap Map<String, RequestBody> params);

    /**
     * app初始化接口
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/box/init")
    Observable<InitBean> postInitApp(@PartMap Map<String, RequestBody> params);

}
