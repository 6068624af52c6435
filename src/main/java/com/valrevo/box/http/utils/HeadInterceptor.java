/*
 * OkHttp interceptor that rebuilds each outgoing request. It always sets the authorizationName
 * header from RetrofitUtil. It adds an Authorization "Bearer " header only when the stored login
 * data holds a non-empty token, then passes the request down the chain.
 */
package com.valrevo.box.http.utils;

import android.text.TextUtils;

import com.valrevo.box.bean.LoginBean;
import com.valrevo.box.manager.DataManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求头拦截器：为每个请求加上授权名称，已登录时再加上登录 token
 */
public class HeadInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // 与上传接口的表单字段一致：authorizationName 和 "Bearer " + token
        builder.header("authorizationName", RetrofitUtil.getAuthorizationName());
        // 从存储读回的登录数据 data 可能为空，视为未登录
        LoginBean.DataBean loginData = DataManager.getInstance().getLoginData().getData();
        // header() replaces any value already set under the same name, so a caller's own
        // Authorization header is overwritten whenever a token exists.
        String token = loginData == null ? null : loginData.getToken();
        // A null or empty token skips the header, so logged-out requests carry only the
        // authorization name.
        if (!TextUtils.isEmpty(token)) {
            builder.header("Authorization", "Bearer " + token);
        }
        return chain.proceed(builder.build());
    }
}
