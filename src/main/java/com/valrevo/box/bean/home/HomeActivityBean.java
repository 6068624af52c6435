/*
 * Carries home-screen activity data under data. newBackUser is typed Object, so code can only test
 * it for null or cast it to a type it expects.
 */
package com.valrevo.box.bean.home;

import com.valrevo.box.bean.BaseBean;

public class HomeActivityBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private Object newBackUser; //新人/回归用户活动，没有时为 null

        public Object getNewBackUser() {
            return newBackUser;
        }
    }
}
