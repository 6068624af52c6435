/*
 * Immutable menu entry for the trade page: an integer id, a title and a subtitle, set once by the
 * constructor and read through getters.
 */
package com.valrevo.box.info;

/**
 * 交易页菜单项：id 决定点击后的跳转和图标，title 为标题，content 为副标题
 */
public class TradeMenuInfo {
    private int id;
    private String title;
    private String content;

    public TradeMenuInfo(int id, String title, String content) {
        this.id = id;
        this.title = title;
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
