/*
 * Two-pane category screen: a list of main categories beside a paged list of that category's
 * games. initData attaches a CategoryPresenter and requests page 1 of categories.
 * setMainCategoryData prepends an all-games entry, colors every category at random, picks the
 * current one and requests its games. Those games arrive in setSubCategoryData and pass through
 * PagingHelper, whose consumers call request and setCategoryColor using the shared
 * currMainCategory. onDestroyView nulls the adapters and helper, and each presenter callback
 * returns early on null, so late responses are dropped.
 */
package com.valrevo.box.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valrevo.box.R;
import com.valrevo.box.activity.GameDetailsActivity;
import com.valrevo.box.adapter.MainCategoryAdapter;
import com.valrevo.box.adapter.SubCategoryAdapter;
import com.valrevo.box.bean.ClassifyBean;
import com.valrevo.box.bean.GameListBean;
import com.valrevo.box.bean.PageInfo;
import com.valrevo.box.mvp.presenter.CategoryPresenter;
import com.valrevo.box.mvp.view.CategoryMainView;
import com.valrevo.box.utils.MyUtils;
import com.valrevo.box.utils.PagingHelper;
import com.valrevo.box.utils.ResourceIdUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 分类
 */
public class CategoryFragment extends BaseFragment implements CategoryMainView.CategoryView {
    SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mainlist, categoryRv;
    private TextView tv_category_name;
    private View v_category_color;
    private MainCategoryAdapter mainAdapter;
    private SubCategoryAdapter moreAdapter;
    /**
     * Stays null until categories arrive. While it is null, request only stops the refresh
     * spinner.
     */
    ClassifyBean.Classify currMainCategory;
    private PagingHelper pagingHelper;

