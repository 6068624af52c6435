/*
 * Holds a coupon-list response: a BaseBean carrying a list of DataBean voucher records. Each
 * record has an id, a type, display strings for value, threshold, validity and explanation, a
 * description type and a claim state. Getters and setters read and write the fields directly with
 * no checks, so null values pass through unchanged.
 */
package com.valrevo.box.bean;

import java.util.List;

public class CouponBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private int id;
        private int voucherType; //券类型
        private String voucherDesc; //券描述
        /**
         * Value and threshold are stored as strings, so they are shown as received and not parsed
         * or formatted here.
         */
        private String typeNumerical; //券数值
        private String conditionAmount; //满金额
        private String date; //有效期
        private String conditionMsg; //券释义
        private int voucherDescType; //券描述类型
        /**
         * The voucher row adapters apply the same rule: 1 shows an enabled claim button, 2 a
         * disabled claimed label, and any other value not qualified.
         */
        private int state; //0不可领取(未达标) 1可领取 2已领取

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getVoucherType() {
            return voucherType;
        }

        public void setVoucherType(int voucherType) {
            this.voucherType = voucherType;
        }

        public String getVoucherDesc() {
            return voucherDesc;
        }

        public void setVoucherDesc(String voucherDesc) {
            this.voucherDesc = voucherDesc;
        }

        public String getTypeNumerical() {
            return typeNumerical;
        }

        public void setTypeNumerical(String typeNumerical) {
            this.typeNumerical = typeNumerical;
        }

        public String getConditionAmount() {
            return conditionAmount;
        }

        public void setConditionAmount(String conditionAmount) {
            this.conditionAmount = conditionAmount;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getConditionMsg() {
            return conditionMsg;
        }

        public void setConditionMsg(String conditionMsg) {
            this.conditionMsg = conditionMsg;
        }

        public int getVoucherDescType() {
            return voucherDescType;
        }

        public void setVoucherDescType(int voucherDescType) {
            this.voucherDescType = voucherDescType;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
