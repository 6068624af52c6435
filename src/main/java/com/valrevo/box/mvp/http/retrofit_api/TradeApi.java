package com.valrevo.box.mvp.http.retrofit_api;

import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.trade.RecoveryLogBean;
import com.valrevo.box.bean.trade.SellAccountListBean;
import com.valrevo.box.bean.trade.ServerListBean;
import com.valrevo.box.bean.trade.TradeDetailsBean;
import com.valrevo.box.bean.trade.TradeListBean;
import com.valrevo.box.bean.trade.TradeQuestionBean;
import com.valrevo.box.bean.trade.TradeRecordBean;
import com.valrevo.box.bean.trade.TradeRecycleListBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

/**
 * 介绍：交易相关接口
 */

public interface TradeApi {
    /**
     * 回收个号列表
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/xiaoHaoTransaction/recovery/list")
    Observable<TradeListBean> postTaoList(@PartMap Map<String, RequestBody> params);

    /**
     * 回收个号详情
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/xiaoHaoTransaction/recovery/listDetailed")
    Observable<TradeDetailsBean> postTaoDetails(@PartMap Map<String, RequestBody> params);

    /**
     * 回收分服个号记录
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/xiaoHaoTransaction/recovery/log")
    Observable<TradeRecordBean> postTaoRecord(@PartMap Map<String, RequestBody> params);

    /**
     * 个人提交回收
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/xiaoHaoTransaction/recovery/recovery")
    Observable<BaseBean> postTradeRecovery(@PartMap Map<String, RequestBody> params);

    /**
     * 回收-个号放弃接口
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/xiaoHaoTransaction/recovery/relinquish")
    Observable<BaseBean> postTradeRedemption(@PartMap Map<String, RequestBody> params);

    /**
     * 回收个号-选择游戏页面接口
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/xiaoHaoTransaction/recovery/getAllGameListCountAndMaxRoleAmount")
    Observable<TradeRecycleListBean> postTradeRecycleList(@PartMap Map<String, RequestBody> params);

    /**
     * 交易个号收藏接口
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/xiaoHaoTransaction/collect")
    Observable<BaseBean> postTradeCollect(@PartMap Map<String, RequestBody> params);

    /**
     * 交易个号列表
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/xiaoHaoTransaction/list")
    Observable<TradeListBean> postTransactionList(@PartMap Map<String, RequestBody> params);

    /**
     * 交易个号详情
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/xiaoHaoTransaction/listDetailed")
    Observable<TradeDetailsBean> postTradeDetails(@PartMap Map<String, RequestBody> params);

    /**
     * 交易参与记录
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/xiaoHaoTransaction/log")
    Observable<TradeRecordBean> postTradeRecord(@PartMap Map<String, RequestBody> params);

    /**
     * 交易撤销订单
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/xiaoHaoTransaction/cancellation")
    Observable<BaseBean> postTradeCancel(@PartMap Map<String, RequestBody> params);

    /**
     * 出售账号列表
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/xiaoHaoTransaction/getAllGameListCountAndMaxRoleAmount")
    Observable<SellAccountListBean> postSellAccountList(@PartMap Map<String, RequestBody> params);

    /**
     * 交易出售提交订单 ： 1-出售个号填写信息
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/xiaoHaoTransaction/submit")
    Observable<BaseBean> postTradeSubmit(@PartMap Map<String, RequestBody> params);

    /**
     * 交易修改价格
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/xiaoHaoTransaction/changeSellingPrice")
    Observable<BaseBean> postModifyPrice(@PartMap Map<String, RequestBody> params);

    /**
     * 交易常见问题列表
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/xiaoHaoTransaction/question")
    Observable<TradeQuestionBean> postTradeQuestionList(@PartMap Map<String, RequestBody> params);

    /**
     * 回收个号记录
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/xiaoHaoTransaction/recovery/recoveryLog")
    Observable<RecoveryLogBean> postRecycleRecord(@PartMap Map<String, RequestBody> params);

    /**
     * 获取个号所有区服信息
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/xiaoHaoTransaction/getXiaoHaoAllServerList")
    Observable<ServerListBean> postXiaoHaoAllServerList(@PartMap Map<String, RequestBody> params);
}
