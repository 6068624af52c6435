/*
 * Holds a user profile under data: identity, contact, VIP level and points, real-name data, and
 * two coin balances. Points, both balances, head, name, nickname, sex and id_card have setters, so
 * they can be changed on the existing object. id, mobile, username, discount_switch and the VIP
 * level fields have only getters.
 */
package com.valrevo.box.bean;

public class UserInfoBean extends BaseBean {

    private UserInfo data;

    public UserInfo getData() {
        return data;
    }

    public static class UserInfo {
        /**
         * box_vip_integral is an int, while coin and giveCoin are Strings. Points can therefore be
         * adjusted with plain arithmetic, but the two balances must be parsed first and written
         * back with setCoin or setGiveCoin.
         */
        private int box_vip_integral; //积分
        private int box_vip_level;
        private String box_vip_level_name;
        private String coin; //平台币
        /**
         * An int flag whose values this class does not define.
         */
        private int discount_switch;
        private String giveCoin; //福利币
        private String head;
        private String id;
        private String mobile;
        private String name; //实名
        private String nickname;
        /**
         * An int code whose values this class does not define. setSex stores whatever number it is
         * given.
         */
        private int sex;
        private String username;
        private String id_card;

        public int getBox_vip_integral() {
            return box_vip_integral;
        }

        public void setBox_vip_integral(int box_vip_integral) {
            this.box_vip_integral = box_vip_integral;
        }

        public int getBox_vip_level() {
            return box_vip_level;
        }

        public String getBox_vip_level_name() {
            return box_vip_level_name;
        }

        public String getCoin() {
            return coin;
        }

        public void setCoin(String coin) {
            this.coin = coin;
        }

        public int getDiscount_switch() {
            return discount_switch;
        }

        public String getGiveCoin() {
            return giveCoin;
        }

        public void setGiveCoin(String giveCoin) {
            this.giveCoin = giveCoin;
        }

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public String getId() {
            return id;
        }

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getUsername() {
            return username;
        }

        public void setId_card(String id_card) {
            this.id_card = id_card;
        }
    }
}
