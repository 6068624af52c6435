package com.valrevo.box.mvp.http.retrofit_api;

import com.valrevo.box.bean.AiwanDetailBean;
import com.valrevo.box.bean.AiwanInitBean;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.DevelopFinishBean;
import com.valrevo.box.bean.DevelopInitBean;
import com.valrevo.box.bean.DevelopTaskListBean;
import com.valrevo.box.bean.IntegralLogBean;
import com.valrevo.box.bean.activities.ArticleBean;
import com.valrevo.box.bean.activities.ArticleDetailsBean;
import com.valrevo.box.bean.activities.RedeemResultBean;
import com.valrevo.box.bean.coinmall.CoinGoodsDetailsBean;
import com.valrevo.box.bean.coinmall.CoinGoodsListBean;
import com.valrevo.box.bean.coinmall.CoinmallRecordBean;
import com.valrevo.box.bean.home.HomeActivityBean;
import com.valrevo.box.bean.integral.IGoodsDetailsBean;
import com.valrevo.box.bean.integral.IGoodsListBean;
import com.valrevo.box.bean.invest.InvestInitBean;
import com.valrevo.box.bean.invest.InvestListBean;
import com.valrevo.box.bean.invest.InvestPayLogBean;
import com.valrevo.box.bean.vip.VipCoinListBean;
import com.valrevo.box.bean.vip.VipInitBean;
import com.valrevo.box.bean.vip.VipPointLogBean;
import com.valrevo.box.bean.vip.VipVoucherList2Bean;
import com.valrevo.box.bean.vip.VipVoucherListBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

/*
 *  活动相关接口统一管理
 */

public interface ActivitiesApi {

    /**
     * 玩领代金券
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/vip/vipVoucherList")
    Observable<VipVoucherListBean> postVipVoucherList(@PartMap Map<String, RequestBody> params);

    /**
     * 玩领代金券 new !
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/vip/vipVoucherList2")
    Observable<VipVoucherList2Bean> postVipVoucherList2(@PartMap Map<String, RequestBody> params);

    /**
     * 积分明细
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/vip/pointLog")
    Observable<VipPointLogBean> postVipPointLog(@PartMap Map<String, RequestBody> params);

    /**
     * 会员界面初始化
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/vip/init")
    Observable<VipInitBean> postVIPInit(@PartMap Map<String, RequestBody> params);


    /**
     * 领取游戏里的积分接口
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/vip/getGetCoin")
    Observable<BaseBean> postVipGetCoin(@PartMap Map<String, RequestBody> params);

    /**
     * 游戏里可以领取的积分列表
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/vip/userCanGetCoinList")
    Observable<VipCoinListBean> postVipCoinList(@PartMap Map<String, RequestBody> params);

    /**
     * VIP积分抽奖
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/lottery/vipInit")
    Observable<BaseBean> postLotteryVipInit(@PartMap Map<String, RequestBody> params);



    /**
     * 通过兑换码兑换vip积分商品
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/discountSwitch/redemption")
    Observable<RedeemResultBean> postGMPrivileExchange(@PartMap Map<String, RequestBody> params);

    /**
     * 购买服积分明细
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/invest/payLog")
    Observable<InvestPayLogBean> postInvestPayLog(@PartMap Map<String, RequestBody> params);

    /**
     * 购买服记录
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/invest/list")
    Observable<InvestListBean> postInvestList(@PartMap Map<String, RequestBody> params);

    /**
     * 购买服列表
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/invest/init")
    Observable<InvestInitBean> postInvestInit(@PartMap Map<String, RequestBody> params);

    /**
     * 文章列表
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/article/type2List")
    Observable<ArticleBean> postArticleList(@PartMap Map<String, RequestBody> params);

    /**
     * 文章详情
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/article/details")
    Observable<ArticleDetailsBean> postArticleDetails(@PartMap Map<String, RequestBody> params);

    /**
     * 日常任务详情页
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/develop/init")
    Observable<DevelopInitBean> postDevelopInit(@PartMap Map<String, RequestBody> params);

    /**
     * 日常任务主界面
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/develop/list")
    Observable<DevelopTaskListBean> postTaskList(@PartMap Map<String, RequestBody> params);

    /**
     * 领取日常任务积分的（签到等）
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/develop/receiveSignInReward")
    Observable<DevelopFinishBean> postReceiveSignInReward(@PartMap Map<String, RequestBody> params);

    /**
     * 领取活跃度奖励
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/develop/receiveActiveReward")
    Observable<DevelopFinishBean> postReceiveActiveReward(@PartMap Map<String, RequestBody> params);

    /**
     * 完成任务打点
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/develop/finish")
    Observable<DevelopFinishBean> postDevelopFinish(@PartMap Map<String, RequestBody> params);


    /**
     * 首页各种活动开关
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/box/v3/activity")
    Observable<HomeActivityBean> postHomeActivies(@PartMap Map<String, RequestBody> params);

    /**
     * 积分商城兑换记录
     *
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/vip/integralLog")
    Observable<IntegralLogBean> postIntegralLog(@PartMap Map<String, RequestBody> params);

    /**
     * 积分购买
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/goods/buy")
    Observable<BaseBean> postIntegralGoodsExchange(@PartMap Map<String, RequestBody> params);

    /**
     * 积分商城商品详情
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/goods/details")
    Observable<IGoodsDetailsBean> postIntegralGoodsDetails(@PartMap Map<String, RequestBody> params);

    /**
     * 积分商品列表
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/goods/list")
    Observable<IGoodsListBean> postIntegralGoodsList(@PartMap Map<String, RequestBody> params);


    /**
     * 云玩果列表接口
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/coinGoods/list")
    Observable<CoinGoodsListBean> postCoinGoodsList(@PartMap Map<String, RequestBody> params);

    /**
     * 云玩果购买
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/coinGoods/buy")
    Observable<BaseBean> postCoinGoodsExchange(@PartMap Map<String, RequestBody> params);

    /**
     * 云玩果商品详情
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/coinGoods/details")
    Observable<CoinGoodsDetailsBean> postCoinGoodsDetails(@PartMap Map<String, RequestBody> params);

    /**
     * 云玩果兑换记录
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/coinGoods/log")
    Observable<CoinmallRecordBean> postCoinGoodsLog(@PartMap Map<String, RequestBody> params);

    /**
     * 爱玩卡初始化
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/invest/aiwan/init")
    Observable<AiwanInitBean> postAiwankaInit(@PartMap Map<String, RequestBody> params);

    /**
     * 爱玩卡明细
     * @param params
     * @return
     */
    @Multipart
    @POST("/activity/invest/aiwan/list")
    Observable<AiwanDetailBean> postDetailInfo(@PartMap Map<String, RequestBody> params);
}
