package com.valrevo.box.mvp.http.retrofit_api;

import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.LoginBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

/*
 *  登录相关接口统一管理
 */

public interface LoginRelatedApi {


    /**
     * 账号密码登录
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/auth/login")
    Observable<LoginBean> accountLogin(@PartMap Map<String, RequestBody> params);

    /**
     * token登录
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/auth/login/token")
    Observable<LoginBean> tokenLogin(@PartMap Map<String, RequestBody> params);

    /**
     * 手机号验证码登录
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/auth/login/phone")
    Observable<LoginBean> phoneLogin(@PartMap Map<String, RequestBody> params);

    /**
     * 闪验登录
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/auth/login/shanYan")
    Observable<LoginBean> shanyanLogin(@PartMap Map<String, RequestBody> params);

    /**
     * 获取验证码
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/auth/send/code")
    Observable<BaseBean> getVerificationCode(@PartMap Map<String, RequestBody> params);

}
