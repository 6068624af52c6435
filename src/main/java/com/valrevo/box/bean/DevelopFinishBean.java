/*
 * Response to finishing a task: data.giveString holds the earned rewards as display strings, one
 * per entry.
 */
package com.valrevo.box.bean;

import java.util.List;

public class DevelopFinishBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<String> giveString; //获得的奖励

        public List<String> getGiveString() {
            return giveString;
        }
    }
}
