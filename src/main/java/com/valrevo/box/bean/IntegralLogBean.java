/*
 * Lists point changes under data. Each DataBean is one entry with a creation time, a description,
 * an amount and a direction.
 */
package com.valrevo.box.bean;

import java.util.List;

public class IntegralLogBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String createTime;
        private String describe;
        private String integral;
        /**
         * integral is a String with no sign rule in this class, so the direction of a change comes
         * from type, not from the amount text.
         */
        private int type; //1支出 2收入

        public String getCreateTime() {
            return createTime;
        }

        public String getDescribe() {
            return describe;
        }

        public String getIntegral() {
            return integral;
        }

        public int getType() {
            return type;
        }
    }
}
