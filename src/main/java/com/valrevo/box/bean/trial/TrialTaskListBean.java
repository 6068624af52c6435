/*
 * Holds a list of trial tasks. Each task has an id, a state, task text, reward text and a list of
 * reward rules given as label and value pairs.
 */
package com.valrevo.box.bean.trial;

import com.valrevo.box.bean.BaseBean;

import java.util.List;

public class TrialTaskListBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String rewardMsg;
        /**
         * Keeps the reward rules as separate label and value pairs, so they can be shown row by
         * row without splitting rewardMsg. The list stays null unless it was filled.
         */
        private List<RewardRuleBean> rewardRule;
        private int state;
        private String taskMsg;

        public int getId() {
            return id;
        }

        public String getRewardMsg() {
            return rewardMsg;
        }

        public List<RewardRuleBean> getRewardRule() {
            return rewardRule;
        }

        public int getState() {
            return state;
        }

        public String getTaskMsg() {
            return taskMsg;
        }

        public static class RewardRuleBean {
            private String label;
            private String value;

            public String getLabel() {
                return label;
            }

            public String getValue() {
                return value;
            }
        }
    }
}
