/*
 * Lists articles under data. Each DataBean holds an int id, a title, a thumbnail and a date
 * string.
 */
package com.valrevo.box.bean.activities;

import com.valrevo.box.bean.BaseBean;

import java.util.List;

public class ArticleBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * date is kept as text, so ordering articles by it requires parsing.
         */
        private String date;
        private int id;
        private String thumbnail;
        private String title;

        public String getDate() {
            return date;
        }

        public int getId() {
            return id;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getTitle() {
            return title;
        }
    }
}
