/*
 * Carries start-up configuration returned in a BaseBean response. It holds a debug flag, the
 * server time, agreement and share addresses, an official account name, a phone number and
 * customer service identifiers. InitInfo implements Serializable, which lets it be stored in a
 * Bundle or an Intent extra.
 */
package com.valrevo.box.bean;

import java.io.Serializable;

public class InitBean extends BaseBean {

    private InitInfo data;

    public InitInfo getData() {
        return data;
    }

    public void setData(InitInfo data) {
        this.data = data;
    }

    public static class InitInfo implements Serializable {
        /**
         * Defaults to false when never set.
         */
        private boolean debug;//debug模式 开启（true）关闭（false）
        /**
         * nowTime is public while the other fields are private, so it can be read or written
         * directly as well as through its accessors. No time unit is fixed here.
         */
        public long nowTime;//服务器时间
        private String userAgreement; //用户协议
        private String personalAgreement; //个人隐私政策
        private String shareUrl; //分享地址
        private String gzhName; //盒子公众号
        private String telephone; //联系电话
        private String corpld; //微信客服 corpld
        private String wxkfUrl; //微信客服 wxkfUrl

        public boolean isDebug() {
            return debug;
        }

        public void setDebug(boolean debug) {
            this.debug = debug;
        }

        /**
         * Returns the stored value with no conversion or adjustment.
         */
        public long getNowTime() {
            return nowTime;
        }

        public void setNowTime(long nowTime) {
            this.nowTime = nowTime;
        }

        public String getUserAgreement() {
            return userAgreement;
        }

        public void setUserAgreement(String userAgreement) {
            this.userAgreement = userAgreement;
        }

        public String getPersonalAgreement() {
            return personalAgreement;
        }

        public void setPersonalAgreement(String personalAgreement) {
            this.personalAgreement = personalAgreement;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public String getGzhName() {
            return gzhName;
        }

        public void setGzhName(String gzhName) {
            this.gzhName = gzhName;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getCorpld() {
            return corpld;
        }

        public void setCorpld(String corpld) {
            this.corpld = corpld;
        }

        public String getWxkfUrl() {
            return wxkfUrl;
        }

        public void setWxkfUrl(String wxkfUrl) {
            this.wxkfUrl = wxkfUrl;
        }
    }
}
