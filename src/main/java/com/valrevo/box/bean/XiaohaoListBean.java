/*
 * Declares a response type that adds no fields, so it carries only what BaseBean holds.
 */
package com.valrevo.box.bean;

public class XiaohaoListBean extends BaseBean {
}
