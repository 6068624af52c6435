/*
 * Holds a list of roles, each giving a role ID, a role name and a server name as strings, read
 * only through getters.
 */
package com.valrevo.box.bean.trade;

import com.valrevo.box.bean.BaseBean;

import java.util.List;

public class ServerListBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * roleId is a String, so compare it with equals, not ==.
         */
        private String roleId;
        private String roleName;
        private String serverName;

        public String getRoleId() {
            return roleId;
        }

        public String getRoleName() {
            return roleName;
        }

        public String getServerName() {
            return serverName;
        }
    }
}
