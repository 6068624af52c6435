package com.valrevo.box.mvp.http.retrofit_api;

import com.valrevo.box.bean.pay.DoOrderBean;
import com.valrevo.box.bean.pay.PayListBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

/**
 * 介绍：支付相关接口
 */

public interface PaymentApi {

    /**
     * 服务号、苹果、充值界面拉起充值的初始化接口
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/box/pay/order")
    Observable<PayListBean> postPayOrder(@PartMap Map<String, RequestBody> params);

    /**
     * 服务号、苹果、填写订单支付下单接口
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/box/pay/doOrder")
    Observable<DoOrderBean> postDoOrder(@PartMap Map<String, RequestBody> params);

    /**
     * 服务号、苹果、第三方支付验证接口
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/box/pay/check")
    Observable<String> postCheckOrder(@PartMap Map<String, RequestBody> params);

    /**
     * 通过兑换码兑换极速特权(包括外部、惠玩币支付的兑换码订单)
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/discountSwitch/doOrder")
    Observable<DoOrderBean> postOrderOfGMPrivile(@PartMap Map<String, RequestBody> params);

    /**
     * 购买服支付
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/invest/payInvest")
    Observable<DoOrderBean> postInvestPayInvest(@PartMap Map<String, RequestBody> params);

    /**
     * 购买服支付方式
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/invest/payConfig")
    Observable<PayListBean> postInvestPayConfig(@PartMap Map<String, RequestBody> params);

    /**
     * 交易支付
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/xiaoHaoTransaction/pay")
    Observable<DoOrderBean> postTradeDoOrder(@PartMap Map<String, RequestBody> params);

    /**
     * 交易支付方式
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/xiaoHaoTransaction/payConfig")
    Observable<PayListBean> postTradePayConfig(@PartMap Map<String, RequestBody> params);

}
