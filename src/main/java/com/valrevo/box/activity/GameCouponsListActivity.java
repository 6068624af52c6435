/*
 * Lists the vouchers for one game and lets the user claim them. initData reads gameAlias from the
 * launching Intent, attaches CouponsAdapter to the shared recycler layout and calls
 * getCouponsList, which fills the adapter or shows an empty layout. Tapping a row's btn_get calls
 * voucherReceive. On success it marks the row claimed in mCouponList, redraws the row and sets
 * RESULT_OK for the caller.
 */
package com.valrevo.box.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.hjq.toast.Toaster;
import com.valrevo.box.R;
import com.valrevo.box.adapter.CouponsAdapter;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.CouponBean;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.mvp.http.UserInfoModul;
import com.valrevo.box.utils.LogUtil;

import java.util.List;

public class GameCouponsListActivity extends BaseActivity {

    private ImageView img_return;
    private TextView tv_title;
    private RecyclerView rv_game_coupons;
    private CouponsAdapter gameCouponsAdapter;
    /**
     * This is null if the launching Intent has no gameAlias extra; it is passed unchanged to both
     * requests.
     */
    private String gameAlias;
    /**
     * This is the same list object the adapter holds after setList, so changing an item's state
     * here is what notifyItemChanged redraws. It is assigned only when the response has at least
     * one voucher.
     */
    private List<CouponBean.DataBean> mCouponList;

    @Override
    public void initView() {
        img_return = findViewById(R.id.img_return);
        tv_title = findViewById(R.id.tv_title);
        rv_game_coupons = findViewById(R.id.rv_common);
    }

    @Override
    public void initData() {
        gameAlias = getIntent().getStringExtra("gameAlias");
        tv_title.setText("代金券");
        rv_game_coupons.setLayoutManager(new LinearLayoutManager(this));
        gameCouponsAdapter = new CouponsAdapter(0);
        rv_game_coupons.setAdapter(gameCouponsAdapter);
        getCouponsList();
    }

    @Override
    public void initListener() {
        img_return.setOnClickListener(this);
        gameCouponsAdapter.addChildClickViewIds(R.id.btn_get);//按钮点击事件
        gameCouponsAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                CouponBean.DataBean dataBean = (CouponBean.DataBean) adapter.getItem(position);
                // State 2 is the claimed state set by voucherReceive, so a second tap on a claimed
                // voucher sends no request.
                if (dataBean.getState() == 2) return;
                voucherReceive(dataBean, position);
            }
        });
        gameCouponsAdapter.setOnItemClickListener((adapter, view, position) -> {
            LogUtil.d("CouponsAdapter position = " + position);
        });
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dimissLoading() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_recyclerview;
    }

    @Override
    public void setViewClick(int vId) {
        if (vId == R.id.img_return) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public void getCouponsList() {
        // Both requests use the RxJavaRetryWhere retry policy before being composed with
        // observableIO2Main; failures end in an empty onFail, so no message or change is shown.
        UserInfoModul.getInstance().getVoucherList(gameAlias).retryWhen(new RxJavaRetryWhere()).compose(RxSchedulers.observableIO2Main()).subscribe(new RxObserver<CouponBean>() {
            @Override
            public void onSuccess(CouponBean couponBean) {
                // A null or empty data list shows the default_coupon layout instead of rows and
                // leaves mCouponList unset.
                if (couponBean.getData() == null || couponBean.getData().size() <= 0) {
                    gameCouponsAdapter.setEmptyView(R.layout.default_coupon);
                } else {
                    mCouponList = couponBean.getData();
                    gameCouponsAdapter.setList(mCouponList);
                }
            }

            @Override
            public void onFail(BaseBean baseBean) {

            }
        });
    }


    /**
     * position is the adapter index captured at tap time. It indexes mCouponList, which is
     * non-null here because rows exist only after a non-empty list was set.
     */
    public void voucherReceive(CouponBean.DataBean dataBean, int position) {
        UserInfoModul.getInstance().
                voucherReceive(gameAlias, dataBean.getId(), dataBean.getVoucherDescType()).retryWhen(new RxJavaRetryWhere()).compose(RxSchedulers.observableIO2Main()).subscribe(new RxObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                Toaster.showLong("领取成功，可到“我的卡券”页面查看");
                // Setting state 2 makes the click guard skip this voucher from now on, and
                // notifyItemChanged redraws only that row.
                mCouponList.get(position).setState(2);
                gameCouponsAdapter.notifyItemChanged(position);
                // RESULT_OK tells the caller that at least one voucher was claimed while this
                // screen was open.
                setResult(Activity.RESULT_OK);
            }

            @Override
            public void onFail(BaseBean baseBean) {

            }
        });
    }


}
