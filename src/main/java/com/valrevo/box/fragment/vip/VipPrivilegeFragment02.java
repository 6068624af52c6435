/*
 * Shows two lists of VIP gift vouchers for one privilege and lets the user claim entries from the
 * first list. initData chooses by privilege key. Key 0 uses GiftVoucherAdapter with the tips row
 * shown and calls getVoucherList; key 1 uses GiftVoucher2Adapter with the tips row hidden and
 * calls getVoucherList2; other keys set up nothing. rv_01 shows the current list and rv_02 the
 * next list. initViewListener wires the first adapter's claim button to receiveVouchere, which on
 * success reloads the matching list and posts ModifyUserInfoEvent on RxBus. initData must run
 * before initViewListener, because the listener code uses adapters created there.
 */
package com.valrevo.box.fragment.vip;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.hjq.toast.Toaster;
import com.hwangjr.rxbus.RxBus;
import com.valrevo.box.R;
import com.valrevo.box.adapter.vip.GiftVoucher2Adapter;
import com.valrevo.box.adapter.vip.GiftVoucherAdapter;
import com.valrevo.box.adapter.vip.VipCoinAdapter;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.vip.VipCoinListBean;
import com.valrevo.box.bean.vip.VipInitBean;
import com.valrevo.box.bean.vip.VipVoucherList2Bean;
import com.valrevo.box.bean.vip.VipVoucherListBean;
import com.valrevo.box.fragment.BaseFragment;
import com.valrevo.box.hander.event.ModifyUserInfoEvent;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.mvp.http.ActivitiesModul;
import com.valrevo.box.mvp.http.UserInfoModul;

/**
 * @describe 特权列表项
 */
public class VipPrivilegeFragment02 extends BaseFragment {
    /**
     * Its key selects which voucher request and adapter pair are used; when it is null, initData
     * and initViewListener return at once.
     */
    private VipInitBean.DataBean.PrivilegeBean mPrivilegeBean;

    private LinearLayout ll_tips;
    private TextView tv_null;
    private RecyclerView rv_01;
    private RecyclerView rv_02;

    /**
     * At most one pair of these is created per fragment: the GiftVoucherAdapter pair for key 0 or
     * the GiftVoucher2Adapter pair for key 1. The adapter numbered 1 feeds rv_01 and the one
     * numbered 2 feeds rv_02.
     */
    private GiftVoucherAdapter giftVoucherAdapter1;
    private GiftVoucherAdapter giftVoucherAdapter2;
    private GiftVoucher2Adapter giftVoucher2Adapter1;
    private GiftVoucher2Adapter giftVoucher2Adapter2;
    private VipCoinAdapter vipCoinAdapter1;
    private VipCoinAdapter vipCoinAdapter2;

    public VipPrivilegeFragment02() {

    }

    /**
     * The bean should be set before initData and initViewListener run, since both load and bind
     * nothing without it. The no-argument constructor leaves it null.
     */
    public VipPrivilegeFragment02(VipInitBean.DataBean.PrivilegeBean mPrivilegeBean) {
        this.mPrivilegeBean = mPrivilegeBean;
    }

    @Override
    public void initView() {
        rv_01 = rootView.findViewById(R.id.rv_01);
        rv_02 = rootView.findViewById(R.id.rv_02);

        ll_tips = rootView.findViewById(R.id.ll_tips);
        tv_null = rootView.findViewById(R.id.tv_null);
    }

    @Override
    public void initData() {
        // Returns before touching any view when no bean was supplied, so the no-argument
        // constructor leaves both lists empty.
        if (mPrivilegeBean == null) {
            return;
        }
        // Each branch gives both RecyclerViews a vertical LinearLayoutManager and a fresh adapter
        // before requesting data, so the onSuccess handler has adapters to fill.
        if (mPrivilegeBean.getKey() == 0) {
            ll_tips.setVisibility(View.VISIBLE);
            // 礼券
            giftVoucherAdapter1 = new GiftVoucherAdapter();
            rv_01.setLayoutManager(new LinearLayoutManager(mContext));
            rv_01.setAdapter(giftVoucherAdapter1);

            giftVoucherAdapter2 = new GiftVoucherAdapter();
            rv_02.setLayoutManager(new LinearLayoutManager(mContext));
            rv_02.setAdapter(giftVoucherAdapter2);

            getVoucherList();
        } else if (mPrivilegeBean.getKey() == 1){
            ll_tips.setVisibility(View.GONE);

            giftVoucher2Adapter1 = new GiftVoucher2Adapter();
            rv_01.setLayoutManager(new LinearLayoutManager(mContext));
            rv_01.setAdapter(giftVoucher2Adapter1);

            giftVoucher2Adapter2 = new GiftVoucher2Adapter();
            rv_02.setLayoutManager(new LinearLayoutManager(mContext));
            rv_02.setAdapter(giftVoucher2Adapter2);

            getVoucherList2();
        }
    }

