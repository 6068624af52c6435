/*
 * Holds one package-private flag, isRefresh, with no constructor arguments or accessors.
 */
package com.valrevo.box.hander.event;

/**
 * 积分中心刷新事件
 */
public class IntegralCenterEvent {

    boolean isRefresh;

}
