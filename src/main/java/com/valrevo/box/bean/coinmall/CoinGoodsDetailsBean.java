/*
 * Describes one coin-mall item under data: its name, image, an HTML description and its price.
 */
package com.valrevo.box.bean.coinmall;

import com.valrevo.box.bean.BaseBean;

public class CoinGoodsDetailsBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String img;
        private String introduce; //商品描述(html)
        private String name;
        /**
         * A String, unlike the int point in IGoodsDetailsBean, so it must be parsed before it can
         * be compared with a balance.
         */
        private String point; //兑换所需游币

        public String getImg() {
            return img;
        }

        public String getIntroduce() {
            return introduce;
        }

        public String getName() {
            return name;
        }

        public String getPoint() {
            return point;
        }
    }
}
