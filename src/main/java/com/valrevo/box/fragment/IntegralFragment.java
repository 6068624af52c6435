/*
 * Fetches a goods list for the type given at construction and shows it in a two-column grid. The
 * request goes through ActivitiesModul, retries via RxJavaRetryWhere and is delivered on the main
 * thread. Tapping a cell opens IntegralGoodsActivity with that item's id, and a RESULT_OK return
 * posts IntegralCenterEvent on RxBus. initData creates the adapter that initViewListener and the
 * network callback both use, so it must run before them.
 */
package com.valrevo.box.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.RxBus;
import com.valrevo.box.R;
import com.valrevo.box.activity.IntegralGoodsActivity;
import com.valrevo.box.adapter.integral.IntegralGoodAdapter;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.integral.IGoodsListBean;
import com.valrevo.box.hander.event.IntegralCenterEvent;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.mvp.http.ActivitiesModul;


public class IntegralFragment extends BaseFragment {

    private RecyclerView rv;
    private IntegralGoodAdapter integralGoodAdapter;
    private int mType;
    private ImageView img_nodata_pic;
    private TextView tv_nodata_hint;
    private LinearLayout ll_null;

    //选中商品详情
    private ActivityResultLauncher<Intent> goodsDetailsLauncher;
    /**
     * The type is passed to getIntegralGoodsList to pick which goods list is fetched. It is kept in
     * the arguments too, so a fragment that the system recreates with the no-argument constructor
     * reads it back in initData.
     */
    public IntegralFragment(int type) {
        mType = type;
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        setArguments(bundle);
    }

    /**
     * Used when the system recreates the fragment; mType then comes from the saved arguments in
     * initData.
     */
    public IntegralFragment() {

    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.layout_recycleview;
    }

    @Override
    public void initView() {
        rv = (RecyclerView) rootView.findViewById(R.id.rv);
        ll_null = (LinearLayout) rootView.findViewById(R.id.ll_null);
        img_nodata_pic = (ImageView) rootView.findViewById(R.id.img_nodata_pic);
        tv_nodata_hint = (TextView) rootView.findViewById(R.id.tv_nodata_hint);
    }

    @Override
    public void initData() {
        // The arguments win over the constructor value; with none, mType keeps its current value,
        // 0 for a fragment built directly with the no-argument constructor.
        if (getArguments() != null) {
            mType = getArguments().getInt("type");
        }
        integralGoodAdapter = new IntegralGoodAdapter();
        // Two items per row.
        rv.setLayoutManager(new GridLayoutManager(mContext, 2));
        rv.setAdapter(integralGoodAdapter);
        getIntegralGoodsList();
    }

    @Override
    public void initViewListener() {
        //选中商品详情
        goodsDetailsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Only a RESULT_OK return from the goods screen posts IntegralCenterEvent; a
                // cancel or any other result code does nothing.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    RxBus.get().post(new IntegralCenterEvent());
                }
            }
        });

        // The clicked row is cast to IGoodsListBean.DataBean, which holds because setList in
        // getIntegralGoodsList is the only place items come from.
        integralGoodAdapter.setOnItemClickListener((adapter, view, position) -> {
            IGoodsListBean.DataBean item = (IGoodsListBean.DataBean) adapter.getItem(position);
            Intent intent = new Intent(getContext(), IntegralGoodsActivity.class);
            // The goods id travels under the "jump_page_flag" extra; launching through the
            // registered launcher routes the result back to the callback above.
            intent.putExtra("jump_page_flag", item.getId());
            goodsDetailsLauncher.launch(intent);
        });
    }

    @Override
    public void setViewClick(int viewId) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dimissLoading() {

    }

    /**
     * Requests the goods list for mType and switches to the main thread before the callbacks touch
     * the adapter.
     */
    public void getIntegralGoodsList(){
        ActivitiesModul.getInstance().getIntegralGoodsList(mType)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<IGoodsListBean>() {
                    @Override
                    public void onSuccess(IGoodsListBean bean) {
                        // A non-empty list replaces the adapter contents; an empty one installs
                        // default_no_data as the empty view instead. The response must carry a
                        // data list, even if it is empty.
                        if (bean.getData().size() > 0) {
                            integralGoodAdapter.setList(bean.getData());
                        } else {
                            integralGoodAdapter.setEmptyView(R.layout.default_no_data);
                        }
                    }

                    @Override
                    public void onFail(BaseBean bean) {

                    }
                });
    }
}
