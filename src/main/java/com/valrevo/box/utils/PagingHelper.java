/*
 * Drives paged loading for a BaseQuickAdapter list, with optional pull-to-refresh. A refresh
 * resets the shared PageInfo, then calls the before-consumer and the load consumer. A load-more
 * from the adapter calls only the load consumer, with the current PageInfo. The caller fetches
 * that page and passes the rows back to adapterLoadData. adapterLoadData replaces or appends rows,
 * sets the empty view and the load-more state, re-enables load-more and advances the page.
 */
package com.valrevo.box.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valrevo.box.R;
import com.valrevo.box.bean.PageInfo;

import java.util.List;

public class PagingHelper {

    private Context mContext;

    /**
     * Both consumers receive this same instance. It changes only through reset and nextPage.
     */
    private PageInfo mPageInfo = new PageInfo();
    private BaseQuickAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private MyUtils.Consumer<PageInfo> mConsumer;
    private MyUtils.Consumer<PageInfo> mConsumerBefore;
    /**
     * Every constructor sets this to 5. A page with fewer rows than this is treated as the last
     * page.
     */
    private int mPageSize;
    /**
     * When this is false, a full page still ends load-more and the page number is not advanced.
     */
    private boolean mPagingEnable = true;


    /**
     * 带下拉刷新和加载更多的分页工具
     */
    public PagingHelper(Context mContext, BaseQuickAdapter mAdapter, SwipeRefreshLayout mSwipeRefreshLayout, MyUtils.Consumer<PageInfo> consumer, MyUtils.Consumer<PageInfo> consumerBefore) {
        this.mContext = mContext;
        this.mAdapter = mAdapter;
        this.mSwipeRefreshLayout = mSwipeRefreshLayout;
        this.mConsumer = consumer;
        this.mConsumerBefore = consumerBefore;

        mPageSize = 5;

        initRefreshLayout(mContext);
        initLoadMore();
    }

    /**
     * 带下拉刷新和加载更多的分页工具
     */
    public PagingHelper(Context mContext, BaseQuickAdapter mAdapter, SwipeRefreshLayout mSwipeRefreshLayout, MyUtils.Consumer<PageInfo> consumer, MyUtils.Consumer<PageInfo> consumerBefore, boolean loadMoreIfNotFullPage) {
        this.mContext = mContext;
        this.mAdapter = mAdapter;
        this.mSwipeRefreshLayout = mSwipeRefreshLayout;
        this.mConsumer = consumer;
        this.mConsumerBefore = consumerBefore;

        mPageSize = 5;

        initRefreshLayout(mContext);
        initLoadMore(loadMoreIfNotFullPage);
    }

    /**
     * This variant has no SwipeRefreshLayout. The null checks in initRefreshLayout, refresh and
     * adapterLoadData skip all spinner handling for it.
     */
    public PagingHelper(Context context, BaseQuickAdapter baseQuickAdapter, MyUtils.Consumer<PageInfo> consumer, MyUtils.Consumer<PageInfo> consumerBefore) {
        this.mContext = context;
        this.mAdapter = baseQuickAdapter;
        this.mConsumer = consumer;
        this.mConsumerBefore = consumerBefore;

        mPageSize = 5;

        initRefreshLayout(mContext);
        initLoadMore();
    }

    public boolean isFirstPage() {
        return mPageInfo.isFirstPage();
    }

    public int getPage() {
        return mPageInfo.page;
    }

    public void nextPage() {
        mPageInfo.nextPage();
    }

    public void resetPage() {
        mPageInfo.reset();
    }

