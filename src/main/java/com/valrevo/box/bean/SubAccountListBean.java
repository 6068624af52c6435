/*
 * Lists games under data, each with its sub-accounts. DataBean gives the game's icon, name and
 * count, plus its own data list of XiaohaoBean entries, each an id and a name.
 */
package com.valrevo.box.bean;

import java.util.List;

public class SubAccountListBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * count is sent separately from the nested list, so it need not equal data.size(). Iterate
         * over the list, not the count.
         */
        private int count; //小号数量
        private List<XiaohaoBean> data;
        private String icon;
        private String name;

        public int getCount() {
            return count;
        }

        public List<XiaohaoBean> getData() {
            return data;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        /**
         * One sub-account of the game, shown by XiaohaoAdapter.
         */
        public static class XiaohaoBean {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
