/*
 * Builds the payment requests for top-up, investment purchase, privilege orders and trade orders,
 * returning PaymentApi's Observable for the caller to subscribe to. Each method keeps the same
 * order: public parameters, its own fields, then sign computed over all of them, then
 * getFormDataMap. Int ids are sent as decimal strings through String.valueOf. Only one instance is
 * created, lazily, by getInstance.
 */
package com.valrevo.box.mvp.http;

import com.valrevo.box.bean.pay.DoOrderBean;
import com.valrevo.box.bean.pay.PayListBean;
import com.valrevo.box.http.utils.HttpPostParameter;
import com.valrevo.box.http.utils.RetrofitUtil;
import com.valrevo.box.http.utils.SignInfoUtil;
import com.valrevo.box.mvp.http.retrofit_api.PaymentApi;

import io.reactivex.Observable;

import java.util.SortedMap;

//支付、充值
public class PayModul {
    /**
     * Holds the single instance; it stays null until the first getInstance call.
     */
    private static PayModul payModul;
    private PaymentApi paymentApi = RetrofitUtil.getApi(PaymentApi.class);

    private PayModul() {
    }

    public static PayModul getInstance() {
        if (payModul == null) {
            payModul = new PayModul();
        }
        return payModul;
    }

    /**
     * 获取充值方式集合
     *
     * @return
     */
    public Observable<PayListBean> getPayChannel() {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        // The amount here is always the fixed string "1", not a value from the caller.
        params.put("amount", "1");
        params.put("sign",SignInfoUtil.getSignStr(params));
        return paymentApi.postPayOrder(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * @param amount      价格
     * @param payConfigId 支付方式id
     * @return
     */
    public Observable<DoOrderBean> getDoOrder(String amount, int payConfigId) {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        params.put("amount", amount);
        // payConfigId is converted to text before sign is computed; for example, 5 is signed and
        // sent as "5".
        params.put("payConfigId", String.valueOf(payConfigId));
        params.put("sign",SignInfoUtil.getSignStr(params));
        return paymentApi.postDoOrder(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 检查订单
     *
     * @param orderNo 订单号
     * @return
     */
    public Observable<String> checkOrder(String orderNo) {
        // The response is typed as a plain String rather than a bean.
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        params.put("orderNo", orderNo);
        params.put("sign",SignInfoUtil.getSignStr(params));
        return paymentApi.postCheckOrder(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 获取理财的支付方式集合
     *
     * @param investFlowId
     * @return
     */
    public Observable<PayListBean> getInvestPayConfig(int investFlowId) {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        // The investment flow id is sent under the key "id", not under investFlowId.
        params.put("id", String.valueOf(investFlowId));
        params.put("sign",SignInfoUtil.getSignStr(params));
        return paymentApi.postInvestPayConfig(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 理财申购接口
     *
     * @param investFlowId
     * @param payConfigId
     * @return
     */
    public Observable<DoOrderBean> getInvestPayInvest(int investFlowId, int payConfigId) {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        params.put("id", String.valueOf(investFlowId));
        params.put("payConfigId", String.valueOf(payConfigId));
        params.put("sign",SignInfoUtil.getSignStr(params));
        return paymentApi.postInvestPayInvest(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * @param amount : （固定值0）
     * @param payConfigId ：支付配置id
     * @return
     */
    public Observable<DoOrderBean> getOrderOfGMPrivile(String amount, int payConfigId) {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        // Sends the key getAmount with the fixed value "0", not an amount key.
        params.put("getAmount", "0");
        params.put("payConfigId", String.valueOf(payConfigId));
        params.put("sign",SignInfoUtil.getSignStr(params));
        return paymentApi.postOrderOfGMPrivile(HttpPostParameter.getFormDataMap(params));
    }

    public Observable<PayListBean> getTradePayConfig() {
        // No fields beyond the public ones are added before signing.
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        params.put("sign",SignInfoUtil.getSignStr(params));
        return paymentApi.postTradePayConfig(HttpPostParameter.getFormDataMap(params));
    }

    public Observable<DoOrderBean> getTradeDoOrder(int id, int payConfigId) {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        // id and payConfigId are both converted with String.valueOf; for example, 12 and 3 become
        // "12" and "3".
        params.put("id", String.valueOf(id));
        params.put("payConfigId", String.valueOf(payConfigId));
        params.put("sign",SignInfoUtil.getSignStr(params));
        return paymentApi.postTradeDoOrder(HttpPostParameter.getFormDataMap(params));
    }
}
