/*
 * Lists coin-mall records under data. Each entry holds an item name, an amount of points as text
 * and a creation time string.
 */
package com.valrevo.box.bean.coinmall;

import com.valrevo.box.bean.BaseBean;

import java.util.List;

public class CoinmallRecordBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * createTime is a string, and nothing in this class orders records by it.
         */
        private String createTime;
        private String name;
        private String point;

        public String getCreateTime() {
            return createTime;
        }

        public String getName() {
            return name;
        }

        public String getPoint() {
            return point;
        }
    }
}
