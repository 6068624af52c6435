/*
 * Describes one trade item in detail: prices and coin, a description, screenshot URLs, the server
 * and the game it belongs to, the buyer's message and time, and a numeric state. collectState is
 * the only field with a setter, so it is the one value meant to change after the object is filled
 * in.
 */
package com.valrevo.box.bean.trade;

import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.GameInfoBean;

import java.util.List;

public class TradeDetailsBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String coin;
        /**
         * setCollectState lets a caller change this value in place without building a new bean.
         */
        private int collectState;
        private String createTime;
        private String describe;
        /**
         * Reuses GameInfoBean's GameInfo type, so the game's fields follow that class.
         */
        private GameInfoBean.GameInfo game;
        private int id;
        /**
         * Stays null unless it was filled, so check it before iterating.
         */
        private List<String> imgUrls;
        private String purchaserMessage;
        private String purchaserTime;
        private String sellingPrice;
        private String serverName;
        private int state;
        private String title;
        private String uid; //卖家用户 id
        private String xiaoHaoAmount;
        private String xiaoHaoName;

        public String getCoin() {
            return coin;
        }

        public int getCollectState() {
            return collectState;
        }

        public void setCollectState(int collectState) {
            this.collectState = collectState;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getDescribe() {
            return describe;
        }

        public GameInfoBean.GameInfo getGame() {
            return game;
        }

        public int getId() {
            return id;
        }

        public List<String> getImgUrls() {
            return imgUrls;
        }

        public String getPurchaserMessage() {
            return purchaserMessage;
        }

        public String getPurchaserTime() {
            return purchaserTime;
        }

        public String getSellingPrice() {
            return sellingPrice;
        }

        public String getServerName() {
            return serverName;
        }

        public int getState() {
            return state;
        }

        public String getTitle() {
            return title;
        }

        public String getUid() {
            return uid;
        }

        public String getXiaoHaoAmount() {
            return xiaoHaoAmount;
        }

        public String getXiaoHaoName() {
            return xiaoHaoName;
        }
    }
}
