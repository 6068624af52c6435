/*
 * Builds the form requests for login and verification-code calls and returns the Observable from
 * LoginRelatedApi without subscribing, so the caller chooses the threading and handles the result.
 * Every method follows the same order. It takes the map from SignInfoUtil.getPublicParamMap, adds
 * its own fields, puts a sign computed over everything added so far, then converts the map with
 * HttpPostParameter.getFormDataMap. A field put after sign would not be covered by that value.
 */
package com.valrevo.box.mvp.http;

import com.valrevo.box.MyApplication;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.LoginBean;
import com.valrevo.box.http.utils.HttpPostParameter;
import com.valrevo.box.http.utils.RetrofitUtil;
import com.valrevo.box.http.utils.SignInfoUtil;
import com.valrevo.box.mvp.http.retrofit_api.LoginRelatedApi;

import io.reactivex.Observable;

import java.util.SortedMap;

/**
 * 登录相关接口网络请求类
 */
public class LoginRelatedModul {
    /**
     * The single instance is created on the first getInstance call and then shared by all callers.
     */
    private static LoginRelatedModul userRelatedModul;
    private LoginRelatedApi loginRelatedApi = RetrofitUtil.getApi(LoginRelatedApi.class);

    private LoginRelatedModul() {
    }

    public static LoginRelatedModul getInstance() {
        if (userRelatedModul == null) {
            userRelatedModul = new LoginRelatedModul();
        }
        return userRelatedModul;
    }

    /**
     * 获取验证码
     *
     * @param phone
     * @param type
     * @return
     */
    public Observable<BaseBean> getVerificationCode(String phone, String type) {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        params.put("phone", phone);
        params.put("type", type);
        // sign is put last, so its value is computed over the public parameters plus phone and
        // type.
        params.put("sign", SignInfoUtil.getSignStr(params));
        return loginRelatedApi.getVerificationCode(HttpPostParameter.getFormDataMap(params));
    }


    /**
     * 账号登录
     *
     * @param username
     * @param password
     * @return
     */
    public Observable<LoginBean> accountLogin(String username, String password) {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        params.put("username", username);
        params.put("password", password);
        params.put("sign", SignInfoUtil.getSignStr(params));
        // The password is put into the map as given, so it is part of the content sign is computed
        // over.
        return loginRelatedApi.accountLogin(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 手机号登录
     *
     * @param phone
     * @param code
     * @return
     */
    public Observable<LoginBean> phoneLogin(String phone, String code) {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        params.put("phone", phone);
        params.put("code", code);
        params.put("sign", SignInfoUtil.getSignStr(params));
        return loginRelatedApi.phoneLogin(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * Token登录
     *
     * @param token
     * @return
     */
    public Observable<LoginBean> tokenLogin(String token) {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        params.put("token", token);
        params.put("sign", SignInfoUtil.getSignStr(params));
        return loginRelatedApi.tokenLogin(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 闪验登录
     *
     * @param token
     * @return
     */
    public Observable<LoginBean> shanyanLogin(String token) {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        params.put("token", token);
        // The package name comes from the application context, so it is the running app's own
        // package, and it goes in before sign so it is signed too.
        params.put("packageName", MyApplication.getContext().getPackageName());
        params.put("sign", SignInfoUtil.getSignStr(params));
        return loginRelatedApi.shanyanLogin(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 更改手机号 验证码校验
     *
     * @param phone
     * @param type
     * @return
     */
    public Observable<BaseBean> checkChangePhone(String phone, String type) {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        params.put("phone", phone);
        params.put("type", type);
        params.put("sign", SignInfoUtil.getSignStr(params));
        // Calls the same endpoint with the same fields as getVerificationCode above, so the two
        // requests differ only by the type the caller passes.
        return loginRelatedApi.getVerificationCode(HttpPostParameter.getFormDataMap(params));
    }


}
