/*
 * Holds a page of trade listings, each with an id, an icon, a product name, a title, a selling
 * price and a xiaoHaoAmount, exposed only through getters.
 */
package com.valrevo.box.bean.trade;

import com.valrevo.box.bean.BaseBean;

import java.util.List;

public class TradeListBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String icon;
        private int id;
        private String productName;
        /**
         * Prices and amounts are Strings, so arithmetic or numeric sorting needs parsing first.
         * Sorting them as text puts "10" before "9".
         */
        private String sellingPrice;
        private String title;
        private String xiaoHaoAmount;

        public String getIcon() {
            return icon;
        }

        public int getId() {
            return id;
        }

        public String getProductName() {
            return productName;
        }

        public String getSellingPrice() {
            return sellingPrice;
        }

        public String getTitle() {
            return title;
        }

        public String getXiaoHaoAmount() {
            return xiaoHaoAmount;
        }
    }
}
