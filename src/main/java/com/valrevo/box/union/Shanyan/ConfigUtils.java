/*
 * Builds the style and privacy-clause setup for the one-tap login authorization page. The static
 * method reads the stored login phone and account to decide whether the privacy box starts
 * checked. It takes the agreement URLs from DataManager's init info and puts everything together
 * with the SDK's builder. Each call builds a new config object, so values saved after a login are
 * used the next time the page opens.
 */
package com.valrevo.box.union.Shanyan;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.valrevo.box.R;
import com.valrevo.box.manager.DataManager;
import com.valrevo.box.modul.SharedPerferenceModul;

/**
 * ShanyanSDK 样式设置
 */
public class ConfigUtils {

    /**
     * The Context is used only for resources and colours, and nothing is kept between calls.
     */
    public static ShanYanUIConfig getAConfig(Context context) {

        Drawable drawableBg = context.getResources().getDrawable(R.drawable.bg_shape_base);

        // Both keys default to null, so on a fresh install with nothing saved the box starts
        // unchecked. ShanyanHelper writes the account key after a successful login.
        String phoneNum = SharedPerferenceModul.getString("sybox_login_phone", null);
        String account = SharedPerferenceModul.getString("sybox_login_account", null);
        // 曾登录过（有手机号或账号记录）则默认勾选隐私条款
        boolean checkPrivacyState = !TextUtils.isEmpty(phoneNum) || !TextUtils.isEmpty(account);

        // Sizes and offsets go straight to the SDK as plain numbers. The logo, slogan, number
        // field and button Y offsets (60, 185, 230, 295) rise in that order, so moving one element
        // may also mean moving the ones below it.
        ShanYanUIConfig uiConfig = new ShanYanUIConfig.Builder()
                .setAuthBGImgPath(drawableBg) // 背景图片
                .setStatusBarHidden(true) // 手机状态栏是否隐藏

                /************************* 授权页面参数  **********************/
                .setAuthNavHidden(false) // 是否隐藏授权页导航栏
                .setNavTextSize(20) // 设置授权页导航栏主标题大小
                .setNavTextColor(ContextCompat.getColor(context, R.color.gray_333333))

                .setLogoHidden(false) // 是否隐藏授权页logo
                .setLogoImgPath(ContextCompat.getDrawable(context, R.mipmap.ic_launcher)) // 授权页LOGO图Drawable
                .setLogoWidth(92) // 授权页logo宽度
                .setLogoWidth(92)
                .setLogoOffsetY(60) // 授权页logo距离导航之下的偏移量

                .setSloganHidden(false) // 授权页slogan标语是否隐藏
                .setSloganOffsetY(185) // 授权页Slogan文字距离导航之下的y轴偏移量
                .setSloganTextSize(16) // 授权页slogan标语文字大小

                .setNumFieldOffsetY(230) // 授权页手机号文字控件距离导航之下的偏移量
                .setNumberSize(22) // 授权页手机号文字大小

                .setLogBtnWidth(320) // 授权页登录按钮宽度
                .setLogBtnHeight(45) // 授权页登录按钮高度
                .setLogBtnOffsetY(295) // 授权页登录按钮的y轴偏移量

                .setAppPrivacyOne("用户协议", DataManager.getInstance().getInitInfo().getUserAgreement()) //应用自定义协议一
                .setAppPrivacyTwo("隐私政策", DataManager.getInstance().getInitInfo().getPersonalAgreement()) //应用自定义协议二
                .setOperatorPrivacyAtLast(true) //运营商条款放在其它app自定义条款最后
                .setPrivacyOffsetBottomY(50)// 授权页隐私条款到底部距离
                .setPrivacyOffsetX(25) // 授权页隐私条款到屏幕左右边距
                //隐私条款相关-常规
                .setPrivacyState(checkPrivacyState) // 设置隐私条款默认勾选状态
                .setcheckBoxOffsetXY(0, 6) // 设置CheckBox位置 x,y
                .setCheckBoxMargin(0, 0, 5, 0) // 勾选框与文字的间隔 dp
                //隐私条款相关-文本内容
                .setPrivacyOffsetGravityLeft(true) // 授权页隐私条款是否居左
                .setPrivacyTextSize(13) // 授权页隐私条款文字大小
                .setPrivacyGravityHorizontalCenter(false) // 隐私条款不水平居中
                .setPrivacyText("已阅读并同意", "和", "、", "、", "") // 控制授权页条款文本
                .setPrivacyCustomToastText("请先同意用户协议和隐私政策")
                .build();
        return uiConfig;
    }

}
