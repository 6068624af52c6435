/*
 * Builds the signed form requests for activity features, namely articles, VIP, coin-earning tasks,
 * points and coin shops, investment and redeem codes, and returns the observables from
 * ActivitiesApi. Every method follows one order: take the public parameter map from SignInfoUtil,
 * add its own fields, compute the signature from that map, put it under "sign", then turn the map
 * into form data for the API call. Any field put after getSignStr would not be in the map the
 * signature came from. One lazily created instance holds the API proxy.
 */
package com.valrevo.box.mvp.http;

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
import com.valrevo.box.http.utils.HttpPostParameter;
import com.valrevo.box.http.utils.RetrofitUtil;
import com.valrevo.box.http.utils.SignInfoUtil;
import com.valrevo.box.mvp.http.retrofit_api.ActivitiesApi;

import io.reactivex.Observable;

import java.util.SortedMap;

/**
 * 活动相关请求接口
 */
public class ActivitiesModul {
    /**
     * Created on the first getInstance call and reused by all later ones.
     */
    private static ActivitiesModul activitiesModul;

    /**
     * Retrofit proxy obtained once in the constructor and used by every request method below.
     */
    private ActivitiesApi activitiesApi;

    private ActivitiesModul() {
        activitiesApi = RetrofitUtil.getApi(ActivitiesApi.class);
    }

    public static ActivitiesModul getInstance() {
        if (activitiesModul == null) {
            activitiesModul = new ActivitiesModul();
        }
        return activitiesModul;
    }

    /**
     * 获取首页活动
     */
    public Observable<HomeActivityBean> getHomeActivies(){
        // No call-specific fields: the signature covers only the public parameters.
        SortedMap<String, String> map = SignInfoUtil.getPublicParamMap();
        String sign = SignInfoUtil.getSignStr(map);
        map.put("sign", sign);
        return activitiesApi.postHomeActivies(HttpPostParameter.getFormDataMap(map));
    }

    /**
     * 获取攻略列表
     */
    public Observable<ArticleBean> getArticleList(String gameId){
        SortedMap<String, String> map = SignInfoUtil.getPublicParamMap();
        // gameId is put before signing so the signature covers it, and it is sent exactly as
        // given.
        map.put("gameId", gameId);
        String sign = SignInfoUtil.getSignStr(map);
        map.put("sign", sign);
        return activitiesApi.postArticleList(HttpPostParameter.getFormDataMap(map));
    }

    /**
     * 获取攻略详情
     */
    public Observable<ArticleDetailsBean> getArticleDetails(int articleId){
        SortedMap<String, String> map = SignInfoUtil.getPublicParamMap();
        // The int id becomes its decimal string, e.g. 42 becomes "42", since the map holds only
        // strings.
        map.put("id", String.valueOf(articleId));
        String sign = SignInfoUtil.getSignStr(map);
        map.put("sign", sign);
        return activitiesApi.postArticleDetails(HttpPostParameter.getFormDataMap(map));
    }

    /**
     * VIP初始化
     */
    public Observable<VipInitBean> onVIPInit(){
        // No fields beyond the public ones, so the same request goes out each time apart from
        // whatever the public map itself varies.
        SortedMap<String, String> map = SignInfoUtil.getPublicParamMap();
        String sign = SignInfoUtil.getSignStr(map);
        map.put("sign", sign);
        return activitiesApi.postVIPInit(HttpPostParameter.getFormDataMap(map));
    }

    /**
     * VIP积分日志
     */
    public Observable<VipPointLogBean> getVipPointLog(){
        // No paging or filter field is sent; the request carries only the public parameters and
        // sign.
        SortedMap<String, String> map = SignInfoUtil.getPublicParamMap();
        String sign = SignInfoUtil.getSignStr(map);
        map.put("sign", sign);
        return activitiesApi.postVipPointLog(HttpPostParameter.getFormDataMap(map));
    }

