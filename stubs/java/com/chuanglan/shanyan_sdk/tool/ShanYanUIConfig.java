// Stand-in for the Shanyan one-key login SDK (not served by any registry here): only the members this app calls.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/**
 * Style of the one-key login page. The page never opens here, so the values are only kept, by
 * setter name (setters with several arguments keep an Object[]).
 */
public class ShanYanUIConfig {

    private final Map<String, Object> values;

    private ShanYanUIConfig(Map<String, Object> values) {
        this.values = new HashMap<>(values);
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        private Builder put(String key, Object... value) {
            values.put(key, value.length == 1 ? value[0] : value);
            return this;
        }

        public Builder setAuthBGImgPath(Drawable authBGImgPath) {
            return put("authBGImgPath", authBGImgPath);
        }

        public Builder setStatusBarHidden(boolean statusBarHidden) {
            return put("statusBarHidden", statusBarHidden);
        }

        public Builder setAuthNavHidden(boolean authNavHidden) {
            return put("authNavHidden", authNavHidden);
        }

        public Builder setNavTextSize(int navTextSize) {
            return put("navTextSize", navTextSize);
        }

        public Builder setNavTextColor(int navTextColor) {
            return put("navTextColor", navTextColor);
        }

        public Builder setLogoHidden(boolean logoHidden) {
            return put("logoHidden", logoHidden);
        }

        public Builder setLogoImgPath(Drawable logoImgPath) {
            return put("logoImgPath", logoImgPath);
        }

        public Builder setLogoWidth(int logoWidth) {
            return put("logoWidth", logoWidth);
        }

        public Builder setLogoOffsetY(int logoOffsetY) {
            return put("logoOffsetY", logoOffsetY);
        }

        public Builder setSloganHidden(boolean sloganHidden) {
            return put("sloganHidden", sloganHidden);
        }

        public Builder setSloganOffsetY(int sloganOffsetY) {
            return put("sloganOffsetY", sloganOffsetY);
        }

        public Builder setSloganTextSize(int sloganTextSize) {
            return put("sloganTextSize", sloganTextSize);
        }

        public Builder setNumFieldOffsetY(int numFieldOffsetY) {
            return put("numFieldOffsetY", numFieldOffsetY);
        }

        public Builder setNumberSize(int numberSize) {
            return put("numberSize", numberSize);
        }

        public Builder setLogBtnWidth(int logBtnWidth) {
            return put("logBtnWidth", logBtnWidth);
        }

        public Builder setLogBtnHeight(int logBtnHeight) {
            return put("logBtnHeight", logBtnHeight);
        }

        public Builder setLogBtnOffsetY(int logBtnOffsetY) {
            return put("logBtnOffsetY", logBtnOffsetY);
        }

        public Builder setAppPrivacyOne(String name, String url) {
            return put("appPrivacyOne", name, url);
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            return put("appPrivacyTwo", name, url);
        }

        public Builder setOperatorPrivacyAtLast(boolean operatorPrivacyAtLast) {
            return put("operatorPrivacyAtLast", operatorPrivacyAtLast);
        }

        public Builder setPrivacyOffsetBottomY(int privacyOffsetBottomY) {
            return put("privacyOffsetBottomY", privacyOffsetBottomY);
        }

        public Builder setPrivacyOffsetX(int privacyOffsetX) {
            return put("privacyOffsetX", privacyOffsetX);
        }

        public Builder setPrivacyState(boolean privacyState) {
            return put("privacyState", privacyState);
        }

        public Builder setcheckBoxOffsetXY(int offsetX, int offsetY) {
            return put("checkBoxOffsetXY", offsetX, offsetY);
        }

        public Builder setCheckBoxMargin(int left, int top, int right, int bottom) {
            return put("checkBoxMargin", left, top, right, bottom);
        }

        public Builder setPrivacyOffsetGravityLeft(boolean privacyOffsetGravityLeft) {
            return put("privacyOffsetGravityLeft", privacyOffsetGravityLeft);
        }

        public Builder setPrivacyTextSize(int privacyTextSize) {
            return put("privacyTextSize", privacyTextSize);
        }

        public Builder setPrivacyGravityHorizontalCenter(boolean privacyGravityHorizontalCenter) {
            return put("privacyGravityHorizontalCenter", privacyGravityHorizontalCenter);
        }

        public Builder setPrivacyText(String text1, String text2, String text3, String text4, String text5) {
            return put("privacyText", text1, text2, text3, text4, text5);
        }

        public Builder setPrivacyCustomToastText(String privacyCustomToastText) {
            return put("privacyCustomToastText", privacyCustomToastText);
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(values);
        }
    }
}
