/*
 * Task list response. data splits tasks into taskList and extraTaskList, and both use
 * TaskListInfo. Each task has an icon, a name, reward strings, progress counts and a claim state.
 */
package com.valrevo.box.bean;

import java.util.List;

public class DevelopTaskListBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<TaskListInfo> extraTaskList;
        private List<TaskListInfo> taskList;

        public List<TaskListInfo> getExtraTaskList() {
            return extraTaskList;
        }

        public List<TaskListInfo> getTaskList() {
            return taskList;
        }
    }

    public static class TaskListInfo {
        /**
         * allNum and receivedNum are ints, while numberOfClaims is kept as text.
         */
        private int allNum;
        /**
         * Rewards are display strings, in the same List<String> form that DevelopFinishBean
         * returns after finishing a task.
         */
        private List<String> giveString;
        private String icon;
        private int id;
        private String name;
        private String numberOfClaims;
        private int receivedNum;
        private int state; //1可领取 2已领取

        public int getAllNum() {
            return allNum;
        }

        public List<String> getGiveString() {
            return giveString;
        }

        public String getIcon() {
            return icon;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getNumberOfClaims() {
            return numberOfClaims;
        }

        public int getReceivedNum() {
            return receivedNum;
        }

        public int getState() {
            return state;
        }
    }
}
