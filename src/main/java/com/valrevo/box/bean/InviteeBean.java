/*
 * Lists invited users under data. Each entry has mobile and registration-date strings plus an int
 * state. Unlike most beans here, every field has a setter, so rows can be built or changed in
 * code.
 */
package com.valrevo.box.bean;

import java.util.List;

public class InviteeBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String show_mobile;
        private String show_reg_date;
        /**
         * state is a bare int, and this class gives its values no meaning.
         */
        private int state;

        public String getShow_mobile() {
            return show_mobile;
        }

        public void setShow_mobile(String show_mobile) {
            this.show_mobile = show_mobile;
        }

        public String getShow_reg_date() {
            return show_reg_date;
        }

        public void setShow_reg_date(String show_reg_date) {
            this.show_reg_date = show_reg_date;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
