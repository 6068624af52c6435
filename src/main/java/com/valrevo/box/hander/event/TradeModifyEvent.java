/*
 * Carries a single package-private modifyResult flag, with no accessors defined.
 */
package com.valrevo.box.hander.event;

/**
 * 交易信息被修改
 */
public class TradeModifyEvent {

    boolean modifyResult;

}
