/*
 * Wraps the WeChat open SDK in one lazily created instance for install checks, customer-service
 * chat and sharing web pages. registerAppToWX creates and registers the IWXAPI object, and the
 * other methods read it, so it must be called first. Sharing fetches the thumbnail bytes through
 * an Observable, taking either the launcher icon or a downloaded URL. The observer then decodes
 * the bytes, scales them to a square thumbnail and sends a webpage message to a chat or to the
 * timeline.
 */
package com.valrevo.box.union.wx;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.hjq.toast.Toaster;
import com.valrevo.box.MyApplication;
import com.valrevo.box.R;
import com.valrevo.box.base.SYConstants;
import com.valrevo.box.http.utils.ExceptionHandle;
import com.valrevo.box.http.utils.MyRxObserver;
import com.valrevo.box.http.utils.RetrofitUtil;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.utils.LogUtil;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class WXAPIManage {

    private static WXAPIManage wxapiManage;
    /**
     * Public and mutable: registerAppToWX overwrites it with the other ID when
     * SYConstants.isZhekou is set, and the new value stays for the rest of the process.
     */
    public static String WXAPP_ID = "YOUR_WX_APP_ID";
    private IWXAPI wxapi;

    /**
     * Width and height, in pixels, of the shared thumbnail.
     */
    private static final int THUMB_SIZE = 150;

    private WXAPIManage() {

    }

    public static WXAPIManage getInstance() {
        // Created on first use without locking.
        if (wxapiManage == null) {
            wxapiManage = new WXAPIManage();
        }
        return wxapiManage;
    }

    public void registerAppToWX(Activity context) {
        if(SYConstants.isZhekou){
           WXAPP_ID = "YOUR_WX_APP_ID_ZHEKOU";
        }
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        wxapi = WXAPIFactory.createWXAPI(context, WXAPP_ID, true);
        // 将应用的appId注册到微信
        wxapi.registerApp(WXAPP_ID);
    }


    /**
     * 判断是否安装了微信客户端
     */
    public boolean isWeixinInstalled() {
        return wxapi.isWXAppInstalled();
    }


    /**
     * 唤起微信客服
     *
     * @param corpId 企业 ID
     * @param url    客服 URL
     */
    public void openCustomerService(String corpId, String url) {
        // A request is sent only when the installed client's reported support level meets this
        // threshold. Otherwise the call does nothing and gives no feedback.
        if (wxapi.getWXAppSupportAPI() >= 671090490) {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = corpId;
            req.url = url;
// 向微信发送请求
            wxapi.sendReq(req);
        }
    }


    /**
     * 微信分享给好友、分享到朋友圈
     *
     * @param imageUrl    缩略图地址，为空时使用应用图标
     * @param shareTitle  标题
     * @param shareText   内容
     * @param shareWebUrl 分享的网页地址
     * @param scene       0：好友 其他：朋友圈
     */
    public void shareToWX(String imageUrl, String shareTitle, String shareText, String shareWebUrl, int scene) {
        LogUtil.d("imageUrl = " + imageUrl + "; shareTitle = " + shareTitle + "; shareWebUrl = " + shareWebUrl);
        if (isWeixinInstalled()) {
            // Any exception thrown inside this lambda, such as an IOException from the download,
            // is passed by RxJava to onError.
            Observable.create((ObservableOnSubscribe<byte[]>) emitter -> {
                if (TextUtils.isEmpty(imageUrl)) {
                    Bitmap bitmap = BitmapFactory.decodeResource(MyApplication.getContext().getResources(), R.mipmap.ic_launcher);
                    emitter.onNext(bitmapToByte(bitmap));
                } else {
                    // This call blocks, so it depends on the compose below to keep the emitter off
                    // the main thread. A non-image response is caught only when decoding returns
                    // null.
                    Response response = RetrofitUtil.getOkhttp().newCall(new Request.Builder().url(imageUrl).build()).execute();
                    byte[] bytes = response.body().bytes();
                    emitter.onNext(bytes);
                }
            }).compose(RxSchedulers.observableIO2Main()).subscribe(new MyRxObserver<byte[]>() {
                @Override
                public void onSuccess(byte[] returnT) {
                    Bitmap originBitmap = BitmapFactory.decodeByteArray(returnT, 0, returnT.length);
                    if (originBitmap == null) {
                        LogUtil.e("分享失败");
                        return;
                    }
                    // Scaling ignores the aspect ratio, so a 300x150 image becomes 150x150 and is
                    // distorted.
                    Bitmap userBitmap = Bitmap.createScaledBitmap(originBitmap, THUMB_SIZE, THUMB_SIZE, true);
                    WXWebpageObject webpageObject = new WXWebpageObject();
                    webpageObject.webpageUrl = shareWebUrl;
                    WXMediaMessage msg = new WXMediaMessage(webpageObject);
                    // Only WXSceneSession sends to a chat, and every other scene value is sent as
                    // a timeline post.
                    if (scene == SendMessageToWX.Req.WXSceneSession) {
                        msg.title = shareTitle;
                        msg.description = shareText;
                        msg.thumbData = bitmapToByte(userBitmap);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        wxapi.sendReq(req);
                    } else {
                        msg.title = shareTitle;
                        msg.description = shareText;
                        msg.thumbData = bitmapToByte(userBitmap);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.message = msg;
                        // The transaction tag is set only on the timeline request.
                        req.transaction = "share_friend_circle";
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        wxapi.sendReq(req);
                    }
                }

                @Override
                public void onError(Throwable throwable, ExceptionHandle.ResponeThrowable responeThrowable) {
                    LogUtil.e("分享失败");
                }
            });
        } else {
            Toaster.show("未安装微信，请先安装");
        }
    }


    private byte[] bitmapToByte(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect and the byte size depends only on
        // the image content.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }


}
