/*
 * Carries a single package-private logoutResult flag, with no accessors defined.
 */
package com.valrevo.box.hander.event;

/**
 * 退出登录
 */
public class LogoutEvent {

    boolean logoutResult;

}
