/*
 * Lists the user's coin-mall exchange records for one record type. The type passed to the
 * constructor is stored both in a field and in the arguments bundle. initData reads it back from
 * the bundle, so a recreated fragment keeps it. The empty placeholder is shown first, and
 * getRecord replaces it with the list only when the server returns at least one record.
 */
package com.valrevo.box.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrevo.box.R;
import com.valrevo.box.adapter.coinmall.CoinmallRecordAdapter;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.coinmall.CoinmallRecordBean;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.mvp.http.ActivitiesModul;

public class CoinMallRecordFragment extends BaseFragment {

    private LinearLayout ll_null;
    private ImageView img_nodata_pic;
    private TextView tv_nodata_hint;
    private RecyclerView rv;
    private CoinmallRecordAdapter coinmallRecordAdapter;
    /**
     * The record type sent to getCoinGoodsLog. It stays 0 when the fragment was built without
     * arguments.
     */
    private int mType;

    /**
     * Used when the system recreates the fragment; mType is then read back from the arguments.
     */
    public CoinMallRecordFragment() {
    }

    /**
     * Stores the type under the key "type", which is the key initData reads back.
     */
    public CoinMallRecordFragment(int type) {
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
        // The argument value overrides the field. With no arguments the field keeps its current
        // value.
        if (getArguments() != null) {
            mType = getArguments().getInt("type");
        }
        coinmallRecordAdapter = new CoinmallRecordAdapter();
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(coinmallRecordAdapter);

        // The placeholder and its image and text are set before the request. The user therefore
        // sees it while the request is pending and after any failure.
        rv.setVisibility(View.GONE);
        ll_null.setVisibility(View.VISIBLE);
        img_nodata_pic.setImageResource(R.drawable.bg_default_income);
        tv_nodata_hint.setText("暂无兑换记录");
        //网络请求
        getRecord();
    }

    public void getRecord(){
        ActivitiesModul.getInstance().getCoinGoodsLog(mType)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<CoinmallRecordBean>() {
                    @Override
                    public void onSuccess(CoinmallRecordBean coinmallRecordBean) {
                        // A non-empty response replaces the adapter's rows and swaps the
                        // placeholder for the list.
                        if (coinmallRecordBean.getData().size() > 0){
                            coinmallRecordAdapter.setList(coinmallRecordBean.getData());
                            rv.setVisibility(View.VISIBLE);
                            ll_null.setVisibility(View.GONE);
                        }else {
                            // An empty response leaves the adapter's earlier rows in place but
                            // hidden.
                            rv.setVisibility(View.GONE);
                            ll_null.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFail(BaseBean baseBean) {
                        // A failure falls back to the same placeholder as an empty result.
                        rv.setVisibility(View.GONE);
                        ll_null.setVisibility(View.VISIBLE);
                    }
                });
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
}
