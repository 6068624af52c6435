/*
 * Describes one navigation entry and is the element type of IndexGameBean's navList. It stands
 * alone, without BaseBean.
 */
package com.valrevo.box.bean.home;

public class HomeMenuInfo {

    private String icon;
    private int id;
    private int state; //1已开放
    private String title;

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public String getTitle() {
        return title;
    }
}
