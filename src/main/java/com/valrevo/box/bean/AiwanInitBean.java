/*
 * Initial data for the card screen. details reuses AiwanDetailBean.DataBean for the grant
 * schedule. investList lists the purchasable cards; each card has purchase options, extra items,
 * reward entries, two descriptive texts, an expiry date, a bought flag and an int cssType.
 * InvestListInfo and its three nested classes implement Serializable, because a whole card goes
 * into an intent extra.
 */
package com.valrevo.box.bean;

import java.io.Serializable;
import java.util.List;

public class AiwanInitBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private AiwanDetailBean.DataBean details; //首张卡的发放详情，结构同 AiwanDetailBean
        /**
         * The cards list; each element can be handed on by itself without the surrounding
         * DataBean.
         */
        private List<InvestListInfo> investList;

        public AiwanDetailBean.DataBean getDetails() {
            return details;
        }

        public List<InvestListInfo> getInvestList() {
            return investList;
        }
    }

    /**
     * Passed whole to AiwanCardOpenActivity as a Serializable extra, so the nested lists
     * are serializable too.
     */
    public static class InvestListInfo implements Serializable {
        private List<BuyListInfo> buyList;
        private String buyedDescriptiveText;
        /**
         * An int selector whose values are not interpreted anywhere in this class.
         */
        private int cssType;
        private String descriptiveText;
        private String endDate; //到期日期
        private List<ExtraDataInfo> extraData;
        private int id;
        /**
         * Only the value 1 is documented; any other value, including the default 0, is not marked
         * here as bought.
         */
        private int isBuyed; //1已购买
        private String name;
        private List<RewardListInfo> rewardList;

        public List<BuyListInfo> getBuyList() {
            return buyList;
        }

        public String getBuyedDescriptiveText() {
            return buyedDescriptiveText;
        }

        public int getCssType() {
            return cssType;
        }

        public String getDescriptiveText() {
            return descriptiveText;
        }

        public String getEndDate() {
            return endDate;
        }

        public List<ExtraDataInfo> getExtraData() {
            return extraData;
        }

        public int getId() {
            return id;
        }

        public int getIsBuyed() {
            return isBuyed;
        }

        public String getName() {
            return name;
        }

        public List<RewardListInfo> getRewardList() {
            return rewardList;
        }

        /**
         * If any element type held in these lists did not implement Serializable, writing the card
         * as an extra would throw NotSerializableException.
         */
        public static class BuyListInfo implements Serializable {
            /**
             * amount and originalAmount stay as the server's text, so no floating-point rounding
             * happens here; day and id are ints.
             */
            private String amount;
            private int day;
            private int id;
            private String originalAmount;

            public String getAmount() {
                return amount;
            }

            public int getDay() {
                return day;
            }

            public int getId() {
                return id;
            }

            public String getOriginalAmount() {
                return originalAmount;
            }
        }

        /**
         * Pairs an amount text with an img string for one extra item of the card.
         */
        public static class ExtraDataInfo implements Serializable {
            private String amount;
            private String img;

            public String getAmount() {
                return amount;
            }

            public String getImg() {
                return img;
            }
        }

        /**
         * Same name, num and unit shape as AiwanDetailBean's DataInfo, but declared here so it can
         * be Serializable.
         */
        public static class RewardListInfo implements Serializable {
            private String name;
            private String num;
            private String unit;

            public String getName() {
                return name;
            }

            public String getNum() {
                return num;
            }

            public String getUnit() {
                return unit;
            }
        }
    }
}
