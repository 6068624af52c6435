/*
 * Carries one content string under data. Nothing here assigns data, so check it for null before
 * reading content.
 */
package com.valrevo.box.bean;

public class TextBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
