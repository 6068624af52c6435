/*
 * Holds the list of trial games. Each game has an id, a name, an icon, an end time, reward text, a
 * server description, a remaining-people count and a numeric state, all exposed only through
 * getters.
 */
package com.valrevo.box.bean.trial;

import com.valrevo.box.bean.BaseBean;

import java.util.List;

public class TrialGameListBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String endTime;
        private String icon;
        private int id;
        private String name;
        /**
         * remainingPersonnel is text, not a number, so parse it before comparing or counting.
         * Parsing an empty value throws NumberFormatException.
         */
        private String remainingPersonnel;
        private String rewardContent;
        private String serverDescribe;
        private int state;

        public String getEndTime() {
            return endTime;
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

        public String getRemainingPersonnel() {
            return remainingPersonnel;
        }

        public String getRewardContent() {
            return rewardContent;
        }

        public String getServerDescribe() {
            return serverDescribe;
        }

        public int getState() {
            return state;
        }
    }
}
