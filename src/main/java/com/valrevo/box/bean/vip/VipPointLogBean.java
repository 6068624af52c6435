/*
 * Holds a point log as a list of entries, each with a creation time, a description, a point amount
 * held as text, and an int type.
 */
package com.valrevo.box.bean.vip;

import com.valrevo.box.bean.BaseBean;

import java.util.List;

public class VipPointLogBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String createTime;
        private String describe;
        private String point;
        /**
         * point is a String with no sign rule of its own, so type alone tells which direction to
         * show.
         */
        private int type; //1支出

        public String getCreateTime() {
            return createTime;
        }

        public String getDescribe() {
            return describe;
        }

        public String getPoint() {
            return point;
        }

        public int getType() {
            return type;
        }
    }
}
