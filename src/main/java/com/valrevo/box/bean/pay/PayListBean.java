/*
 * Holds a parsed payment-list response: an order number, a list of pay channels, and a pay config.
 * Each pay channel has an integer id and a name. The config has a coin rate kept as a string and a
 * two-dimensional float array of intervals. The nested types are plain holders with getters and
 * setters. The only logic is in the interval getter.
 */
package com.valrevo.box.bean.pay;

import com.valrevo.box.bean.BaseBean;

import java.util.List;

public class PayListBean extends BaseBean {

    private DataInfo data;

    public void setData(DataInfo data) {
        this.data = data;
    }

    public DataInfo getData() {
        return data;
    }

    public static class DataInfo {

        private String orderNo;
        private PayConfigInfo payConfig;
        private List<PayChannelInfo> payChannel;

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setPayChannel(List<PayChannelInfo> payChannel) {
            this.payChannel = payChannel;
        }

        public List<PayChannelInfo> getPayChannel() {
            return payChannel;
        }

        public PayConfigInfo getPayConfig() {
            return payConfig;
        }

        public void setPayConfig(PayConfigInfo payConfig) {
            this.payConfig = payConfig;
        }

    }

    public static class PayChannelInfo {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class PayConfigInfo {
        private String giveGiveCoinRate;
        /**
         * Each row is its own float array; nothing here fixes the row count or the row length.
         */
        private float[][] giveGiveCoinRateInterval;

        public String getGiveGiveCoinRate() {
            return giveGiveCoinRate;
        }

        public void setGiveGiveCoinRate(String giveGiveCoinRate) {
            this.giveGiveCoinRate = giveGiveCoinRate;
        }

        /**
         * A null array is replaced with an empty one and stored, so callers can read its length
         * without a null check. Later calls return that same empty array until the setter changes
         * it.
         */
        public float[][] getGiveGiveCoinRateInterval() {
            if(giveGiveCoinRateInterval==null){
                giveGiveCoinRateInterval = new float[0][0];
            }
            return giveGiveCoinRateInterval;
        }

        public void setGiveGiveCoinRateInterval(float[][] giveGiveCoinRateInterval) {
            this.giveGiveCoinRateInterval = giveGiveCoinRateInterval;
        }
    }
}
