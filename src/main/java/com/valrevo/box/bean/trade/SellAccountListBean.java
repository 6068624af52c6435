/*
 * Models a list response grouped by product: each DataBean gives a product's icon and name plus
 * the XiaohaoBean entries under it. Only the innermost XiaohaoBean is Serializable, so one entry
 * can be written out on its own, while the outer groups cannot.
 */
package com.valrevo.box.bean.trade;

import com.valrevo.box.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

public class SellAccountListBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private List<XiaohaoBean> list;
        private String productIcon;
        private String productName;

        public List<XiaohaoBean> getList() {
            return list;
        }

        public String getProductIcon() {
            return productIcon;
        }

        public String getProductName() {
            return productName;
        }

        /**
         * Passed to SellAccountActivity as a Serializable extra.
         */
        public static class XiaohaoBean implements Serializable {
            /**
             * Every field is a String or an int, which keeps this Serializable entry writable with
             * no extra work. Adding a field of a non-serializable type would make writing it out
             * fail.
             */
            private String allAmount;
            private int id;
            private String name;
            private int productId;
            private String roleAmount;
            private String xiaoHaoCreateDate;

            public String getAllAmount() {
                return allAmount;
            }

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getProductId() {
                return productId;
            }

            public String getRoleAmount() {
                return roleAmount;
            }

            public String getXiaoHaoCreateDate() {
                return xiaoHaoCreateDate;
            }
        }
    }
}
