/*
 * Holds a single trial task rather than a list: the game's name, icon and id, an end time, reward
 * text, a state, and the highest role level and real amount recorded.
 */
package com.valrevo.box.bean.trial;

import com.valrevo.box.bean.BaseBean;

public class TrialTaskBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String endTime;
        private String icon;
        /**
         * Both maximums are Strings, so they need parsing before any comparison with numeric
         * thresholds.
         */
        private String maxRoleLevel;
        private String maxRoleRealAmount;
        private String name;
        private int productId; //游戏 id
        private String rewardContent;
        /**
         * An int state that was never set reads as 0.
         */
        private int state;

        public String getEndTime() {
            return endTime;
        }

        public String getIcon() {
            return icon;
        }

        public String getMaxRoleLevel() {
            return maxRoleLevel;
        }

        public String getMaxRoleRealAmount() {
            return maxRoleRealAmount;
        }

        public String getName() {
            return name;
        }

        public int getProductId() {
            return productId;
        }

        public String getRewardContent() {
            return rewardContent;
        }

        public int getState() {
            return state;
        }
    }
}
