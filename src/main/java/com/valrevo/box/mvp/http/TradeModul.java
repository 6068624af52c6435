/*
 * Builds the requests for account trading: listings, details, favourites, records, price changes,
 * publishing, recycling and redemption. Each method returns a TradeApi Observable that the caller
 * subscribes to. Every method takes the public parameter map, adds its own fields, puts sign last
 * and converts the map with getFormDataMap. getTradeDetails and getTradeRecord switch to the tao
 * endpoints when type is 4. tradeSubmit, tradeRecovery and tradeRedemption also merge the sell
 * info held by the TradeAccountInfo singleton, so whatever it holds at call time is signed and
 * sent.
 */
package com.valrevo.box.mvp.http;

import android.text.TextUtils;

import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.trade.RecoveryLogBean;
import com.valrevo.box.bean.trade.SellAccountListBean;
import com.valrevo.box.bean.trade.ServerListBean;
import com.valrevo.box.bean.trade.TradeDetailsBean;
import com.valrevo.box.bean.trade.TradeListBean;
import com.valrevo.box.bean.trade.TradeQuestionBean;
import com.valrevo.box.bean.trade.TradeRecordBean;
import com.valrevo.box.bean.trade.TradeRecycleListBean;
import com.valrevo.box.http.utils.HttpPostParameter;
import com.valrevo.box.http.utils.RetrofitUtil;
import com.valrevo.box.http.utils.SignInfoUtil;
import com.valrevo.box.info.TradeAccountInfo;
import com.valrevo.box.mvp.http.retrofit_api.TradeApi;

import io.reactivex.Observable;

import java.util.SortedMap;

/**
 * 交易相关网络请求类
 */
public class TradeModul {
    /**
     * Holds the single instance; it is created on the first getInstance call.
     */
    private static TradeModul tradeModul;
    private TradeApi tradeApi = RetrofitUtil.getApi(TradeApi.class);

    private TradeModul() {
    }

    public static TradeModul getInstance() {
        if (tradeModul == null) {
            tradeModul = new TradeModul();
        }
        return tradeModul;
    }

