/*
 * Reports a redeem outcome as a single int type under data. This class assigns no meaning to its
 * values.
 */
package com.valrevo.box.bean.activities;

import com.valrevo.box.bean.BaseBean;

public class RedeemResultBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int type;

        public int getType() {
            return type;
        }
    }
}
