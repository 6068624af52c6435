/*
 * Carries a single package-private tradeResult flag, with no accessors defined.
 */
package com.valrevo.box.hander.event;

/**
 * 用户上架了交易详情
 */
public class SellAccountEvent {

    boolean tradeResult;

}
