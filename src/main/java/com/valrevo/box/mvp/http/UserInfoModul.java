/*
 * Sends the user-account requests of UserInfoApi, covering profile fields, phone binding, coin
 * logs, vouchers, real-name binding, invites, gifts, game lists and sub-accounts. Every method
 * follows the same sequence: take SignInfoUtil's public parameter map, put its own fields, put a
 * "sign" computed from the map last, convert with HttpPostParameter.getFormDataMap and return the
 * Observable from the matching UserInfoApi method. Int arguments are sent as decimal strings,
 * String arguments as passed. One lazily created instance shares the API object from
 * RetrofitUtil.getApi.
 */
package com.valrevo.box.mvp.http;

import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.CoinLogBean;
import com.valrevo.box.bean.CouponBean;
import com.valrevo.box.bean.GameListBean;
import com.valrevo.box.bean.GiftInfoBean;
import com.valrevo.box.bean.GiftListBean;
import com.valrevo.box.bean.GiftMyListBean;
import com.valrevo.box.bean.GiftReceiveBean;
import com.valrevo.box.bean.InviteInfoBean;
import com.valrevo.box.bean.InviteeBean;
import com.valrevo.box.bean.LoginBean;
import com.valrevo.box.bean.SubAccountListBean;
import com.valrevo.box.bean.UserInfoBean;
import com.valrevo.box.bean.XiaohaoListBean;
import com.valrevo.box.http.utils.HttpPostParameter;
import com.valrevo.box.http.utils.RetrofitUtil;
import com.valrevo.box.http.utils.SignInfoUtil;
import com.valrevo.box.mvp.http.retrofit_api.UserInfoApi;

import io.reactivex.Observable;

import java.util.SortedMap;

/**
 * 用户信息模块
 */

public class UserInfoModul {
    /**
     * API object from RetrofitUtil.getApi, fetched once in the private constructor and used by
     * every request method.
     */
    private UserInfoApi userInfoApi;

    private static UserInfoModul userInfoModul;

    private UserInfoModul() {
        userInfoApi = RetrofitUtil.getApi(UserInfoApi.class);
    }

    public static UserInfoModul getInstance() {
        // First call creates the instance; each later call returns that same object.
        if (userInfoModul == null) {
            userInfoModul = new UserInfoModul();
        }
        return userInfoModul;
    }