    /**
     * 一次性VIP福利列表
     */
    public Observable<VipVoucherListBean> getVipVoucherList(){
        // This and the next two list requests send identical signed parameters; only the
        // ActivitiesApi endpoint and result type differ.
        SortedMap<String, String> map = SignInfoUtil.getPublicParamMap();
        String sign = SignInfoUtil.getSignStr(map);
        map.put("sign", sign);
        return activitiesApi.postVipVoucherList(HttpPostParameter.getFormDataMap(map));
    }

    /**
     * 游币返利VIP福利列表
     */
    public Observable<VipCoinListBean> getVipCoinList(){
        SortedMap<String, String> map = SignInfoUtil.getPublicParamMap();
        String sign = SignInfoUtil.getSignStr(map);
        map.put("sign", sign);
        return activitiesApi.postVipCoinList(HttpPostParameter.getFormDataMap(map));
    }

    /**
     * 每日领取VIP福利列表
     */
    public Observable<VipVoucherList2Bean> getVipVoucherList2(){
        SortedMap<String, String> map = SignInfoUtil.getPublicParamMap();
        String sign = SignInfoUtil.getSignStr(map);
        map.put("sign", sign);
        return activitiesApi.postVipVoucherList2(HttpPostParameter.getFormDataMap(map));
    }

    /**
     * 领取VIP福利
     */
    public Observable<BaseBean> getVipCoin(int templateId){
        SortedMap<String, String> map = SignInfoUtil.getPublicParamMap();
        // The template id travels under the key "id", the same key the other id-based requests
        // here use.
        map.put("id", String.valueOf(templateId));
        String sign = SignInfoUtil.getSignStr(map);
        map.put("sign", sign);
        return activitiesApi.postVipGetCoin(HttpPostParameter.getFormDataMap(map));
    }

    /**
     * 赚金币初始化
     */
    public Observable<DevelopInitBean> onDevelopInit(){
        // Parameter-free like the other init calls; its result type is DevelopInitBean.
        SortedMap<String, String> map = SignInfoUtil.getPublicParamMap();
        String sign = SignInfoUtil.getSignStr(map);
        map.put("sign", sign);
        return activitiesApi.postDevelopInit(HttpPostParameter.getFormDataMap(map));
    }

    /**
     * 获取赚金币任务列表
     */
    public Observable<DevelopTaskListBean> getTaskList(){
        // Sends no page number, so the task list comes from one request.
        SortedMap<String, String> map = SignInfoUtil.getPublicParamMap();
        String sign = SignInfoUtil.getSignStr(map);
        map.put("sign", sign);
        return activitiesApi.postTaskList(HttpPostParameter.getFormDataMap(map));
    }

    /**
     * 任务领取奖励
     */
    public Observable<DevelopFinishBean> receiveTaskReward(int id){
        SortedMap<String, String> map = SignInfoUtil.getPublicParamMap();
        // receiveTaskReward, receiveSignInReward and receiveActiveReward build the same map with
        // "id" and all return DevelopFinishBean. They differ only in endpoint, so an id passed to
        // the wrong one goes to a different server action.
        map.put("id", String.valueOf(id));
        String sign = SignInfoUtil.getSignStr(map);
        map.put("sign", sign);
        return activitiesApi.postDevelopFinish(HttpPostParameter.getFormDataMap(map));
    }

    /**
     * 赚金币签到领取奖励
     */
    public Observable<DevelopFinishBean> receiveSignInReward(int id){
        SortedMap<String, String> map = SignInfoUtil.getPublicParamMap();
        // Same map layout as receiveTaskReward; the id goes to postReceiveSignInReward.
        map.put("id", String.valueOf(id));
        String sign = SignInfoUtil.getSignStr(map);
        map.put("sign", sign);
        return activitiesApi.postReceiveSignInReward(HttpPostParameter.getFormDataMap(map));
    }

