package com.valrevo.box.bean;

/**
 * Page counter for PagingHelper; pages start at 1.
 */
public class PageInfo {

    /**
     * After two nextPage() calls page is 3; nothing caps it.
     */
    public int page = 1;

    public boolean isFirstPage() {
        return page == 1;
    }

    public void nextPage() {
        page++;
    }

    public void reset() {
        page = 1;
    }
}
