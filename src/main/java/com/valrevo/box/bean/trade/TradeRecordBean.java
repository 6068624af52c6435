/*
 * Holds a list of records that mix several kinds of entry, told apart by type. Each entry carries
 * price, server, role, state and display fields. Because one DataBean shape serves every kind,
 * code that reads it should branch on type first.
 */
package com.valrevo.box.bean.trade;

import com.valrevo.box.bean.BaseBean;

import java.util.List;

public class TradeRecordBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int businessId;
        /**
         * Held as a String, so convert it with Long.parseLong before building a date. An empty or
         * non-numeric value throws NumberFormatException.
         */
        private String createTime; //毫秒时间戳
        private String icon;
        private String productName;
        private String roleId;
        private String sellingPrice;
        private String serverName;
        private int state;
        private String title;
        private int type; //1交易记录 2收藏 3出售
        /**
         * A boolean defaults to false, so isCanJoin returns false whenever the value was never
         * set.
         */
        private boolean canJoin;

        public int getBusinessId() {
            return businessId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getIcon() {
            return icon;
        }

        public String getProductName() {
            return productName;
        }

        public String getRoleId() {
            return roleId;
        }

        public String getSellingPrice() {
            return sellingPrice;
        }

        public String getServerName() {
            return serverName;
        }

        public int getState() {
            return state;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public boolean isCanJoin() {
            return canJoin;
        }
    }
}
