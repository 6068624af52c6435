/*
 * Declares the Retrofit endpoints under the /user, /log/coin, /voucher, /xiaohao, /game/gift and
 * /box/invite paths. Every method sends a multipart POST whose parts come from the caller's map of
 * part name to RequestBody. Each returns an RxJava Observable that emits the response parsed into
 * the bean type it names. The interface holds no state, and its methods need no order among them.
 */
package com.valrevo.box.mvp.http.retrofit_api;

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

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

/**
 * Each path starts with a slash, so Retrofit resolves it against the host of the base URL and
 * drops any path segment that the base URL carries.
 */
public interface UserInfoApi {

    /**
     * Returns UserInfoBean. The bind and change-phone calls below return LoginBean, and the
     * single-field update calls return only BaseBean.
     */
    @Multipart
    @POST("/user/info")
    Observable<UserInfoBean> postUserInfo(@PartMap Map<String, RequestBody> bodyMap);

    /**
     * Both phone-binding calls parse into LoginBean rather than BaseBean, the same response type
     * that a login gives.
     */
    @Multipart
    @POST("/user/bind/phone")
    Observable<LoginBean> postBindPhone(@PartMap Map<String, RequestBody> bodyMap);

    @Multipart
    @POST("/user/bind/changePhone")
    Observable<LoginBean> postChangePhone(@PartMap Map<String, RequestBody> bodyMap);

    /**
     * Parses only into BaseBean, so no payload beyond the shared base fields is read.
     */
    @Multipart
    @POST("/user/bind/checkChangePhone")
    Observable<BaseBean> postCheckChangePhone(@PartMap Map<String, RequestBody> bodyMap);

    @Multipart
    @POST("/user/updateHead")
    Observable<BaseBean> postUpdateHead(@PartMap Map<String, RequestBody> bodyMap);

    @Multipart
    @POST("/user/updateNickname")
    Observable<BaseBean> postUpdateNickname(@PartMap Map<String, RequestBody> bodyMap);

    @Multipart
    @POST("/user/updateSex")
    Observable<BaseBean> postUpdateSex(@PartMap Map<String, RequestBody> bodyMap);


    /**
     * The two voucher list calls both parse into CouponBean, and the coin log has its own type.
     */
    @Multipart
    @POST("/log/coin")
    Observable<CoinLogBean> postCoinLog(@PartMap Map<String, RequestBody> bodyMap);

    @Multipart
    @POST("/voucher/list")
    Observable<CouponBean> postVoucherList(@PartMap Map<String, RequestBody> bodyMap);

    @Multipart
    @POST("/voucher/receivedList")
    Observable<CouponBean> postReceivedList(@PartMap Map<String, RequestBody> bodyMap);

    @Multipart
    @POST("/user/bind/idCard")
    Observable<BaseBean> postIdCard(@PartMap Map<String, RequestBody> bodyMap);

    @Multipart
    @POST("/voucher/receive")
    Observable<BaseBean> postReceive(@PartMap Map<String, RequestBody> bodyMap);

    /**
     * Collect returns only BaseBean. The user game list parses into GameListBean, the type that
     * CategoryPresenter and GameSearchPresenter receive from the game list call.
     */
    @Multipart
    @POST("/user/game/collect")
    Observable<BaseBean> postGameCollect(@PartMap Map<String, RequestBody> bodyMap);

    @Multipart
    @POST("/user/game/list")
    Observable<GameListBean> postUserGameList(@PartMap Map<String, RequestBody> bodyMap);

    // 用户小号相关
    @Multipart
    @POST("/xiaohao/list")
    Observable<XiaohaoListBean> postXiaohaoList(@PartMap Map<String, RequestBody> bodyMap);

    /**
     * Shares the xiaohao path prefix with the call above but parses into SubAccountListBean
     * instead of XiaohaoListBean.
     */
    @Multipart
    @POST("/xiaohao/gameCountList")
    Observable<SubAccountListBean> postSubAccountList(@PartMap Map<String, RequestBody> bodyMap);

    // 礼包中心
    @Multipart
    @POST("/game/gift/list")
    Observable<GiftListBean> postGiftList(@PartMap Map<String, RequestBody> bodyMap);

    /**
     * Each of the four gift calls parses into its own bean type.
     */
    @Multipart
    @POST("/game/gift/info")
    Observable<GiftInfoBean> postGiftInfo(@PartMap Map<String, RequestBody> bodyMap);

    @Multipart
    @POST("/game/gift/receive")
    Observable<GiftReceiveBean> postGiftReceive(@PartMap Map<String, RequestBody> bodyMap);

    @Multipart
    @POST("/game/gift/myList")
    Observable<GiftMyListBean> postGiftMyList(@PartMap Map<String, RequestBody> bodyMap);

    // 邀请中心
    @Multipart
    @POST("/box/invite/info")
    Observable<InviteInfoBean> postInviteInfo(@PartMap Map<String, RequestBody> bodyMap);

    /**
     * The invite list parses into InviteeBean, while bindCode returns only BaseBean.
     */
    @Multipart
    @POST("/box/invite/list")
    Observable<InviteeBean> postInviteList(@PartMap Map<String, RequestBody> bodyMap);

    @Multipart
    @POST("/box/invite/bindCode")
    Observable<BaseBean> postInviteBindCode(@PartMap Map<String, RequestBody> bodyMap);
}
