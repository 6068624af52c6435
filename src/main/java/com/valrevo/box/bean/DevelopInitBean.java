/*
 * Sign-in and activity screen data. It holds the weekly activity points with their reward tiers,
 * this month's signed dates, today's sign-in flag, a sign-in id and count with the day rewards,
 * and a box VIP integral value.
 */
package com.valrevo.box.bean;

import java.util.List;

public class DevelopInitBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int activeNum; //周活跃度
        private List<ActiveRewardListInfo> activeRewardList;
        private int boxVipIntegral;
        /**
         * The dates arrive as Integer objects, so reading an element into an int unboxes it.
         */
        private List<Integer> dateArray; //本月已签到日期
        private int signInId;
        private int signInNum;
        private List<SignInRewardListInfo> signInRewardList;
        /**
         * The boolean field signIn is read through isSignIn, following the bean naming for
         * booleans.
         */
        private boolean signIn; //今天是否已签到

        public int getActiveNum() {
            return activeNum;
        }

        public List<ActiveRewardListInfo> getActiveRewardList() {
            return activeRewardList;
        }

        public int getBoxVipIntegral() {
            return boxVipIntegral;
        }

        public List<Integer> getDateArray() {
            return dateArray;
        }

        public int getSignInId() {
            return signInId;
        }

        public int getSignInNum() {
            return signInNum;
        }

        public List<SignInRewardListInfo> getSignInRewardList() {
            return signInRewardList;
        }

        public boolean isSignIn() {
            return signIn;
        }
    }

    /**
     * Each activity reward tier is keyed by the points it needs. SignInRewardListInfo has the same
     * id, number, reward and state fields but is keyed by day.
     */
    public static class ActiveRewardListInfo {
        private int id;
        private int number;
        private int point; //需要的活跃度
        private String reward;
        /**
         * Only 1 and 2 are documented; other values, including the default 0, have no meaning
         * given here.
         */
        private int state; //1可领取 2已领取

        public int getId() {
            return id;
        }

        public int getNumber() {
            return number;
        }

        public int getPoint() {
            return point;
        }

        public String getReward() {
            return reward;
        }

        public int getState() {
            return state;
        }
    }

    public static class SignInRewardListInfo {
        private int day;
        private int id;
        private int number;
        private String reward;
        private int state; //1可领取 2已领取

        public int getDay() {
            return day;
        }

        public int getId() {
            return id;
        }

        public int getNumber() {
            return number;
        }

        public String getReward() {
            return reward;
        }

        public int getState() {
            return state;
        }
    }
}
