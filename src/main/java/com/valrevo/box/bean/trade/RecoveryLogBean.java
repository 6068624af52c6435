/*
 * Holds a list of recovery log entries. Each entry has an amount, a creation time, a product icon
 * and name, and a xiaoHaoName, all exposed only through getters.
 */
package com.valrevo.box.bean.trade;

import com.valrevo.box.bean.BaseBean;

import java.util.List;

public class RecoveryLogBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String amount;
        /**
         * Unlike the text times used elsewhere, createTime is a long, so an entry whose time was
         * never set reads as 0.
         */
        private long createTime;
        private String productIcon;
        private String productName;
        private String xiaoHaoName;

        public String getAmount() {
            return amount;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getProductIcon() {
            return productIcon;
        }

        public String getProductName() {
            return productName;
        }

        public String getXiaoHaoName() {
            return xiaoHaoName;
        }
    }
}