    private void initRefreshLayout(Context context) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(context, R.color.sybox_theme));
            mSwipeRefreshLayout.setOnRefreshListener(() -> refresh(true));
        }
    }

    public void refresh(boolean bool) {
        if (mSwipeRefreshLayout != null && !mSwipeRefreshLayout.isRefreshing()) mSwipeRefreshLayout.setRefreshing(bool);
        mAdapter.removeEmptyView();
        // Load-more stays off until adapterLoadData turns it back on, so scrolling cannot start a
        // load-more while the reset page is being fetched.
        mAdapter.getLoadMoreModule().setEnableLoadMore(false);
        mPageInfo.reset();
        requestBefore();
        request();
    }

    private void requestBefore() {
        if (mConsumerBefore != null) {
            mConsumerBefore.accept(mPageInfo);
        }
    }

    private void request() {
        if (mConsumer != null) {
            mConsumer.accept(mPageInfo);
        }
    }


    private void initLoadMore() {
        // A load-more requests the current page without the before-consumer and without a reset.
        // The previous adapterLoadData call has already advanced the page.
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(this::request);
        mAdapter.getLoadMoreModule().setAutoLoadMore(true);
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    private void initLoadMore(boolean loadMoreIfNotFullPage) {
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(this::request);
        mAdapter.getLoadMoreModule().setAutoLoadMore(true);
        // When true, load-more may trigger even if the rows do not fill the list. The other
        // constructors pass false.
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(loadMoreIfNotFullPage);
    }

    /**
     * 用于无数据状态的适配器加载
     *
     * @param list
     * @param nodataLayoutId
     */
    public <T> void adapterLoadData(List<T> list, int nodataLayoutId) {
        adapterLoadData(list, nodataLayoutId, 0, "");
    }

    /**
     * 用于无数据状态的适配器加载，nodataLayoutId为-1时不设置空布局
     *
     * @param list
     * @param nodataLayoutId
     */
    public <T> void adapterLoadData(List<T> list, int nodataLayoutId, int imgResId, String text) {
        // A value of -1 means no empty view. Otherwise the layout is inflated with no parent, and
        // it must contain tv_nodata_hint whenever text is non-empty.
        View itemView = nodataLayoutId == -1 ? null : LayoutInflater.from(mContext).inflate(nodataLayoutId, null, false);
        if (itemView != null && !TextUtils.isEmpty(text)) {
            TextView textView = itemView.findViewById(R.id.tv_nodata_hint);
            textView.setText(text);
        }
        if (itemView != null && imgResId != 0) {
            try {
                // Failures here, such as a layout without img_nodata_pic, are caught and printed,
                // so the rest of the load still runs.
                ImageView imageView = itemView.findViewById(R.id.img_nodata_pic);
                imageView.setImageResource(imgResId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one. The spinner stops one second later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }, 1000);
        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        // This check happens before nextPage below: the first page replaces the list and later
        // pages append.
        if (isFirstPage()) {
            mAdapter.setList(list);
        } else {
            mAdapter.addData(list);
        }

        if (nodataLayoutId != -1 && list.size() == 0) {
            mAdapter.setEmptyView(itemView);
            mAdapter.getLoadMoreModule().loadMoreComplete();
            mAdapter.getLoadMoreModule().loadMoreEnd(true);
        } else {
            // A short page ends paging; for example, 3 rows against a size of 5 calls loadMoreEnd.
            // This branch also ends load-more for an empty list when nodataLayoutId is -1.
            if (list.size() < mPageSize) {
                mAdapter.getLoadMoreModule().loadMoreEnd(true);
            } else {
                if (mPagingEnable) {
                    mAdapter.getLoadMoreModule().loadMoreComplete();
                } else {
                    mAdapter.getLoadMoreModule().loadMoreEnd(true);
                }
            }
        }

        // Trace: a first page of 5 rows is set, load-more stays open and the page advances. A
        // following page of 3 rows is appended, load-more ends and the page advances again. An
        // empty page never advances.
        if (mPagingEnable) {
            if (list.size() != 0) {
                nextPage();
            }
        }
    }

    public void setPagingEnable(boolean pagingEnable) {
        mPagingEnable = pagingEnable;
    }

    public void release() {
        // After this call, refresh and adapterLoadData would dereference null fields, so release
        // must be the last call. request simply does nothing.
        mPageInfo = null;
        mAdapter = null;
        mSwipeRefreshLayout = null;
        mConsumer = null;
        mConsumerBefore = null;
    }
}