    /**
     * 获取用户信息
     *
     * @return 用户信息
     */
    public Observable<UserInfoBean> postUserInfo() {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        // With no extra fields, the sign is computed over the public parameters alone.
        params.put("sign", SignInfoUtil.getSignStr(params));
        return userInfoApi.postUserInfo(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 绑定手机
     *
     * @param phone   手机号
     * @param smsCode 验证码
     */
    public Observable<LoginBean> bindPhone(String phone, String smsCode) {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        // Phone and code are put unchanged; nothing here checks their format or emptiness.
        params.put("phone", phone);
        params.put("code", smsCode);
        // The sign is put after phone and code so both are in the map when it is computed;
        // bindPhone and changePhone send the same keys and differ only in the API method called.
        params.put("sign", SignInfoUtil.getSignStr(params));
        return userInfoApi.postBindPhone(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 更换手机验证
     *
     * @param smsCode 验证码
     */
    public Observable<BaseBean> checkChangePhone(String smsCode) {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        // Only the code is sent here; unlike changePhone, no phone key is added.
        params.put("code", smsCode);
        params.put("sign", SignInfoUtil.getSignStr(params));
        return userInfoApi.postCheckChangePhone(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 更换手机号
     *
     * @param phone   手机号
     * @param smsCode 验证码
     */
    public Observable<LoginBean> changePhone(String phone, String smsCode) {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        params.put("phone", phone);
        params.put("code", smsCode);
        params.put("sign", SignInfoUtil.getSignStr(params));
        return userInfoApi.postChangePhone(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 修改头像
     *
     * @param headUrl 头像路径
     */
    public Observable<BaseBean> modifyHead(String headUrl) {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        // Only the string is sent; no file is read by this method.
        params.put("headUrl", headUrl);
        params.put("sign", SignInfoUtil.getSignStr(params));
        return userInfoApi.postUpdateHead(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 修改昵称
     *
     * @param nickname 昵称
     */
    public Observable<BaseBean> modifyNickname(String nickname) {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        params.put("nickname", nickname);
        params.put("sign", SignInfoUtil.getSignStr(params));
        return userInfoApi.postUpdateNickname(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 修改性别
     *
     * @param sex 性别
     */
    public Observable<BaseBean> modifySex(int sex) {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        // The int goes out as its decimal string, e.g. sex 1 becomes "1"; no range check limits
        // which values reach the request.
        params.put("sex", String.valueOf(sex));
        params.put("sign", SignInfoUtil.getSignStr(params));
        return userInfoApi.postUpdateSex(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 获取积分日志
     *
     * @return 积分日志
     */
    public Observable<CoinLogBean> getCoinLog(int type, int needCoin, int needGiveCoin, int page) {
        // All four ints become decimal strings; e.g. getCoinLog(2, 1, 0, 3) puts page "3", type
        // "2", needCoin "1" and needGiveCoin "0".
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        // Putting page first does not make it the first key; the SortedMap's own ordering decides
        // that.
        params.put("page", String.valueOf(page));
        params.put("type", String.valueOf(type));
        params.put("needCoin", String.valueOf(needCoin));
        params.put("needGiveCoin", String.valueOf(needGiveCoin));
        params.put("sign", SignInfoUtil.getSignStr(params));
        return userInfoApi.postCoinLog(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 获取代金券列表
     *
     * @return 代金券列表
     */
    public Observable<CouponBean> getVoucherList(String gameId) {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        params.put("gameId", gameId);
        // needVoucherUser is fixed to "0"; callers choose only the gameId.
        params.put("needVoucherUser", "0");
        params.put("sign", SignInfoUtil.getSignStr(params));
        return userInfoApi.postVoucherList(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 领取代金券
     *
     * @return 礼券领取
     */
    public Observable<BaseBean> voucherReceive(String gameId, int id, int type) {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        // gameId stays a String while id and type are converted from int, e.g. id 7 and type 1
        // give "7" and "1".
        params.put("gameId", gameId);
        params.put("id", String.valueOf(id));
        params.put("type", String.valueOf(type));
        params.put("sign", SignInfoUtil.getSignStr(params));
        return userInfoApi.postReceive(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 得到已领取代金券列表
     *
     * @return 礼券列表
     */
    public Observable<CouponBean> getReceivedList(int type) {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        // The type value is the only field added to the public parameters.
        params.put("type", String.valueOf(type));
        params.put("sign", SignInfoUtil.getSignStr(params));
        return userInfoApi.postReceivedList(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 绑定实名
     *
     * @return 结果
     */
    public Observable<BaseBean> bindIdCard(String name, String idCard) {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        params.put("name", name);
        // name and idCard are put as given, with no trimming or format check here.
        params.put("idCard", idCard);
        params.put("sign", SignInfoUtil.getSignStr(params));
        return userInfoApi.postIdCard(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 得到邀请码
     *
     * @return 结果
     */
    public Observable<InviteInfoBean> getInviteInfo() {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        params.put("sign", SignInfoUtil.getSignStr(params));
        return userInfoApi.postInviteInfo(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 得到邀请记录
     *
     * @return 结果
     */
    public Observable<InviteeBean> getInviteList() {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        // Page and page size are fixed at 1 and 100, so this method always asks for the first page
        // of 100; callers cannot request a later page through it.
        params.put("page", "1");
        params.put("pageSize", "100");
        params.put("sign", SignInfoUtil.getSignStr(params));
        return userInfoApi.postInviteList(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 绑定邀请码
     *
     * @return 结果
     */
    public Observable<BaseBean> onBindInviteCode(String inviteCode) {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        // The invite code goes under the key "code", the same key the phone methods use for SMS
        // codes.
        params.put("code", inviteCode);
        params.put("sign", SignInfoUtil.getSignStr(params));
        return userInfoApi.postInviteBindCode(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 得到礼包列表
     *
     * @return 结果
     */
    public Observable<GiftListBean> getGiftList(String gameId) {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        params.put("gameId", gameId);
        params.put("sign", SignInfoUtil.getSignStr(params));
        return userInfoApi.postGiftList(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 得到礼包详情
     *
     * @return 结果
     */
    public Observable<GiftInfoBean> getGiftInfo(int giftId) {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        // giftId becomes a decimal string; getGiftInfo and getGiftReceive send identical
        // parameters and differ only in the API method.
        params.put("giftId", String.valueOf(giftId));
        params.put("sign", SignInfoUtil.getSignStr(params));
        return userInfoApi.postGiftInfo(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 领取礼包
     *
     * @return 结果
     */
    public Observable<GiftReceiveBean> getGiftReceive(int giftId) {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        params.put("giftId", String.valueOf(giftId));
        params.put("sign", SignInfoUtil.getSignStr(params));
        return userInfoApi.postGiftReceive(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 得到我的礼包列表
     *
     * @return 结果
     */
    public Observable<GiftMyListBean> getGiftMyList() {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        // Same fixed paging as getInviteList: page "1", pageSize "100".
        params.put("page", "1");
        params.put("pageSize", "100");
        params.put("sign", SignInfoUtil.getSignStr(params));
        return userInfoApi.postGiftMyList(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 游戏列表
     *
     * @return 游戏列表
     */
    public Observable<GameListBean> getUserGameList(int type) {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        // type is the only field added, e.g. type 0 is sent as "0".
        params.put("type", String.valueOf(type));
        params.put("sign", SignInfoUtil.getSignStr(params));
        return userInfoApi.postUserGameList(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 游戏收藏
     *
     * @return 结果
     */
    public Observable<BaseBean> gameCollect(String gameId, String cancel) {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        params.put("gameId", gameId);
        // cancel is sent as the caller's String without being interpreted by this method.
        params.put("cancel", cancel);
        params.put("sign", SignInfoUtil.getSignStr(params));
        return userInfoApi.postGameCollect(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 小号列表
     *
     * @return 结果
     */
    public Observable<SubAccountListBean> getSubAccountList() {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        // No extra fields, unlike getXiaohaoList, which adds a gameId before signing.
        params.put("sign", SignInfoUtil.getSignStr(params));
        return userInfoApi.postSubAccountList(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 小号列表
     *
     * @return 结果
     */
    public Observable<XiaohaoListBean> getXiaohaoList(String gameId) {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        // gameId is a String here, so it is put without numeric conversion.
        params.put("gameId", gameId);
        params.put("sign", SignInfoUtil.getSignStr(params));
        return userInfoApi.postXiaohaoList(HttpPostParameter.getFormDataMap(params));
    }
}
