/*
 * Holds a list of trial records, each naming a game with its icon, server description, end time
 * and numeric state.
 */
package com.valrevo.box.bean.trial;

import com.valrevo.box.bean.BaseBean;

import java.util.List;

public class TrialRecordBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String endTime;
        private String icon;
        private String name;
        private String serverDescribe;
        private int state;
        /**
         * tryPlayId is the only identifier a record carries; the other fields are display text and
         * state.
         */
        private int tryPlayId;

        public String getEndTime() {
            return endTime;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getServerDescribe() {
            return serverDescribe;
        }

        public int getState() {
            return state;
        }

        public int getTryPlayId() {
            return tryPlayId;
        }
    }
}
