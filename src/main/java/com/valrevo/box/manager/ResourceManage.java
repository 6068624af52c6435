/*
 * Fetches rule and notice texts by dictionary key for display, answering from an in-memory map
 * when the key was fetched before and otherwise asking ResourcesModul for it. Callers pass one of
 * the key constants below and a callback, and go through the one shared instance, so every caller
 * uses the same cache. Network results pass through RxJavaRetryWhere and the RxSchedulers
 * transformer before reaching the callback. A failed request or empty content produces no callback
 * at all.
 */
package com.valrevo.box.manager;

import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.TextBean;
import com.valrevo.box.callback.ResourceCallback;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.mvp.http.ResourcesModul;

import java.util.HashMap;

public class ResourceManage {

    /**
     * Each value is passed unchanged to ResourcesModul.getTextByKey, so it must equal a key the
     * text service knows; it also serves as the cache key.
     */
    public static final String TEXT_VIP_POINT_RULE="vipPointRule";//VIP
    public static final String TEXT_POINTLOW_RULE="vipPointLowRule";//VIP
    public static final String TEXT_VIP_PRIVILEGE_2="vipGiveCoinBackRule";//VIP
    public static final String TEXT_VIP_PRIVILEGE_3="vipFestivalRule";//VIP
    public static final String TEXT_VIP_PRIVILEGE_4="vipMemberDayRule";//VIP
    public static final String TEXT_VIP_PRIVILEGE_5="vipBirthdayGiftCertificateRule";//VIP
    public static final String TEXT_VIP_PRIVILEGE_6="vipNewGameExperienceBenefitsRule";//VIP
    public static final String TEXT_VIP_PRIVILEGE_7="vipConvertServerPrivilegesRule";//VIP
    public static final String TEXT_VIP_PRIVILEGE_8="vipConvertRegionalPrivilegesRule";//VIP
    public static final String TEXT_VIP_PRIVILEGE_9="vipExclusiveTurntableRule";//VIP
    public static final String TEXT_VIP_PRIVILEGE_10="vipExclusiveCustomerServiceManagerRule";//VIP

    public static final String TEXT_GIVECOIN_RULE="giveCoinRule";//余额
    public static final String TEXT_GIVECOIN_PRIVILEGE="giveCoinPrivilege";//余额特权
    public static final String TEXT_PAY_INVEST_RULE="InvestmentPlanPurchaseDescriptionRule";//投资
    public static final String TEXT_VOUCHER_RULE="voucherRule";//代金券
    public static final String TEXT_PAY_COIN_RULE="payCoinRule";//充值币详情页
    public static final String TEXT_DELUSER_RULE="delUserRule";//删除帐号
    public static final String TEXT_AIWANCARD_RULE="aiWanRule";//爱玩卡提示
    public static final String TEXT_TRIAL_DESCRIPTION="tryPlayIllustrate";//试玩说明和规则
    public static final String TEXT_TRIAL_COURSE="tryPlayCourse";//试玩规则
    public static final String TEXT_GM_PRIVILE_RULE="discountSwitchRule";//折扣
    public static final String TEXT_TADE_DESCRIPTION_03="transactionCont3";//交易规则
    public static final String TEXT_TADE_DESCRIPTION_02="transactionCont2";//交易规则
    public static final String TEXT_TADE_DESCRIPTION_01="transactionCont1";//交易规则
    public static final String TEXT_TADE_RECYCLE_NOTICE="taoXiaoHaoRecyclingInstructions";//回收规则
    public static final String TEXT_TADE_RECYCLE_03="taoXiaoHaoCont3";//回收规则
    public static final String TEXT_TADE_RECYCLE_02="taoXiaoHaoCont2";//回收规则
    public static final String TEXT_TADE_RECYCLE_01="taoXiaoHaoCont1";// 回收规则
    public static final String TEXT_TADE_SELL_NOTICE="transactionSaleNotice";//购买规则
    public static final String TEXT_TADE_DESCRIPTION_XH="transactionXiaoHao";//购买规则
    public static final String TEXT_TADE_DESCRIPTION_TAO="taoXiaoHaoIllustrate";//回收购买规则
    public static final String TEXT_TADE_PAY_DESCRIPTION="transactionPay";//交易支付规则
    public static final String TEXT_TADE_ALL_SERVER_PAY="transactionAllServerPay";//交易支付规则

    /**
     * volatile makes the double-checked locking in getInstance sound, so another thread cannot see
     * the reference before the constructor has finished.
     */
    private static volatile ResourceManage mInstance;
    /**
     * Holds only non-null contents, so a null lookup means the key has not been loaded yet; it is
     * never cleared.
     */
    private HashMap<String,String> dictBeanHashMap=new HashMap<>();

    private ResourceManage() {
    }

    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both saw null from each creating one.
     */
    public static ResourceManage getInstance(){
        if(mInstance==null){
            synchronized (ResourceManage.class){
                if(mInstance==null){
                    mInstance=new ResourceManage();
                }
            }
        }
        return mInstance;
    }

    /**
     * With a null callback nothing is fetched or cached. A cached key answers at once on the
     * calling thread, while an uncached one answers later from the subscription.
     */
    public void getDictionariesText(final String key, final ResourceCallback<String> callback){
        if(callback==null)return;
        if (dictBeanHashMap.get(key)!=null){
            callback.onResult(dictBeanHashMap.get(key));
        }else {
            // Two calls for the same uncached key both go to the network, and the later result
            // replaces the earlier one in the map.
            ResourcesModul.getInstance().getTextByKey(key)
                    .retryWhen(new RxJavaRetryWhere())
                    .compose(RxSchedulers.<TextBean>observableIO2Main())
                    .subscribe(new RxObserver<TextBean>() {
                        @Override
                        public void onSuccess(TextBean textBean) {
                            // A key without text leaves the caller's view as it is, so no
                            // caller hands null to Html.fromHtml.
                            if (textBean.getData().getContent() == null) {
                                return;
                            }
                            // The caller is answered before the content is stored, so the callback
                            // sees the text even if it then calls this method again for the same
                            // key.
                            callback.onResult(textBean.getData().getContent());
                            dictBeanHashMap.put(key,textBean.getData().getContent());
                        }

                        // Errors are dropped, so the caller's callback never runs and it keeps
                        // showing whatever it had.
                        @Override
                        public void onFail(BaseBean baseBean) {

                        }
                    });
        }
    }

}
