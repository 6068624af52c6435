package com.valrevo.box.mvp.http.retrofit_api;

import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.trial.TrialGameListBean;
import com.valrevo.box.bean.trial.TrialRankBean;
import com.valrevo.box.bean.trial.TrialRecordBean;
import com.valrevo.box.bean.trial.TrialTaskBean;
import com.valrevo.box.bean.trial.TrialTaskListBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

/**
 * 介绍：试玩游戏相关的接口
 */

public interface TrialApi {
    /**
     * 获取试玩游戏列表
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/tryPlay/list")
    Observable<TrialGameListBean> postTrialGameList(@PartMap Map<String, RequestBody> params);

    /**
     * 已申请试玩的游戏列表
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/tryPlay/log")
    Observable<TrialRecordBean> postTrialRecord(@PartMap Map<String, RequestBody> params);

    /**
     * 参与活动
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/tryPlay/applyforParticipateIn")
    Observable<BaseBean> postRecieveTask(@PartMap Map<String, RequestBody> params);

    /**
     * 试玩任务主页
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/tryPlay/task/init")
    Observable<TrialTaskBean> postTrialTaskInit(@PartMap Map<String, RequestBody> params);

    /**
     * 领取试玩任务奖励
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/tryPlay/task/receive")
    Observable<BaseBean> postRecieveReward(@PartMap Map<String, RequestBody> params);

    /**
     * 试玩得惠玩币列表接口
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/tryPlay/task/list")
    Observable<TrialTaskListBean> postTrialTaskList(@PartMap Map<String, RequestBody> params);

    /**
     * 得惠玩币详情界面试玩排行
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/tryPlay/task/ranking")
    Observable<TrialRankBean> postTrialTaskRank(@PartMap Map<String, RequestBody> params);
}
