/*
 * Lists payment records under data. Each record has an amount, a date and a name, all strings
 * shown as delivered.
 */
package com.valrevo.box.bean.invest;

import com.valrevo.box.bean.BaseBean;

import java.util.List;

public class InvestPayLogBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The amount is text, so a total needs each entry parsed first.
         */
        private String amount;
        private String date;
        private String name;

        public String getAmount() {
            return amount;
        }

        public String getDate() {
            return date;
        }

        public String getName() {
            return name;
        }
    }
}