    /**
     * 赚金币活跃度领取奖励
     */
    public Observable<DevelopFinishBean> receiveActiveReward(int id){
        SortedMap<String, String> map = SignInfoUtil.getPublicParamMap();
        // Same map layout again; the id goes to postReceiveActiveReward.
        map.put("id", String.valueOf(id));
        String sign = SignInfoUtil.getSignStr(map);
        map.put("sign", sign);
        return activitiesApi.postReceiveActiveReward(HttpPostParameter.getFormDataMap(map));
    }

    /**
     * 积分日志列表
     */
    public Observable<IntegralLogBean> getIntegralLog(){
        // Only public parameters and sign; no page or filter is sent.
        SortedMap<String, String> map = SignInfoUtil.getPublicParamMap();
        String sign = SignInfoUtil.getSignStr(map);
        map.put("sign", sign);
        return activitiesApi.postIntegralLog(HttpPostParameter.getFormDataMap(map));
    }


    /**
     * 爱玩卡初始化
     */
    public Observable<AiwanInitBean> onAiwankaInit(){
        // Parameter-free init request, returning AiwanInitBean.
        SortedMap<String, String> map = SignInfoUtil.getPublicParamMap();
        String sign = SignInfoUtil.getSignStr(map);
        map.put("sign", sign);
        return activitiesApi.postAiwankaInit(HttpPostParameter.getFormDataMap(map));
    }

    /**
     * 获取爱玩卡详情
     */
    public Observable<AiwanDetailBean> getDetailInfo(int id){
        SortedMap<String, String> map = SignInfoUtil.getPublicParamMap();
        // The card id is sent under "id" as a decimal string.
        map.put("id", String.valueOf(id));
        String sign = SignInfoUtil.getSignStr(map);
        map.put("sign", sign);
        return activitiesApi.postDetailInfo(HttpPostParameter.getFormDataMap(map));
    }

    /**
     * 理财投资初始化
     */
    public Observable<InvestInitBean> onInvestInit(){
        SortedMap<String, String> map = SignInfoUtil.getPublicParamMap();
        // type is fixed to "1" here and in getInvestList, while getInvestPayLog lets the caller
        // choose it.
        map.put("type", "1");
        String sign = SignInfoUtil.getSignStr(map);
        map.put("sign", sign);
        return activitiesApi.postInvestInit(HttpPostParameter.getFormDataMap(map));
    }

    /**
     * 投资列表
     */
    public Observable<InvestListBean> getInvestList(){
        SortedMap<String, String> map = SignInfoUtil.getPublicParamMap();
        // Same fixed type "1" as onInvestInit, so both requests ask about the same product type.
        map.put("type", "1");
        String sign = SignInfoUtil.getSignStr(map);
        map.put("sign", sign);
        return activitiesApi.postInvestList(HttpPostParameter.getFormDataMap(map));
    }

    /**
     * 投资趋势记录
     */
    public Observable<InvestPayLogBean> getInvestPayLog(int productType){
        SortedMap<String, String> map = SignInfoUtil.getPublicParamMap();
        // productType is sent under the key "type", so e.g. 2 goes out as type=2.
        map.put("type", String.valueOf(productType));
        String sign = SignInfoUtil.getSignStr(map);
        map.put("sign", sign);
        return activitiesApi.postInvestPayLog(HttpPostParameter.getFormDataMap(map));
    }

    /**
     * 积分商城商品列表(竞拍、兑换)
     */
    public Observable<IGoodsListBean> getIntegralGoodsList(int type){
        SortedMap<String, String> map = SignInfoUtil.getPublicParamMap();
        // Any int is passed through as its string under "type"; the server decides which list that
        // selects.
        map.put("type", String.valueOf(type));
        String sign = SignInfoUtil.getSignStr(map);
        map.put("sign", sign);
        return activitiesApi.postIntegralGoodsList(HttpPostParameter.getFormDataMap(map));
    }

