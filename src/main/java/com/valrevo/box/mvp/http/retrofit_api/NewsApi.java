package com.valrevo.box.mvp.http.retrofit_api;

import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.news.NewsListBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

/**
 * 介绍：消息中心（新消息）
 */

public interface NewsApi {
    /**
     * 获取消息数量
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/message/count")
    Observable<NewsListBean> postNewsCount(@PartMap Map<String, RequestBody> params);

    /**
     * 删除消息
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/message/del")
    Observable<BaseBean> postDeleteNews(@PartMap Map<String, RequestBody> params);

    /**
     * 全部标记为已读
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/message/clear")
    Observable<BaseBean> postClearNewsRead(@PartMap Map<String, RequestBody> params);

    /**
     * 消息点击事件，远程更改消息已读状态
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/message/click")
    Observable<BaseBean> postNewsRead(@PartMap Map<String, RequestBody> params);

    /**
     * 获取消息列表
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/message/list")
    Observable<NewsListBean> postNewsList(@PartMap Map<String, RequestBody> params);
}
