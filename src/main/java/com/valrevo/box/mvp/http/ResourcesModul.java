/*
 * Fetches a text resource chosen by key, such as an agreement, by signing the public parameters
 * plus key and returning ResourcesApi's Observable of TextBean unsubscribed. One lazily created
 * instance serves all callers.
 */
package com.valrevo.box.mvp.http;

import com.valrevo.box.bean.TextBean;
import com.valrevo.box.http.utils.HttpPostParameter;
import com.valrevo.box.http.utils.RetrofitUtil;
import com.valrevo.box.http.utils.SignInfoUtil;
import com.valrevo.box.mvp.http.retrofit_api.ResourcesApi;

import io.reactivex.Observable;

import java.util.SortedMap;

public class ResourcesModul {
    private static ResourcesModul resourcesModul;
    private ResourcesApi resourcesApi = RetrofitUtil.getApi(ResourcesApi.class);

    private ResourcesModul() {
    }

    public static ResourcesModul getInstance() {
        if (resourcesModul == null) {
            resourcesModul = new ResourcesModul();
        }
        return resourcesModul;
    }

    /**
     * 获取相应的协议
     * @param key
     * @return
     */
    public Observable<TextBean> getTextByKey(String key) {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        // key is put before sign, so the signature covers it.
        params.put("key", key);
        params.put("sign", SignInfoUtil.getSignStr(params));
        return resourcesApi.getText(HttpPostParameter.getFormDataMap(params));
    }
}
