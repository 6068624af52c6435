/*
 * Carries the reply to an order request: a single data object with an order number, a numeric
 * type, a payment URL and a URL kind. It exposes them only through getters and has no setters.
 */
package com.valrevo.box.bean.pay;

import com.valrevo.box.bean.BaseBean;

public class DoOrderBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String orderNo;
        private int type;
        private String url;
        private String urlType; //qrcode 为二维码支付

        public String getOrderNo() {
            return orderNo;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getUrlType() {
            return urlType;
        }
    }
}
