/*
 * Holds the details of one gift pack under data: two int counts (allNum and curNum), the code,
 * condition, content and instructions text, a validity window, and the time it was received.
 */
package com.valrevo.box.bean;

public class GiftInfoBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * allNum and curNum are separate ints, and nothing in this class ties one to the other.
         */
        private int allNum;
        private String code;
        private String condition;
        private String content;
        private int curNum;
        /**
         * start_time and end_time are plain strings, so any date comparison has to parse them
         * first.
         */
        private String end_time;
        private String instructions;
        private String receive_time; //为空表示未领取
        private String start_time;

        public int getAllNum() {
            return allNum;
        }

        public String getCode() {
            return code;
        }

        public String getCondition() {
            return condition;
        }

        public String getContent() {
            return content;
        }

        public int getCurNum() {
            return curNum;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getInstructions() {
            return instructions;
        }

        public String getReceive_time() {
            return receive_time;
        }

        public String getStart_time() {
            return start_time;
        }
    }
}
