/*
 * Carries a single package-private modifyResult flag, with no accessors defined.
 */
package com.valrevo.box.hander.event;

/**
 * 修改用户资料事件
 */
public class ModifyUserInfoEvent {

    boolean modifyResult;

}
