/*
 * Lists the user's coupons of one type. The type goes into the arguments bundle in the constructor
 * and is read back in initData. It is then passed to both CouponsAdapter and getReceivedList, so
 * the rows and the request agree on it. An empty result is handled by the adapter's empty view
 * rather than by toggling the placeholder views.
 */
package com.valrevo.box.fragment;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrevo.box.R;
import com.valrevo.box.adapter.CouponsAdapter;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.CouponBean;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.mvp.http.UserInfoModul;

public class CouponsFragment extends BaseFragment {

    private RecyclerView rv;
    private LinearLayout ll_null;
    private ImageView img_nodata_pic;
    private TextView tv_nodata_hint;
    private CouponsAdapter couponsAdapter;
    /**
     * The coupon type given to the adapter and to the request. It stays 0 when the fragment was
     * built without arguments.
     */
    private int mType;

    /**
     * Used on recreation by the system; mType is then read back from the arguments.
     */
    public CouponsFragment() {
    }

    /**
     * Stores the type under "type", the key initData reads.
     */
    public CouponsFragment(int type) {
        this.mType = type;
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        setArguments(bundle);
    }

    @Override
    public void initView() {
        rv = rootView.findViewById(R.id.rv);
        ll_null = rootView.findViewById(R.id.ll_null);
        img_nodata_pic = rootView.findViewById(R.id.img_nodata_pic);
        tv_nodata_hint = rootView.findViewById(R.id.tv_nodata_hint);
    }

    @Override
    public void initData() {
        // The argument value overrides the field before the adapter is built, so the adapter
        // always gets the final type.
        if (getArguments() != null) {
            mType = getArguments().getInt("type");
        }
        couponsAdapter = new CouponsAdapter(mType);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(couponsAdapter);
        // The empty view is registered before the request starts, so it is already in place when
        // the response arrives.
        couponsAdapter.setEmptyView(R.layout.default_no_data);
        getCouponsData();
    }

    @Override
    public void initViewListener() {

    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.layout_recycleview;
    }

    @Override
    public void setViewClick(int id) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dimissLoading() {

    }

    /**
     * 网络请求优惠券数据
     */
    public void getCouponsData() {
        UserInfoModul.getInstance().getReceivedList(mType)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<CouponBean>() {
                    @Override
                    public void onSuccess(CouponBean couponBean) {
                        // The server list replaces all of the adapter's current rows.
                        couponsAdapter.setList(couponBean.getData());
                    }

                    @Override
                    public void onFail(BaseBean baseBean) {

                    }
                });
    }
}
