/*
 * Coin history response. data lists entries, each with coin and giveCoin amounts as text, a
 * creation time, a description and an int type.
 */
package com.valrevo.box.bean;

import java.util.List;

public class CoinLogBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String coin;
        private String createTime;
        private String describe;
        private String giveCoin;
        private int type; //1收入 2支出

        public String getCoin() {
            return coin;
        }

        public String getCreateTime() {
            return createTime;
        }

        /**
         * createTime and describe are the only fields with setters, so callers can rewrite them
         * after parsing; the other fields are read only.
         */
        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public String getGiveCoin() {
            return giveCoin;
        }

        public int getType() {
            return type;
        }
    }
}
