/*
 * Lists gift packs under data, one DataBean per pack. code and receive_time are the two fields
 * with setters, so a row's claim state can be updated in place without replacing the item.
 */
package com.valrevo.box.bean;

import java.util.List;

public class GiftListBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String code;
        private String content;
        private String icon;
        private int id;
        private String name;
        private String receive_time; //为空表示未领取

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getContent() {
            return content;
        }

        public String getIcon() {
            return icon;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getReceive_time() {
            return receive_time;
        }

        /**
         * Setting a non-empty time marks the row as received under the rule in the field comment.
         * Setting the code together with it keeps the row consistent.
         */
        public void setReceive_time(String receive_time) {
            this.receive_time = receive_time;
        }
    }
}
