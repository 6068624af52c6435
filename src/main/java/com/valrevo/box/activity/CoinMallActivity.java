/*
 * Shows the coin mall as a two-column grid of goods fetched from ActivitiesModul, with the user's
 * two coin balances above it. initData builds the adapter and starts the first fetch. initListener
 * wires item taps to a details screen opened through an ActivityResultLauncher. An OK result from
 * that screen calls getCoinGoodsList again, which reloads both the list and the balances. Back and
 * record taps are routed through setViewClick.
 */
package com.valrevo.box.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valrevo.box.R;
import com.valrevo.box.adapter.coinmall.CoinGoodsAdapter;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.coinmall.CoinGoodsListBean;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.manager.DataManager;
import com.valrevo.box.mvp.http.ActivitiesModul;

/**
 * 商城界面
 */
public class CoinMallActivity extends BaseActivity {

    /**
     * Registered in initListener. The item click listener reads it only when a tap happens, which
     * is after registration.
     */
    private ActivityResultLauncher<Intent> goodsDetailsLauncher;

    private TextView tv_title, tv_coin_value, tv_givecoin_value;

    private RecyclerView rv_list;

    /**
     * Created in initData and dereferenced in initListener, so initData must run before
     * initListener.
     */
    private CoinGoodsAdapter coinGoodsAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_coin_mall;
    }

    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_coin_value = findViewById(R.id.tv_coin_value);
        tv_givecoin_value = findViewById(R.id.tv_givecoin_value);
        rv_list = findViewById(R.id.rv_list);
    }

    @Override
    public void initData() {
        tv_title.setText("商城");
        coinGoodsAdapter = new CoinGoodsAdapter();
        // A span count of 2 lays out two goods per row.
        rv_list.setLayoutManager(new GridLayoutManager(this, 2));
        rv_list.setAdapter(coinGoodsAdapter);
        // Placeholder shown while the adapter has no items, including before the first response
        // arrives.
        coinGoodsAdapter.setEmptyView(R.layout.default_gift);

        getCoinGoodsList();
    }

    @Override
    public void initListener() {
        findViewById(R.id.img_return).setOnClickListener(this);
        findViewById(R.id.tv_record).setOnClickListener(this);

        coinGoodsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                CoinGoodsListBean.DataBean dataBean = (CoinGoodsListBean.DataBean) adapter.getItem(position);

                Intent intent = new Intent(CoinMallActivity.this, CoinGoodsDetailsActivity.class);
                // Passes the goods id under "jump_page_flag" for the details screen to read.
                intent.putExtra("jump_page_flag", dataBean.getId());
                goodsDetailsLauncher.launch(intent);
            }
        });

        // Any result other than RESULT_OK, such as backing out, leaves the current list as it is.
        goodsDetailsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == RESULT_OK) {
                            getCoinGoodsList();
                        }
                    }
                });
    }

    @Override
    public void setViewClick(int id) {
        switch (id) {
            case R.id.img_return:
                finish();
                break;
            case R.id.tv_record:
                startActivity(new Intent(this, CoinMallRecordsActivity.class));
                break;
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dimissLoading() {

    }

    public void getCoinGoodsList() {
        // retryWhen resubscribes through RxJavaRetryWhere on error. observableIO2Main delivers the
        // result on the main thread, so the callbacks may touch views directly.
        ActivitiesModul.getInstance().getCoinGoodsList()
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<CoinGoodsListBean>() {
            @Override
            public void onSuccess(CoinGoodsListBean coinGoodsListBean) {
                // With an empty data list, setList is skipped, so the adapter keeps its current
                // items and only its empty view is swapped for the no-data layout.
                if (coinGoodsListBean.getData().size() > 0) {
                    coinGoodsAdapter.setList(coinGoodsListBean.getData());
                } else {
                    coinGoodsAdapter.setEmptyView(R.layout.default_no_data);
                }

                // The balances come from DataManager's user info, not from this response, and are
                // rewritten on each successful fetch.
                tv_coin_value.setText("平台币：" + DataManager.getInstance().getUserInfo().getCoin());
                tv_givecoin_value.setText("福利币：" + DataManager.getInstance().getUserInfo().getGiveCoin());
            }

            @Override
            public void onFail(BaseBean baseBean) {

            }
        });
    }
}
