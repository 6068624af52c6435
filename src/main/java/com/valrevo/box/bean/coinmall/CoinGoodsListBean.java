/*
 * Lists coin-mall items under data. Each DataBean has an int id plus the name, image and price
 * shown for the item.
 */
package com.valrevo.box.bean.coinmall;

import com.valrevo.box.bean.BaseBean;

import java.util.List;

public class CoinGoodsListBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String img;
        private String name;
        /**
         * The price stays text, as in CoinGoodsDetailsBean, so it is shown unchanged rather than
         * computed with.
         */
        private String point;

        public int getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public String getPoint() {
            return point;
        }
    }
}
