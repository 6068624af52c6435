/*
 * Describes one points-shop item under data: its price in points, its stock, how many have been
 * exchanged, level and limit conditions as text, and a sale state.
 */
package com.valrevo.box.bean.integral;

import com.valrevo.box.bean.BaseBean;

public class IGoodsDetailsBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The level and limit conditions are Strings, so they are for display; only point,
         * purchasedQuantity and residue can be compared directly.
         */
        private String conditionData; //兑换等级
        private String img;
        private String introduce;
        private String limitationData; //兑换上限
        private String name;
        /**
         * point, purchasedQuantity and residue are ints, so availability checks can compare them
         * directly. For example, residue 0 means nothing is left to exchange.
         */
        private int point; //兑换消耗积分
        private int purchasedQuantity; //已兑换数量
        private int residue; //现存数量
        private int state; //1可售

        public String getConditionData() {
            return conditionData;
        }

        public String getImg() {
            return img;
        }

        public String getIntroduce() {
            return introduce;
        }

        public String getLimitationData() {
            return limitationData;
        }

        public String getName() {
            return name;
        }

        public int getPoint() {
            return point;
        }

        public int getPurchasedQuantity() {
            return purchasedQuantity;
        }

        public int getResidue() {
            return residue;
        }

        public int getState() {
            return state;
        }
    }
}
