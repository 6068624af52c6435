/*
 * Lists settings rows, each pairing an index with a display label. getByValue maps a label back to
 * its constant by scanning values() and comparing with equals.
 */
package com.valrevo.box.base;

public enum SettingEnum {

    user_name(0, "用户账号"),
    user_id(1, "用户ID"),
    bind_phone(2, "绑定手机"),
    real_name(3, "实名认证"),
    check_version(4, "检查新版本"),
    cancel_account(5, "注销账号"),
    user_agreement(6, "用户协议"),
    privacy_policy(7, "隐私政策");

    private int num;
    private String desc;

    private SettingEnum(int num, String desc) {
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
     * Returns null when no label matches, including for null input, because equals(null) is false.
     */
    public static SettingEnum getByValue(String str){
        for (SettingEnum item : values()) {
            if (item.getDesc().equals(str)) {
                return item;
            }
        }
        return null;
    }
}
