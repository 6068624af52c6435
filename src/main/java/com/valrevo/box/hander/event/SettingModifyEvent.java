/*
 * Carries a single package-private modifyResult flag, with no accessors defined.
 */
package com.valrevo.box.hander.event;

/**
 * 设置信息被修改
 */
public class SettingModifyEvent {

    boolean modifyResult;

}
