/*
 * Card grant detail response. data holds the first card's grant schedule and a list for the other
 * cards. Each schedule has a name, a send time, a next grant date, a remaining grant count and
 * reward entries. Each entry is a name, a number and a unit. All fields here are read only through
 * getters; none has a setter.
 */
package com.valrevo.box.bean;

import java.util.List;

public class AiwanDetailBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The first card is kept apart from the rest, so getFirst and getOther can each be null on
         * their own.
         */
        private FirstInfo first;
        private List<OtherInfo> other;

        public FirstInfo getFirst() {
            return first;
        }

        public List<OtherInfo> getOther() {
            return other;
        }
    }

    /**
     * FirstInfo and OtherInfo have the same fields but their own nested DataInfo classes. Entries
     * from one list cannot be put into the other without copying.
     */
    public static class FirstInfo {
        private List<DataInfo> data;
        private String name;
        private String nextSendDate; //下次发放时间
        /**
         * A primitive int, so it reads 0 when never set.
         */
        private int residueSendNumber; //剩余发放次数
        private String sendTime;

        public List<DataInfo> getData() {
            return data;
        }

        public String getName() {
            return name;
        }

        public String getNextSendDate() {
            return nextSendDate;
        }

        public int getResidueSendNumber() {
            return residueSendNumber;
        }

        public String getSendTime() {
            return sendTime;
        }

        public static class DataInfo {
            private String name;
            /**
             * The reward amount is text, with its unit in a separate string. Showing it means
             * joining num and unit.
             */
            private String num;
            private String unit;

            public String getName() {
                return name;
            }

            public String getNum() {
                return num;
            }

            public String getUnit() {
                return unit;
            }
        }
    }

    public static class OtherInfo {
        private List<DataInfo> data;
        private String name;
        private String nextSendDate; //下次发放时间
        private int residueSendNumber; //剩余发放次数
        private String sendTime;

        public List<DataInfo> getData() {
            return data;
        }

        public String getName() {
            return name;
        }

        public String getNextSendDate() {
            return nextSendDate;
        }

        public int getResidueSendNumber() {
            return residueSendNumber;
        }

        public String getSendTime() {
            return sendTime;
        }

        /**
         * Same shape as FirstInfo.DataInfo and as AiwanInitBean's RewardListInfo, but a distinct
         * type.
         */
        public static class DataInfo {
            private String name;
            private String num;
            private String unit;

            public String getName() {
                return name;
            }

            public String getNum() {
                return num;
            }

            public String getUnit() {
                return unit;
            }
        }
    }
}