    /**
     * 获取交易列表
     *
     * @param orderBy [0 发布时间降序][1 售价升序][2 售价降序]
     * @param like    搜索关键字模糊匹配
     * @return
     */
    public Observable<TradeListBean> getTransactionList(String orderBy, String like) {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        params.put("orderBy", orderBy);
        // like is left out when null or empty; for example, orderBy "1" with like "" sends only
        // orderBy besides the public fields.
        if (!TextUtils.isEmpty(like)) params.put("like", like);
        params.put("sign", SignInfoUtil.getSignStr(params));
        return tradeApi.postTransactionList(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 账号详情
     *
     * @param id
     * @param type 为4时请求桃号详情，其余请求交易详情
     * @return
     */
    public Observable<TradeDetailsBean> getTradeDetails(int id, int type) {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        params.put("id", String.valueOf(id));
        // sign is computed once before the branch, so both endpoints receive the same signed map
        // and only the endpoint changes with type.
        params.put("sign", SignInfoUtil.getSignStr(params));
        // Only type 4 selects the tao details endpoint; any other value, including 0, goes to the
        // trade details endpoint.
        if (type == 4) {
            return tradeApi.postTaoDetails(HttpPostParameter.getFormDataMap(params));
        } else {
            return tradeApi.postTradeDetails(HttpPostParameter.getFormDataMap(params));
        }
    }

    /**
     * 交易、商品收藏、取消收藏
     *
     * @param businessId : 交易id
     * @param state      : 1代表收藏   0代表取消收藏
     * @return
     */
    public Observable<BaseBean> tradeCollect(int businessId, int state) {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        params.put("businessId", String.valueOf(businessId));
        // state is sent exactly as given; the method does not limit it to 1 or 0.
        params.put("state", String.valueOf(state));
        params.put("sign", SignInfoUtil.getSignStr(params));
        return tradeApi.postTradeCollect(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 出售账号列表（买断到手的账号）
     *
     * @return
     */
    public Observable<SellAccountListBean> getSellAccountList() {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        params.put("sign", SignInfoUtil.getSignStr(params));
        return tradeApi.postSellAccountList(HttpPostParameter.getFormDataMap(params));
    }

    public Observable<TradeRecordBean> getTradeRecord(int type) {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        // Type 4 is rewritten before sending; for example, 4 sends type "1" to postTaoRecord,
        // while 2 sends "2" to postTradeRecord.
        if (type == 4) {
            //桃号 发布交易记录
            params.put("type", "1");
            // sign is computed inside each branch after type is put, so it covers the type value
            // actually sent.
            params.put("sign", SignInfoUtil.getSignStr(params));
            return tradeApi.postTaoRecord(HttpPostParameter.getFormDataMap(params));
        } else {
            //0交易 1买断  2回收
            params.put("type", String.valueOf(type));
            params.put("sign", SignInfoUtil.getSignStr(params));
            return tradeApi.postTradeRecord(HttpPostParameter.getFormDataMap(params));
        }

    }

    /**
     * 取消交易
     *
     * @param businessId
     * @return
     */
    public Observable<BaseBean> tradeCancel(int businessId) {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        params.put("businessId", String.valueOf(businessId));
        params.put("sign", SignInfoUtil.getSignStr(params));
        return tradeApi.postTradeCancel(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 改价
     *
     * @param businessId
     * @param sellingPrice
     * @return
     */
    public Observable<BaseBean> modifyPrice(int businessId, String sellingPrice) {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        params.put("businessId", String.valueOf(businessId));
        // The price string is sent unchanged, with no parsing or formatting.
        params.put("sellingPrice", sellingPrice);
        params.put("sign", SignInfoUtil.getSignStr(params));
        return tradeApi.postModifyPrice(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 小號全服列表
     *
     * @param xiaoHaoId
     * @return
     */
    public Observable<ServerListBean> getXiaoHaoAllServerList(int xiaoHaoId) {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        params.put("xiaoHaoId", String.valueOf(xiaoHaoId));
        params.put("sign", SignInfoUtil.getSignStr(params));
        return tradeApi.postXiaoHaoAllServerList(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 发布交易接口
     *
     * @return
     */
    public Observable<BaseBean> tradeSubmit(String imgs) {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        // The current sell info is merged before imgs, so if it already holds an imgs key, the
        // argument replaces it because the later put wins.
        params.putAll(TradeAccountInfo.getInstance().getSellInfo());
        params.put("imgs", imgs);
        params.put("sign", SignInfoUtil.getSignStr(params));
        return tradeApi.postTradeSubmit(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 买号常见问题
     *
     * @return
     */
    public Observable<TradeQuestionBean> getQuestionList() {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        params.put("sign", SignInfoUtil.getSignStr(params));
        return tradeApi.postTradeQuestionList(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 获取桃号交易列表
     *
     * @param orderBy [0 发布时间降序][1 售价升序][2 售价降序]
     * @param like    搜索关键字模糊匹配
     * @return
     */
    public Observable<TradeListBean> getTaoList(String orderBy, String like) {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        params.put("orderBy", orderBy);
        // Same keyword rule as getTransactionList, sent to the tao list endpoint instead.
        if (!TextUtils.isEmpty(like)) params.put("like", like);
        params.put("sign", SignInfoUtil.getSignStr(params));
        return tradeApi.postTaoList(HttpPostParameter.getFormDataMap(params));
    }

    public Observable<TradeRecycleListBean> getTradeRecycleList() {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        // No fields beyond the public ones are added before signing.
        params.put("sign", SignInfoUtil.getSignStr(params));
        return tradeApi.postTradeRecycleList(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 回收商品记录
     *
     * @return
     */
    public Observable<RecoveryLogBean> getRecycleRecord() {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        params.put("sign", SignInfoUtil.getSignStr(params));
        return tradeApi.postRecycleRecord(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 回收
     *
     * @param xiaoHaoId
     * @param code
     * @return
     */
    public Observable<BaseBean> tradeRecovery(int xiaoHaoId, String code) {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        // Sell info goes in first, so xiaoHaoId and code from the arguments override any keys of
        // the same name it holds.
        params.putAll(TradeAccountInfo.getInstance().getSellInfo());
        params.put("xiaoHaoId", String.valueOf(xiaoHaoId));
        params.put("code", code);
        params.put("sign", SignInfoUtil.getSignStr(params));
        return tradeApi.postTradeRecovery(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 赎回
     *
     * @param id
     * @return
     */
    public Observable<BaseBean> tradeRedemption(int id) {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        // Same merge order: the id argument overrides any id key in the sell info.
        params.putAll(TradeAccountInfo.getInstance().getSellInfo());
        params.put("id", String.valueOf(id));
        params.put("sign", SignInfoUtil.getSignStr(params));
        return tradeApi.postTradeRedemption(HttpPostParameter.getFormDataMap(params));
    }
}
