/*
 * Holds two voucher lists, voucherList and nextVoucherList. Their entries reuse every field of a
 * coupon-list entry by extending CouponBean.DataBean without adding any.
 */
package com.valrevo.box.bean.vip;

import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.CouponBean;

import java.util.List;

public class VipVoucherList2Bean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Both lists share the VoucherListBean type, so code written for one works for the other.
         * The class has the same shape as VipVoucherListBean.
         */
        private List<VoucherListBean> nextVoucherList;
        private List<VoucherListBean> voucherList;

        public List<VoucherListBean> getNextVoucherList() {
            return nextVoucherList;
        }

        public List<VoucherListBean> getVoucherList() {
            return voucherList;
        }

        /**
         * Same fields as a coupon-list entry.
         */
        public static class VoucherListBean extends CouponBean.DataBean {
        }
    }
}
