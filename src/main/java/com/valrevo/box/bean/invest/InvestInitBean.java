/*
 * Lists entries under data. Each has a name, a descriptive text, an expiry date string and an int
 * endDay.
 */
package com.valrevo.box.bean.invest;

import com.valrevo.box.bean.BaseBean;

import java.util.List;

public class InvestInitBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String buyedDescriptiveText;
        private String date; //到期日期
        /**
         * endDay is an int kept apart from the date string, and nothing in this class derives one
         * from the other.
         */
        private int endDay;
        private String name;

        public String getBuyedDescriptiveText() {
            return buyedDescriptiveText;
        }

        public String getDate() {
            return date;
        }

        public int getEndDay() {
            return endDay;
        }

        public String getName() {
            return name;
        }
    }
}
