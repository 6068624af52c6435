/*
 * Holds a login result under data: a token string and a nested user. setData lets code replace the
 * whole result after construction.
 */
package com.valrevo.box.bean;

public class LoginBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String token;
        private UserBean user; //未登录时为 null

        public String getToken() {
            return token;
        }

        public UserBean getUser() {
            return user;
        }

        public static class UserBean {
            /**
             * id is a String here, as it is in UserInfoBean, so compare ids with equals rather
             * than ==.
             */
            private String id;
            private String username;

            public String getId() {
                return id;
            }

            public String getUsername() {
                return username;
            }
        }
    }
}
