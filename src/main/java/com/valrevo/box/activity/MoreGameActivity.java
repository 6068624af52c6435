/*
 * Loads one page of games for the category passed in the launching intent and shows them in a list
 * that can be pulled to refresh. initData reads the title and category, builds the adapter and a
 * PagingHelper whose refresh callback re-runs request(). request() fetches through GameInfoModul
 * with retries and hands the result to the PagingHelper on the main thread. Tapping a row opens
 * the game detail screen for that game.
 */
package com.valrevo.box.activity;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hjq.toast.Toaster;
import com.valrevo.box.R;
import com.valrevo.box.adapter.SubCategoryAdapter;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.GameListBean;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.mvp.http.GameInfoModul;
import com.valrevo.box.utils.PagingHelper;

public class MoreGameActivity extends BaseActivity {
    private PagingHelper pagingHelper;
    private RecyclerView categoryRv;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SubCategoryAdapter moreAdapter;
    private TextView tv_title;
    /**
     * Category taken from the "jump_page_flag" extra; 0 is both the default and the value treated
     * as no category.
     */
    private int mGameType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_game_more;
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        categoryRv = (RecyclerView) findViewById(R.id.rv);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.src_category);
    }

    @Override
    public void initData() {
        String page_title = getIntent().getStringExtra("page_title");
        tv_title.setText(page_title);
        mGameType = getIntent().getIntExtra("jump_page_flag", 0);
        // A missing or zero category shows a toast and closes the screen.
        if (mGameType == 0) {
            Toaster.show("游戏分类不存在，请联系客服！");
            finish();
        }

        moreAdapter = new SubCategoryAdapter(R.layout.item_recom_game_select, 3);
        moreAdapter.setSelectItem(0);
        categoryRv.setLayoutManager(new LinearLayoutManager(this));
        categoryRv.setAdapter(moreAdapter);
        // The lambda ignores its argument, so every refresh repeats the same single request.
        pagingHelper = new PagingHelper(this, moreAdapter, mSwipeRefreshLayout, requestLoadData -> {
            request();
        }, null);
        // Paging is turned off, so the one response fills the whole list.
        pagingHelper.setPagingEnable(false);

        request();
    }

    @Override
    public void initListener() {
        findViewById(R.id.img_return).setOnClickListener(this);

        //点击条目进入游戏详情
        moreAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The adapter holds GameListBean.DataBean items, so the cast matches what request()
            // loads.
            GameListBean.DataBean dataBean = (GameListBean.DataBean) adapter.getItem(position);
            Intent intentDetail = new Intent(MoreGameActivity.this, GameDetailsActivity.class);
            // The id is sent as a string under "gameAlias", together with the package name.
            intentDetail.putExtra("gameAlias", String.valueOf(dataBean.getId()));
            intentDetail.putExtra("packageName", dataBean.getPackage_name());
            startActivity(intentDetail);
        });
    }

    @Override
    public void setViewClick(int id) {
        switch (id) {
            case R.id.img_return:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Releases the paging helper, then clears the download callbacks held by the adapter's holders
     * before dropping the adapter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pagingHelper != null) {
            pagingHelper.release();
        }
        moreAdapter.clearHolderDownloadCallback();
        moreAdapter = null;
    }

    private void request() {
        // Fetch and retry run on the IO scheduler; the observer runs on the main thread, where the
        // adapter may be touched.
        GameInfoModul.getInstance()
                .getMoreGame(mGameType, 15)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<GameListBean>() {
                    @Override
                    public void onSuccess(final GameListBean respData) {
                        // default_no_data is passed along with the list so the helper has a layout
                        // to use for the no-data case.
                        pagingHelper.adapterLoadData(respData.getData(), R.layout.default_no_data);
                    }

                    // Failures are ignored, so the list keeps whatever it showed before.
                    @Override
                    public void onFail(BaseBean bean) {

                    }
                });
    }

    @Override
    public void dimissLoading() {

    }

    @Override
    public void showLoading() {

    }
}
