/*
 * Shows the user's notifications with read tracking, bulk clear, and an edit mode for selecting
 * and deleting items. NewsActivity is the view for NewsPresenter: it attaches the presenter, asks
 * it for the list, and the presenter calls back setNewsInfo, setUnreadNews, readNewsResult and
 * delNewsResult. Edit mode is held in isEdit and toggled through notifyEditState, which also shows
 * or hides the bottom bar holding select-all, cancel and confirm. Selection lives on each list
 * item and in the adapter's check map, and setAllCheckView keeps the select-all icon in line with
 * it.
 */
package com.valrevo.box.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.valrevo.box.R;
import com.valrevo.box.adapter.news.NewsAdapter;
import com.valrevo.box.bean.news.NewsListBean;
import com.valrevo.box.mvp.presenter.NewsPresenter;
import com.valrevo.box.mvp.view.NewsView;
import com.valrevo.box.utils.PagingHelper;
import com.valrevo.box.view.LoadingDialog2;

import java.util.List;

public class NewsActivity extends BaseActivity implements NewsView {

    public NewsPresenter mPresenter;
    private TextView tv_title, tv_text, tv_new_news;
    private LoadingDialog2 loadingDialog;
    private LinearLayout ll_news;
    private ConstraintLayout cl_checked;
    private RecyclerView rv_news;
    private PagingHelper pagingHelper;
    private NewsAdapter newsAdapter;
    private ImageView img_select;
    /**
     * True while edit mode is on; notifyEditState receives the current value and sets the
     * opposite.
     */
    private boolean isEdit = false;
    /**
     * Cached result of isAllCheck, refreshed by setAllCheckView and read by the select-all button.
     */
    private boolean isCheckedAll = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_news;
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_text = (TextView) findViewById(R.id.tv_text);
        ll_news = (LinearLayout) findViewById(R.id.ll_news);
        tv_new_news = (TextView) findViewById(R.id.tv_new_news);
        rv_news = (RecyclerView) findViewById(R.id.rv_news);
        cl_checked = (ConstraintLayout) findViewById(R.id.cl_checked);
        // The selection bar starts hidden and only shows in edit mode.
        cl_checked.setVisibility(View.GONE);
        img_select = (ImageView) findViewById(R.id.img_select);
    }

    @Override
    public void initData() {
        // The presenter is attached before the first request so its callbacks reach this view;
        // onDestroy detaches it.
        mPresenter = new NewsPresenter();
        mPresenter.attachView(this);
        tv_title.setText("消息通知");
        tv_text.setText("编辑");
        newsAdapter = new NewsAdapter();
        rv_news.setLayoutManager(new LinearLayoutManager(this));
        rv_news.setAdapter(newsAdapter);
        // No refresh layout is given; with paging off, getPage() stays where resetPage leaves it.
        pagingHelper = new PagingHelper(this, newsAdapter, null, requestLoadData -> request(), null);
        pagingHelper.setPagingEnable(false);

        request();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    @Override
    public void initListener() {
        findViewById(R.id.img_return).setOnClickListener(this);
        findViewById(R.id.img_clean).setOnClickListener(this);
        tv_text.setOnClickListener(this);
        img_select.setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);

        newsAdapter.setOnItemClickListener((adapter, view, position) -> {
            // While the adapter reports isEnter, plain taps do nothing, so selecting rows does not
            // open details.
            if (newsAdapter.isEnter()) {
                return;
            }
            final NewsListBean.ListDataBean info = (NewsListBean.ListDataBean) adapter.getItem(position);
            // The item is marked read locally before reporting it; readNewsResult then redraws
            // that row and refetches the count.
            if (!info.isIs_read()) {
                info.setIs_read(true);
                mPresenter.reportNewsRead(info.getId(), position);
            }

            mPresenter.jumpDetails(info, NewsActivity.this);
        });
        newsAdapter.addChildClickViewIds(R.id.check_box_delete_news);
        newsAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                // The tapped item is found again by id, then its selection is flipped both on the
                // item and in the adapter's check map, and the row is redrawn with the item as
                // payload.
                final NewsListBean.ListDataBean info = (NewsListBean.ListDataBean) adapter.getItem(i);
                final List<NewsListBean.ListDataBean> data = newsAdapter.getData();
                for (int index = 0; index < data.size(); index++) {
                    NewsListBean.ListDataBean item = data.get(index);
                    if (info.getId() == item.getId()) {
                        item.setSelect(!item.isSelect());
                        newsAdapter.setCheckMapByKey(String.valueOf(item.getId()), item.isSelect());
                        adapter.notifyItemChanged(index, item);
                        break;
                    }
                }
                setAllCheckView();
            }
        });
        //长按调用此方法，不会触发单击事件。
        newsAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int i) {
                return true;
            }
        });
    }

    @Override
    public void setViewClick(int id) {
        switch (id) {
            case R.id.img_return:
                finish();
                break;
            case R.id.img_clean:
                mPresenter.clearNewsRead();
                break;
            case R.id.tv_text:
                // Passing the current state toggles it: with isEdit false, edit mode turns on, the
                // bar shows and the label reads "取消编辑".
                notifyEditState(isEdit);
                break;
            case R.id.tv_cancel:
                notifyEditState(isEdit);
                break;
            case R.id.tv_confirm:
                // -1 marks a bulk delete, which delNewsResult answers by reloading from the first
                // page.
                mPresenter.deleteNews(newsAdapter.getCheckedNewList(), -1);
                break;
            case R.id.img_select:
                // Inverts the select-all state shown by the icon.
                doCheckAll(!isCheckedAll);
                break;
            default:
                break;
        }
    }

    @Override
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(this);
        }
        loadingDialog.show();
    }

    @Override
    public void dimissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setNewsInfo(NewsListBean newsListBean) {
        // The unread badge is updated from the same response before the list is filled.
        setUnreadNews(newsListBean);
        pagingHelper.adapterLoadData(newsListBean.getData().getData(), R.layout.default_no_news);
        // An empty list forces edit mode off and hides the edit button, so nothing can be
        // selected.
        if (newsListBean.getData().getData().size() == 0) {
            notifyEditState(true);
            tv_text.setVisibility(View.GONE);
        } else {
            tv_text.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setUnreadNews(NewsListBean newsListBean) {
        int unReadNum = newsListBean.getData().getNot_read();
        if (unReadNum > 0) {
            ll_news.setVisibility(View.VISIBLE);
            // The badge is capped: 150 shows "99+" and 5 shows "5".
            if (unReadNum > 99) {
                tv_new_news.setText("99+");
            } else {
                tv_new_news.setText(String.valueOf(unReadNum));
            }
        } else {
            ll_news.setVisibility(View.GONE);
        }
    }

    @Override
    public void readNewsResult(int position) {
        // -1 reloads from the first page; any other value redraws that row and refetches the
        // unread count.
        if (position == -1) {
            pagingHelper.resetPage();
            request();
        } else {
            newsAdapter.notifyItemChanged(position);
            mPresenter.getNewsCount();
        }
    }

    @Override
    public void delNewsResult(int position) {
        // -1 covers a bulk delete and reloads everything; otherwise just that row is removed and
        // the count refetched.
        if (position == -1) {
            pagingHelper.resetPage();
            request();
        } else {
            newsAdapter.removeAt(position);
            mPresenter.getNewsCount();
        }
    }

    private void request() {
        // Guards against calls made before initData has created the presenter and the paging
        // helper.
        if (mPresenter != null && pagingHelper != null) {
            mPresenter.getNewList(pagingHelper.getPage());
        }
    }

    /**
     * The argument is the current mode: true leaves edit mode, false enters it and clears every
     * selection through checkedAll(false).
     */
    public void notifyEditState(boolean isEditMode) {
        if (isEditMode) {
            tv_text.setText("编辑");
            cl_checked.setVisibility(View.GONE);
        } else {
            tv_text.setText("取消编辑");
            cl_checked.setVisibility(View.VISIBLE);
        }
        isEdit = !isEditMode;
        newsAdapter.editMode(isEdit);
        newsAdapter.checkedAll(isEditMode);
        setAllCheckView();
    }

    private void doCheckAll(boolean isCheck) {
        newsAdapter.checkedAll(isCheck);
        setAllCheckView();
    }

    /**
     * Called after each change in selection so that isCheckedAll and the icon agree with the
     * items.
     */
    public void setAllCheckView() {
        isCheckedAll = isAllCheck();
        if (isCheckedAll) {
            img_select.setImageResource(R.drawable.check_news_select);
        } else {
            img_select.setImageResource(R.drawable.check_news_unselect);
        }
    }

    /**
     * Returns true for an empty list, since no item is unselected.
     */
    private Boolean isAllCheck() {
        for (NewsListBean.ListDataBean item : newsAdapter.getData()) {
            if (item.isSelect() == false) {
                return false;
            }
        }
        return true;
    }
}
