/*
 * Holds a list of game summaries under data. Each DataBean carries a subset of the fields in
 * GameInfoBean.GameInfo, enough for one list row. name is the only field that code can rewrite
 * after the item is built.
 */
package com.valrevo.box.bean;

import java.util.List;

public class GameListBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * An empty subclass of the package-level ClassifyInfo. Inside GameListBean the simple name
     * ClassifyInfo resolves to this nested type, so DataBean.classify holds these instances, which
     * carry exactly the parent's fields.
     */
    public static class ClassifyInfo extends com.valrevo.box.bean.ClassifyInfo {
    }

    public static class DataBean {
        private List<ClassifyInfo> classify;
        private String download_url;
        private String icon;
        private int id;
        private String name;
        private String package_name;
        private long package_size; //字节
        private String title;
        private int type;
        private String version;
        private String version_name;

        public List<ClassifyInfo> getClassify() {
            return classify;
        }

        public String getDownload_url() {
            return download_url;
        }

        public String getIcon() {
            return icon;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * The only setter in DataBean, so name is the one field code can change after the item is
         * built.
         */
        public void setName(String name) {
            this.name = name;
        }

        public String getPackage_name() {
            return package_name;
        }

        public long getPackage_size() {
            return package_size;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public String getVersion() {
            return version;
        }

        public String getVersion_name() {
            return version_name;
        }
    }
}
