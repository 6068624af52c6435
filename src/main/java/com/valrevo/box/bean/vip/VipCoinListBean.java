/*
 * Holds two lists of coin entries, list and next, inside one data object. Each entry is a number
 * held as a string plus an int state.
 */
package com.valrevo.box.bean.vip;

import com.valrevo.box.bean.BaseBean;

import java.util.List;

public class VipCoinListBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<CoinListBean> list;
        /**
         * next has the same entry type as list, so code written for one handles the other.
         */
        private List<CoinListBean> next;

        public List<CoinListBean> getList() {
            return list;
        }

        public List<CoinListBean> getNext() {
            return next;
        }

        public static class CoinListBean {
            private String num;
            private int state;

            public String getNum() {
                return num;
            }

            public int getState() {
                return state;
            }
        }
    }
}
