/*
 * Builds the form requests for app start-up, namely initialization, device activation and the
 * update check, each returned as an observable from AppApi. Activation and update sign the public
 * parameter map before sending. Initialization sends the public parameters with no sign field.
 */
package com.valrevo.box.mvp.http;

import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.InitBean;
import com.valrevo.box.bean.UpdateBean;
import com.valrevo.box.http.utils.HttpPostParameter;
import com.valrevo.box.http.utils.RetrofitUtil;
import com.valrevo.box.http.utils.SignInfoUtil;
import com.valrevo.box.mvp.http.retrofit_api.AppApi;
import com.valrevo.box.utils.SystemUtils;

import io.reactivex.Observable;

import java.util.SortedMap;

/**
 * App 相关请求接口
 */
public class AppModul {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static AppModul appModul;

    private AppApi appApi;

    private AppModul() {
        // The AppApi proxy is fetched once here and shared by all three requests.
        appApi = RetrofitUtil.getApi(AppApi.class);
    }

    public static AppModul getInstance() {
        if (appModul == null) {
            appModul = new AppModul();
        }
        return appModul;
    }

    /**
     * App初始化接口
     */
    public Observable<InitBean> postInitApp(){
        SortedMap<String, String> map = SignInfoUtil.getPublicParamMap();
        // No getSignStr call is made, so this request carries no "sign" entry, unlike the other
        // two.
        return appApi.postInitApp(HttpPostParameter.getFormDataMap(map));
    }

    /**
     * 设备激活上传接口
     */
    public Observable<BaseBean> onActivation(){
        SortedMap<String, String> map = SignInfoUtil.getPublicParamMap();
        // Device model and OS release string are added before signing, so the signature covers
        // them.
        map.put("deviceName", SystemUtils.getModel());
        map.put("osVersion", SystemUtils.getVersionRelease());
        String sign = SignInfoUtil.getSignStr(map);
        map.put("sign", sign);
        return appApi.postActivation(HttpPostParameter.getFormDataMap(map));
    }

    /**
     * App升级接口
     */
    public Observable<UpdateBean> postAppUpdate(){
        SortedMap<String, String> map = SignInfoUtil.getPublicParamMap();
        String sign = SignInfoUtil.getSignStr(map);
        // Only the public parameters and their signature are sent; the app version, if needed,
        // must come from the public map.
        map.put("sign",sign);
        return appApi.postUpdate(HttpPostParameter.getFormDataMap(map));
    }
}
