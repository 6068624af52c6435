/*
 * Lists gift packs under data. Each DataBean adds game_name, instructions and a start and end time
 * to the fields of a GiftListBean row. Every field is read-only.
 */
package com.valrevo.box.bean;

import java.util.List;

public class GiftMyListBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String code;
        private String content;
        private String end_time;
        private String game_name;
        private String icon;
        private String instructions;
        private String name;
        /**
         * Unlike in GiftListBean, receive_time here has no setter, so rows in this list cannot be
         * changed in place.
         */
        private String receive_time;
        private String start_time;

        public String getCode() {
            return code;
        }

        public String getContent() {
            return content;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getGame_name() {
            return game_name;
        }

        public String getIcon() {
            return icon;
        }

        public String getInstructions() {
            return instructions;
        }

        public String getName() {
            return name;
        }

        public String getReceive_time() {
            return receive_time;
        }

        public String getStart_time() {
            return start_time;
        }
    }
}
