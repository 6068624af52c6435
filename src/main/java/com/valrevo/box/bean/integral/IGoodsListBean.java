/*
 * Lists points-shop items under data. Each DataBean carries an int id, a name, an image, an int
 * point price and an int remaining stock, a summary of the IGoodsDetailsBean record.
 */
package com.valrevo.box.bean.integral;

import com.valrevo.box.bean.BaseBean;

import java.util.List;

public class IGoodsListBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String img;
        private String name;
        private int point;
        /**
         * Remaining stock as an int, matching residue in the detail record; 0 means none are left.
         */
        private int residue;

        public int getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public int getPoint() {
            return point;
        }

        public int getResidue() {
            return residue;
        }
    }
}
