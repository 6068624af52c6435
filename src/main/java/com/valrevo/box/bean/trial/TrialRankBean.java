/*
 * Holds a ranking list whose entries carry only a user id and a creation time, both as strings.
 * This class applies no ordering of its own.
 */
package com.valrevo.box.bean.trial;

import com.valrevo.box.bean.BaseBean;

import java.util.List;

public class TrialRankBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String createTime;
        private String uid;

        public String getCreateTime() {
            return createTime;
        }

        public String getUid() {
            return uid;
        }
    }
}