    private CategoryPresenter presenter;

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_category;
    }

    @Override
    public void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.src_category);
        mainlist = (RecyclerView) rootView.findViewById(R.id.classify_mainlist);
        v_category_color = rootView.findViewById(R.id.v_category_color);
        tv_category_name = rootView.findViewById(R.id.tv_category_name);
        categoryRv = (RecyclerView) rootView.findViewById(R.id.classify_morelist);
    }

    @Override
    public void initData() {
        presenter = new CategoryPresenter();
        presenter.attachView((CategoryMainView.CategoryView) this);

        mainAdapter = new MainCategoryAdapter();
        mainlist.setLayoutManager(new LinearLayoutManager(mContext));
        mainlist.setAdapter(mainAdapter);

        moreAdapter = new SubCategoryAdapter(R.layout.item_recom_game_select, 4);
        categoryRv.setLayoutManager(new LinearLayoutManager(mContext));
        categoryRv.setAdapter(moreAdapter);

        // PagingHelper's first consumer fetches through request, which reads its current page. The
        // second consumer only updates the header color and title.
        pagingHelper = new PagingHelper(mContext, moreAdapter, mSwipeRefreshLayout, new MyUtils.Consumer<PageInfo>() {
            @Override
            public void accept(PageInfo noNet) {
                request();
            }
        }, new MyUtils.Consumer<PageInfo>() {
            @Override
            public void accept(PageInfo s) {
                setCategoryColor();
            }
        });
        // Categories are requested first, and games are requested only once categories arrive.
        presenter.getCategoryList(1);
    }

    @Override
    public void showLoading() {

    }


    @Override
    public void dimissLoading() {

    }

    @Override
    public void initViewListener() {
        mainAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The game list is emptied before refreshing, so games from the previous category are
            // not shown while the new one loads.
            currMainCategory = (ClassifyBean.Classify) adapter.getItem(position);
            mainAdapter.setSelectItem(position);
            mainAdapter.notifyDataSetChanged();
            moreAdapter.setList(null);
            pagingHelper.refresh(true);
        });
        moreAdapter.setOnItemClickListener(clickListener);
    }

    @Override
    public void setViewClick(int id) {

    }

    @Override
    public void onDestroyView() {
        // Download callbacks on the game holders are cleared and the view caches emptied before
        // references are dropped. This way no cached holder keeps listening after the view is
        // gone.
        moreAdapter.clearHolderDownloadCallback();
        mainlist.setItemViewCacheSize(0);
        categoryRv.setItemViewCacheSize(0);
        mainlist = null;
        categoryRv = null;
        mainAdapter = null;
        moreAdapter = null;
        pagingHelper = null;
        super.onDestroyView();
    }

    @Override
    public void setMainCategoryData(ClassifyBean bean) {
        if (mainAdapter == null) {
            return;
        }
        // The all-games entry gets id 0 and index 0, which makes it the default selection. Its
        // name is also matched in setCategoryColor. The response list is changed in place.
        bean.getData().add(0, new ClassifyBean.Classify(0, "全部游戏"));
        bean.setData(randomCategoryColor(bean));
        // The adapter's stored selection index picks the current category. It must be less than
        // the new list's size, or get throws.
        currMainCategory = bean.getData().get(mainAdapter.getSelectItem());
        setCategoryColor();
        mainAdapter.setList(bean.getData());

        if (currMainCategory != null) {
            // Page 1 is requested directly here, not through PagingHelper.
            presenter.getGamesByCategory(currMainCategory.getName(), 1);
        }
    }

    @Override
    public void setSubCategoryData(GameListBean bean) {
        if (pagingHelper == null) {
            return;
        }
        // Adding the page and showing default_no_data are left to PagingHelper.
        pagingHelper.adapterLoadData(bean.getData(), R.layout.default_no_data);
    }


    @Override
    public void setDataFail() {
        if (moreAdapter == null) {
            return;
        }
        mSwipeRefreshLayout.setRefreshing(false);
        // Load-more is re-enabled before it is marked failed, and the refresh spinner is stopped.
        moreAdapter.getLoadMoreModule().setEnableLoadMore(true);
        moreAdapter.getLoadMoreModule().loadMoreFail();
    }

    private void setCategoryColor() {
        if (currMainCategory != null) {// 设置游戏分类颜色、标题
            // The color id comes from randomCategoryColor. The title gets the 游戏 suffix except for
            // the all-games entry.
            v_category_color.setBackgroundColor(getResources().getColor(currMainCategory.getColorId()));
            if ("全部游戏".equals(currMainCategory.getName())) {
                tv_category_name.setText("全部游戏");
            } else {
                tv_category_name.setText(currMainCategory.getName() + "游戏");
            }
        }
    }

    private List<ClassifyBean.Classify> randomCategoryColor(ClassifyBean response) {
        List<ClassifyBean.Classify> categoryList = response.getData();
        List<Integer> colors = new ArrayList<>();
        // Looks up eleven color resources, category_0 through category_10, by name. Any that fail
        // to resolve are skipped. If none resolve, colors is empty and nextInt(0) throws
        // IllegalArgumentException.
        for (int i = 0; i <= 10; i++) {
            try {
                colors.add(ResourceIdUtil.getColorId(mContext, "category_" + i));
            } catch (Exception e) {
            }
        }
        Random random = new Random();
        for (ClassifyBean.Classify classify : categoryList) {
            // Each category, all-games included, gets an independent random pick. Neighbours may
            // therefore share a color, and the colors change on every reload.
            classify.setColorId(colors.get(random.nextInt(colors.size())));
        }
        return categoryList;
    }

    private void request() {
        if (currMainCategory != null) {
            // Refresh and load-more both end here, differing only in PagingHelper's page number.
            presenter.getGamesByCategory(currMainCategory.getName(), pagingHelper.getPage());
        } else if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    private final OnItemClickListener clickListener = (adapter, view, position) -> {
        // Opens the game details screen with the game id, as a string under gameAlias, and the
        // package name.
        GameListBean.DataBean item = (GameListBean.DataBean) adapter.getItem(position);
        Intent startIntent = new Intent(mContext, GameDetailsActivity.class);
        startIntent.putExtra("gameAlias", String.valueOf(item.getId()));
        startIntent.putExtra("packageName", item.getPackage_name());
        startActivity(startIntent);
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter outlives onDestroyView. Responses arriving between the two calls hit the
        // null checks in the view callbacks.
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
