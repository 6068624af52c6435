/*
 * Holds one article's title and body under data. The body arrives as an HTML string in html, so it
 * must be rendered as markup, not shown as plain text.
 */
package com.valrevo.box.bean.activities;

import com.valrevo.box.bean.BaseBean;

public class ArticleDetailsBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String html;
        private String title;

        public String getHtml() {
            return html;
        }

        public String getTitle() {
            return title;
        }
    }
}
