/*
 * Holds invite details under data: an invite code, the inviter, the rule text, a URL, and a flag
 * for showing the code input.
 */
package com.valrevo.box.bean;

public class InviteInfoBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String code; //邀请码
        /**
         * An int flag, so compare it with 1 rather than treating it as a boolean.
         */
        private int inputShow; //1显示填写邀请码
        private String inviter;
        private String rule;
        private String url;

        public String getCode() {
            return code;
        }

        public int getInputShow() {
            return inputShow;
        }

        public String getInviter() {
            return inviter;
        }

        public String getRule() {
            return rule;
        }

        public String getUrl() {
            return url;
        }
    }
}
