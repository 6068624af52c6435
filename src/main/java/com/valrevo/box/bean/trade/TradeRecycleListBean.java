/*
 * Groups recyclable entries by product: each DataBean holds a product icon and name plus its
 * ListBean items. Only ListBean is Serializable, so a single item can be written out alone, while
 * the outer groups cannot.
 */
package com.valrevo.box.bean.trade;

import com.valrevo.box.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

public class TradeRecycleListBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;
        private String productIcon;
        private String productName;

        public List<ListBean> getList() {
            return list;
        }

        public String getProductIcon() {
            return productIcon;
        }

        public String getProductName() {
            return productName;
        }

        /**
         * Passed to TradeRecycleDetailsActivity as a Serializable extra.
         */
        public static class ListBean implements Serializable {
            /**
             * allAmount is a String like the other amounts here. Together with the int and long
             * fields, it keeps the class serializable.
             */
            private String allAmount;
            private int id;
            private int logId;
            private String name;
            /**
             * Nothing in this class updates the count, so it is a fixed snapshot. A live countdown
             * must subtract elapsed time itself, and the long type leaves ample range for large
             * values.
             */
            private long redemptionRemainingSeconds; //剩余可赎回秒数
            private int state; //1已回收

            public String getAllAmount() {
                return allAmount;
            }

            public int getId() {
                return id;
            }

            public int getLogId() {
                return logId;
            }

            public String getName() {
                return name;
            }

            public long getRedemptionRemainingSeconds() {
                return redemptionRemainingSeconds;
            }

            public int getState() {
                return state;
            }
        }
    }
}