    /**
     * 积分商城商品详情
     */
    public Observable<IGoodsDetailsBean> getIntegralGoodsDetails(int commodityId){
        SortedMap<String, String> map = SignInfoUtil.getPublicParamMap();
        // The commodity id is sent under "id" like every other id in this class.
        map.put("id", String.valueOf(commodityId));
        String sign = SignInfoUtil.getSignStr(map);
        map.put("sign", sign);
        return activitiesApi.postIntegralGoodsDetails(HttpPostParameter.getFormDataMap(map));
    }

    /**
     * 积分兑换商品
     */
    public Observable<BaseBean> integralGoodsExchange(int goodsId){
        SortedMap<String, String> map = SignInfoUtil.getPublicParamMap();
        // Same "id" layout as the details request; the result is only a BaseBean.
        map.put("id", String.valueOf(goodsId));
        String sign = SignInfoUtil.getSignStr(map);
        map.put("sign", sign);
        return activitiesApi.postIntegralGoodsExchange(HttpPostParameter.getFormDataMap(map));
    }

    /**
     * 积分商城抽奖VIP初始化
     */
    public Observable<BaseBean> lotteryVipInit(){
        // Parameter-free; the response is read only as a BaseBean.
        SortedMap<String, String> map = SignInfoUtil.getPublicParamMap();
        String sign = SignInfoUtil.getSignStr(map);
        map.put("sign", sign);
        return activitiesApi.postLotteryVipInit(HttpPostParameter.getFormDataMap(map));
    }

    /**
     * 游币商城商品列表
     */
    public Observable<CoinGoodsListBean> getCoinGoodsList(){
        // Coin-shop list with no type or page field, unlike getIntegralGoodsList.
        SortedMap<String, String> map = SignInfoUtil.getPublicParamMap();
        String sign = SignInfoUtil.getSignStr(map);
        map.put("sign", sign);
        return activitiesApi.postCoinGoodsList(HttpPostParameter.getFormDataMap(map));
    }

    /**
     * 游币商城商品详情
     */
    public Observable<CoinGoodsDetailsBean> getCoinGoodsDetails(int goodsId){
        SortedMap<String, String> map = SignInfoUtil.getPublicParamMap();
        // goodsId becomes the decimal string under "id" before signing.
        map.put("id", String.valueOf(goodsId));
        String sign = SignInfoUtil.getSignStr(map);
        map.put("sign", sign);
        return activitiesApi.postCoinGoodsDetails(HttpPostParameter.getFormDataMap(map));
    }

    /**
     * 游币兑换商品
     */
    public Observable<BaseBean> coinGoodsExchange(int goodsId){
        SortedMap<String, String> map = SignInfoUtil.getPublicParamMap();
        // Same map as getCoinGoodsDetails; only the endpoint differs, and the result is a
        // BaseBean.
        map.put("id", String.valueOf(goodsId));
        String sign = SignInfoUtil.getSignStr(map);
        map.put("sign", sign);
        return activitiesApi.postCoinGoodsExchange(HttpPostParameter.getFormDataMap(map));
    }

    /**
     * 游币商城商品流水
     */
    public Observable<CoinmallRecordBean> getCoinGoodsLog(int type){
        SortedMap<String, String> map = SignInfoUtil.getPublicParamMap();
        // type is sent as its decimal string, so the caller's int picks the log kind.
        map.put("type", String.valueOf(type));
        String sign = SignInfoUtil.getSignStr(map);
        map.put("sign", sign);
        return activitiesApi.postCoinGoodsLog(HttpPostParameter.getFormDataMap(map));
    }

    /**
     * 兑换码兑换
     */
    public Observable<RedeemResultBean> GMPrivileExchange(String code){
        SortedMap<String, String> map = SignInfoUtil.getPublicParamMap();
        // The code is put as given, with no trimming or case change, and is covered by the
        // signature.
        map.put("code", code);
        String sign = SignInfoUtil.getSignStr(map);
        map.put("sign", sign);
        return activitiesApi.postGMPrivileExchange(HttpPostParameter.getFormDataMap(map));
    }




}
