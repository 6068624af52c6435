/*
 * Wraps a single code string under data. Nothing here assigns data, so check it for null before
 * reading the code.
 */
package com.valrevo.box.bean;

public class GiftReceiveBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String code; //礼包码

        public String getCode() {
            return code;
        }
    }
}
