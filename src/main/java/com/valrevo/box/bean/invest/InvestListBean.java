/*
 * Lists cards under data. Each DataBean holds the price and original price as strings, an image,
 * descriptive text, an int bought flag and a list of reward entries. DataBean and its nested
 * RewardContentBean are both Serializable, so a card can be written out together with its rewards
 * in one piece.
 */
package com.valrevo.box.bean.invest;

import com.valrevo.box.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

public class InvestListBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Passed whole to InvestCardInfoActivity as a Serializable extra.
     */
    public static class DataBean implements Serializable {
        private String amount;
        private String descriptiveText;
        private int id;
        private String img;
        private int isBuyed; //1已购买
        private String originalAmount;
        private List<RewardContentBean> rewardContent;

        public String getAmount() {
            return amount;
        }

        public String getDescriptiveText() {
            return descriptiveText;
        }

        public int getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public int getIsBuyed() {
            return isBuyed;
        }

        public String getOriginalAmount() {
            return originalAmount;
        }

        public List<RewardContentBean> getRewardContent() {
            return rewardContent;
        }

        /**
         * Must stay Serializable. Serializing a DataBean also writes every element of
         * rewardContent, and a non-serializable element would make that write throw
         * NotSerializableException.
         */
        public static class RewardContentBean implements Serializable {
            private String event;
            private String name;

            public String getEvent() {
                return event;
            }

            public String getName() {
                return name;
            }
        }
    }
}
