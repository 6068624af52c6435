package com.valrevo.box.bean;

import java.io.Serializable;

/**
 * Game tag with its colours. Serializable because GameInfoBean.GameInfo holds a list of it.
 */
public class ClassifyInfo implements Serializable {

    /**
     * The colours are raw strings as received, and nothing here checks their format.
     */
    private String bg_color;
    private String name;
    private String text_color;

    public String getBg_color() {
        return bg_color;
    }

    public String getName() {
        return name;
    }

    public String getText_color() {
        return text_color;
    }
}
