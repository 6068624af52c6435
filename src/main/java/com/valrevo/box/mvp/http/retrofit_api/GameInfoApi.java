/*
 * Declares the game catalogue endpoints for Retrofit. Each method sends the caller's part map as a
 * multipart POST and emits the parsed reply through an RxJava Observable. No request goes out
 * until something subscribes, and each new subscription sends the request again.
 */
package com.valrevo.box.mvp.http.retrofit_api;

import com.valrevo.box.bean.ClassifyBean;
import com.valrevo.box.bean.GameInfoBean;
import com.valrevo.box.bean.GameListBean;
import com.valrevo.box.bean.IndexGameBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

/**
 * Paths start with a slash, so Retrofit resolves them against the host root of the base URL. The
 * game list and more-games calls share one reply type, so both parse through the same bean.
 */
public interface GameInfoApi {

    /**
     * 获取专题二、热门分类游戏
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/box/v3/index")
    Observable<IndexGameBean> postIndexGames(@PartMap Map<String, RequestBody> params);

    /**
     * 获取游戏详情
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/game/info")
    Observable<GameInfoBean> postGameInfo(@PartMap Map<String, RequestBody> params);

    /**
     * 获取游戏列表
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/game/list")
    Observable<GameListBean> postGameList(@PartMap Map<String, RequestBody> params);
    /**
     * 更多游戏
     * @param params
     * @return
     */
    @Multipart
    @POST("/game/top")
    Observable<GameListBean> postMoreGameList(@PartMap Map<String, RequestBody> params);

    /**
     * 获取游戏分类列表
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/game/classify")
    Observable<ClassifyBean> postGameClassify(@PartMap Map<String, RequestBody> params);
}
