/*
 * Lists profile-info rows, each with an index and a label. getByValue resolves a label to its
 * constant.
 */
package com.valrevo.box.base;

public enum UserInfoEnum {

    USER_NAME(0, "用户账号"),
    USER_ID(1, "用户ID"),
    USER_PORTRAIT(2, "头像"),
    USER_NICK(3, "昵称"),
    SEX(4, "性别");

    private int num;
    private String desc;

    private UserInfoEnum(int num, String desc) {
        this.num = num;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }


    public int getNum() {
        return num;
    }

    /**
     * A linear scan over the five constants; unmatched or null input gives null.
     */
    public static UserInfoEnum getByValue(String str){
        for (UserInfoEnum item : values()) {
            if (item.getDesc().equals(str)) {
                return item;
            }
        }
        return null;
    }
}