    @Override
    public void initViewListener() {
        if (mPrivilegeBean == null) {
            return;
        }
        // Only the first adapter of each pair gets the btn_get child click, so items in the next
        // list on rv_02 cannot be claimed from here. The cast must match the adapter's item type:
        // VipVoucherListBean items for key 0 and VipVoucherList2Bean items for key 1.
        if (mPrivilegeBean.getKey() == 0) {
            giftVoucherAdapter1.addChildClickViewIds(R.id.btn_get);
            giftVoucherAdapter1.setOnItemChildClickListener((adapter, view, position) -> {
                VipVoucherListBean.DataBean.VoucherListBean item = (VipVoucherListBean.DataBean.VoucherListBean) adapter.getItem(position);
                // 0礼券
                receiveVouchere(item.getId(), item.getVoucherDescType(), 0);
            });
        } else if (mPrivilegeBean.getKey() == 1){
            giftVoucher2Adapter1.addChildClickViewIds(R.id.btn_get);
            giftVoucher2Adapter1.setOnItemChildClickListener((adapter, view, position) -> {
                VipVoucherList2Bean.DataBean.VoucherListBean item = (VipVoucherList2Bean.DataBean.VoucherListBean) adapter.getItem(position);
                //  1礼券
                receiveVouchere(item.getId(), item.getVoucherDescType(), 1);
            });
        }
    }

    @Override
    public void setViewClick(int view) {

    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_vip_privilege_02;
    }


    /**
     * 获取礼券列表
     */
    public void getVoucherList() {
        ActivitiesModul.getInstance().getVipVoucherList()
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<VipVoucherListBean>() {
                    @Override
                    public void onSuccess(VipVoucherListBean bean) {
                        // A non-empty current list fills rv_01. An empty one leaves rv_01 as it
                        // was and shows tv_null with the silver-tier notice instead. The next list
                        // is set on rv_02 in both cases.
                        if (bean.getData().getVoucherList().size() > 0) {
                            giftVoucherAdapter1.setList(bean.getData().getVoucherList());
                        } else {
                            tv_null.setVisibility(View.VISIBLE);
                            tv_null.setText("白银及以上VIP会员专享。");
                        }
                        giftVoucherAdapter2.setList(bean.getData().getNextVoucherList());
                    }

                    // Failures are ignored, so the lists keep whatever they showed before.
                    @Override
                    public void onFail(BaseBean bean) {

                    }
                });
    }

    /**
     * 获取礼券列表
     */
    public void getVoucherList2() {
        ActivitiesModul.getInstance().getVipVoucherList2()
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<VipVoucherList2Bean>() {
                    @Override
                    public void onSuccess(VipVoucherList2Bean bean) {
                        // Follows the same rule as getVoucherList, but fills the
                        // GiftVoucher2Adapter pair and shows the bronze-tier notice when the
                        // current list is empty.
                        if (bean.getData().getVoucherList().size() > 0) {
                            giftVoucher2Adapter1.setList(bean.getData().getVoucherList());
                        } else {
                            tv_null.setVisibility(View.VISIBLE);
                            tv_null.setText("青铜及以上VIP会员专享。");
                        }
                        giftVoucher2Adapter2.setList(bean.getData().getNextVoucherList());
                    }

                    @Override
                    public void onFail(BaseBean bean) {

                    }
                });
    }

    /**
     * 获取K币
     */
    public void getVipCoinList() {
        ActivitiesModul.getInstance().getVipCoinList()
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<VipCoinListBean>() {
                    @Override
                    public void onSuccess(VipCoinListBean bean) {
                        // An empty current list shows the bronze-tier notice. The next list is set
                        // only when it has entries, so an empty one leaves vipCoinAdapter2 with
                        // its previous items.
                        if (bean.getData().getList().size() > 0) {
                            vipCoinAdapter1.setList(bean.getData().getList());
                        } else {
                            tv_null.setVisibility(View.VISIBLE);
                            tv_null.setText("青铜及以上VIP会员专享。");
                        }
                        if (bean.getData().getNext().size() > 0) {
                            vipCoinAdapter2.setList(bean.getData().getNext());
                        }
                    }

                    @Override
                    public void onFail(BaseBean bean) {

                    }
                });
    }

    /**
     * VIP 领取礼券
     */
    public void receiveVouchere(int voucherId, int voucherDescType, int type) {
        // The first argument is always the fixed string "0"; voucherId and voucherDescType come
        // from the clicked item.
        UserInfoModul.getInstance().voucherReceive("0", voucherId, voucherDescType)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        Toaster.showLong("领取成功");
                        // type selects the list to reload. A claim from the key-1 adapter passes 1
                        // and reloads through getVoucherList2; any other value reloads through
                        // getVoucherList. ModifyUserInfoEvent is then posted on RxBus for any
                        // registered subscribers.
                        if (type == 1) {
                            getVoucherList2();
                        } else {
                            getVoucherList();
                        }
                        RxBus.get().post(new ModifyUserInfoEvent());
                    }

                    @Override
                    public void onFail(BaseBean bean) {

                    }
                });
    }

    /**
     * VIP 领取K币
     */
    public void receiveCoin(int coinId) {
        ActivitiesModul.getInstance().getVipCoin(coinId)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        // After a successful coin claim, the coin lists are requested again and
                        // ModifyUserInfoEvent is posted, as in the voucher claim flow. A failed
                        // claim is ignored.
                        Toaster.showLong("领取成功");
                        getVipCoinList();
                        RxBus.get().post(new ModifyUserInfoEvent());
                    }

                    @Override
                    public void onFail(BaseBean bean) {

                    }
                });
    }


    /**
     * Left empty, so no loading indicator appears while the requests run.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void dimissLoading() {

    }
}
