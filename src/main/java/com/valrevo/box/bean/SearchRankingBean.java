/*
 * Declares only the nested RecommendDataBean, a name and alias pair whose name can be set. The
 * outer class adds no data field of its own.
 */
package com.valrevo.box.bean;

public class SearchRankingBean extends BaseBean {

    public static class RecommendDataBean {
        private String alias;
        private String name;

        public String getAlias() {
            return alias;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
