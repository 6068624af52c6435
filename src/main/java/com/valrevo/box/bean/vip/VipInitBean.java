/*
 * Describes the user's VIP status: current and next level names, current and next points, a
 * privilege count, and the privileges with their unlock level and state. The data object and each
 * privilege are Serializable, so the whole status can be written out as one object.
 */
package com.valrevo.box.bean.vip;

import com.valrevo.box.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

public class VipInitBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Passed to VIPPrivilegeActivity as a Serializable extra.
     */
    public static class DataBean implements Serializable {
        private String level_name;
        private String next_level_name;
        /**
         * Points are floats, so a progress ratio divides without integer truncation: a point of
         * 150 and a next_point of 200 give 0.75. A next_point of zero gives Infinity or NaN rather
         * than an exception.
         */
        private float next_point;
        private float point;
        private List<PrivilegeBean> privilege;
        private int privilegeNum;

        public String getLevel_name() {
            return level_name;
        }

        public String getNext_level_name() {
            return next_level_name;
        }

        public float getNext_point() {
            return next_point;
        }

        public float getPoint() {
            return point;
        }

        public List<PrivilegeBean> getPrivilege() {
            return privilege;
        }

        public int getPrivilegeNum() {
            return privilegeNum;
        }

        /**
         * Must stay Serializable, because it sits in the privilege list of the Serializable
         * DataBean, and writing that object out writes every element.
         */
        public static class PrivilegeBean implements Serializable {
            private int key;
            private String name;
            private int state; //1已解锁
            private String unlockLevel;

            public int getKey() {
                return key;
            }

            public String getName() {
                return name;
            }

            public int getState() {
                return state;
            }

            public String getUnlockLevel() {
                return unlockLevel;
            }
        }
    }
}
