/*
 * Wraps the message-centre calls. Each method signs the public parameters plus its own fields and
 * returns NewsApi's Observable unsubscribed. The count, list and clear requests add no fields of
 * their own, so they differ only in the endpoint they hit.
 */
package com.valrevo.box.mvp.http;

import com.google.gson.Gson;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.news.NewsListBean;
import com.valrevo.box.http.utils.HttpPostParameter;
import com.valrevo.box.http.utils.RetrofitUtil;
import com.valrevo.box.http.utils.SignInfoUtil;
import com.valrevo.box.mvp.http.retrofit_api.NewsApi;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.SortedMap;

/**
 * @Description:消息相关接口网络请求类
 */
public class NewsModul {
    private static NewsModul newsModul;
    private NewsApi newsApi = RetrofitUtil.getApi(NewsApi.class);

    private NewsModul() {
    }

    public static NewsModul getInstance() {
        if (newsModul == null) {
            newsModul = new NewsModul();
        }
        return newsModul;
    }

    /**
     * 消息数目
     *
     * @return
     */
    public Observable<NewsListBean> getNewsCount() {
        // No fields beyond the public ones, so sign is computed over that map alone.
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        params.put("sign", SignInfoUtil.getSignStr(params));
        return newsApi.postNewsCount(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 每个类型新闻的消息列表，和总数
     */
    public Observable<NewsListBean> getNewsList() {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        params.put("sign", SignInfoUtil.getSignStr(params));
        return newsApi.postNewsList(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 上报已读消息
     *
     * @return
     */
    public Observable<BaseBean> reportNewsRead(int id) {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        // The int id is sent as decimal text; for example, 42 becomes "42".
        params.put("id", String.valueOf(id));
        params.put("sign", SignInfoUtil.getSignStr(params));
        return newsApi.postNewsRead(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 清除未读
     *
     */
    public Observable<BaseBean> clearNewsRead() {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        params.put("sign", SignInfoUtil.getSignStr(params));
        return newsApi.postClearNewsRead(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 删除
     *
     */
    public Observable<BaseBean> deleteNews(ArrayList<String> idsList) {
        Gson gson = new Gson();
        // Gson turns the list into one JSON array string, for example ["3","7"]. An empty list
        // gives "[]" and a null list gives "null", and that string is sent under the id key.
        String idsStr = gson.toJson(idsList);
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        params.put("id", idsStr);
        params.put("sign", SignInfoUtil.getSignStr(params));
        return newsApi.postDeleteNews(HttpPostParameter.getFormDataMap(params));
    }
}
