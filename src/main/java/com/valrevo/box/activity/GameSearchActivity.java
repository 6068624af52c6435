/*
 * Runs a game search screen that switches between an assist panel (recommendations, hot words,
 * search history) and a result list. A keyword arrives from the text field, the IME search key, or
 * a tag tap; it is stored in the keyword field, and then searchGames checks it, asks the presenter
 * to search and saves it to history. As the SearchGameView, the activity receives setSearchGames
 * from the presenter, which fills the results, reloads the history and shows the result list. The
 * back key leaves the result list for the assist panel before it closes the screen. History is
 * stored by the presenter, and recordList caches the last copy read.
 */
package com.valrevo.box.activity;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.Toaster;
import com.valrevo.box.R;
import com.valrevo.box.adapter.SearchGamesAdapter;
import com.valrevo.box.adapter.SearchRecommendAdapter;
import com.valrevo.box.adapter.StringTagAdapter;
import com.valrevo.box.bean.GameListBean;
import com.valrevo.box.bean.SearchRankingBean;
import com.valrevo.box.mvp.presenter.GameSearchPresenter;
import com.valrevo.box.mvp.view.SearchGameView;
import com.valrevo.box.utils.LogUtil;
import com.valrevo.box.utils.SizeUtils;
import com.valrevo.box.view.divider.GridItemDecoration;
import com.valrevo.box.view.divider.SearchRecommendItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏搜索页
 */
public class GameSearchActivity extends BaseActivity implements SearchGameView {
    /**
     * Keys for showAssistOrResult. Any value other than SHOW_ASSIST shows the result list.
     */
    private static final String SHOW_ASSIST = "show_assist";
    private static final String SHOW_RESULT = "show_result";

    private ImageView img_return;
    private EditText et_search_game;
    private TextView tv_search;
    private RecyclerView rv_search_recommend;
    private RecyclerView rv_search_heat;
    private ConstraintLayout cl_search_record;
    private RecyclerView rv_search_record;

    private LinearLayout ll_search_assist;
    private RecyclerView rv_search_result;

    private GameSearchPresenter gameSearchPresenter;
    private SearchRecommendAdapter searchRecommendAdapter;
    private StringTagAdapter heatTagAdapter;
    private StringTagAdapter textViewAdapter;
    /**
     * Last history list returned by the presenter. saveRecord uses it to skip duplicates, and it
     * is null until getRecord first runs.
     */
    private ArrayList<String> recordList;
    private SearchGamesAdapter searchResultAdapter;

    /**
     * Keyword shared by every input path. It must be assigned before searchGames is called,
     * because searchGames reads only this field.
     */
    private String keyword;
    /**
     * Used by both the grid layout managers and their decorations, so the spacing math matches the
     * column count.
     */
    private int SPAN_COUNT = 3;

    @Override
    public int getLayoutId() {
        return R.layout.activity_game_search;
    }

    @Override
    public void initView() {
        img_return = findViewById(R.id.img_return);
        et_search_game = findViewById(R.id.et_search_game);
        tv_search = findViewById(R.id.tv_search);
        rv_search_recommend = findViewById(R.id.rv_search_recommend);
        rv_search_heat = findViewById(R.id.rv_search_heat);
        cl_search_record = findViewById(R.id.cl_search_record);
        rv_search_record = findViewById(R.id.rv_search_record);
        ll_search_assist = findViewById(R.id.ll_search_assist);
        rv_search_result = findViewById(R.id.rv_search_result);


    }

    @Override
    public void initData() {
        gameSearchPresenter = new GameSearchPresenter();
        gameSearchPresenter.attachView(this);
        //键盘显示搜索按钮
        et_search_game.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        //单行文本输入
        et_search_game.setInputType(InputType.TYPE_CLASS_TEXT);
        /**
         * 热门推荐
         */
        searchRecommendAdapter = new SearchRecommendAdapter();
        // Horizontal recommend strip with 15dp item spacing. Nested scrolling is off so it does
        // not fight the outer scroll.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rv_search_recommend.setNestedScrollingEnabled(false);
        rv_search_recommend.setLayoutManager(linearLayoutManager);
        rv_search_recommend.addItemDecoration(new SearchRecommendItemDecoration(SizeUtils.dp2px(15)));
        rv_search_recommend.setAdapter(searchRecommendAdapter);
        /**
         * 搜索热词
         */
        heatTagAdapter = new StringTagAdapter();
        rv_search_heat.setLayoutManager(new GridLayoutManager(this,SPAN_COUNT));
        rv_search_heat.addItemDecoration(new GridItemDecoration(SPAN_COUNT, SizeUtils.dp2px(25), SizeUtils.dp2px(8)));
        rv_search_heat.setAdapter(heatTagAdapter);
        rv_search_heat.setNestedScrollingEnabled(false);
        /**
         * 搜索记录
         */
        textViewAdapter = new StringTagAdapter();
        rv_search_record.setLayoutManager(new GridLayoutManager(this,SPAN_COUNT));
        rv_search_record.addItemDecoration(new GridItemDecoration(SPAN_COUNT, SizeUtils.dp2px(25), SizeUtils.dp2px(8)));
        rv_search_record.setAdapter(textViewAdapter);
        /**
         * 搜索的结果
         */
        searchResultAdapter = new SearchGamesAdapter();
        rv_search_result.setLayoutManager(new LinearLayoutManager(this));
        rv_search_result.setAdapter(searchResultAdapter);
        // Shown whenever the result list is set to an empty list.
        searchResultAdapter.setEmptyView(R.layout.default_no_data);

        // Fills the history section at startup and hides it when there is nothing stored.
        getRecord();

    }

    @Override
    public void initListener() {
        img_return.setOnClickListener(this);
        et_search_game.setOnEditorActionListener(onEditorActionListener);
        tv_search.setOnClickListener(this);
        findViewById(R.id.tv_delete_record).setOnClickListener(this);

        // Recommended items open the details page by alias with an empty package name.
        searchRecommendAdapter.setOnItemClickListener((adapter, view, position) -> {
            SearchRankingBean.RecommendDataBean item = (SearchRankingBean.RecommendDataBean) adapter.getItem(position);
            handleSearchResultJump(item.getAlias(), "");
        });
        // Tag taps set keyword directly and mirror it into the field, so the search does not
        // depend on reading the field back.
        heatTagAdapter.setOnItemClickListener((adapter, view, position) -> {
            String item = (String) adapter.getItem(position);
            keyword = item;
            et_search_game.setText(item);
            searchGames();
        });
        textViewAdapter.setOnItemClickListener((adapter, view, position) -> {
            String item1 = (String) adapter.getItem(position);
            keyword=item1;
            et_search_game.setText(item1);
            searchGames();
        });
        // Result taps pass the numeric id as a string, plus the package name.
        searchResultAdapter.setOnItemClickListener((adapter, view, position) -> {
            GameListBean.DataBean item1 = (GameListBean.DataBean) adapter.getItem(position);
            handleSearchResultJump(String.valueOf(item1.getId()),item1.getPackage_name());
        });
        //测试代码
        setSearchRecommend(null);
        setSearchHeat(null);
    }


    @Override
    public void setViewClick(int viewId) {
        switch (viewId) {
            case R.id.img_return:
                finish();
                break;
            case R.id.tv_search:
                // The button reads the field's current text. An empty field is rejected later in
                // searchGames.
                keyword = String.valueOf(et_search_game.getText());
                searchGames();
                break;
            case R.id.tv_delete_record:
                // The section is hidden at once, without waiting for the next getRecord.
                gameSearchPresenter.deleteRecord();
                cl_search_record.setVisibility(View.GONE);
                break;
        }
    }

    private EditText.OnEditorActionListener onEditorActionListener = (v, actionId, event) -> {
        // Handles both the IME search action and a hardware Enter key, where event is non-null.
        // Returning true marks the action as handled.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            LogUtil.d("用户输入法点击回车，开始搜索关键字");
            keyword = String.valueOf(et_search_game.getText());
            searchGames();
            return true;
        }
        return false;
    };

    /**
     * 搜索逻辑
     */
    @Override
    public void searchGames() {
        // A null or empty keyword shows a toast and stops, so no request is sent and nothing is
        // saved.
        if (TextUtils.isEmpty(keyword)) {
            Toaster.show("请输入需要搜索游戏的关键字");
            return;
        }
        gameSearchPresenter.searchGame(keyword);
        // Saving happens right after the request is made, before any result arrives.
        saveRecord();
    }

    @Override
    public void setSearchGames(GameListBean data) {
        if (searchResultAdapter != null) {
            searchResultAdapter.setList(data.getData());

            getRecord();
            showAssistOrResult(SHOW_RESULT);
        }
    }

    @Override
    public void setSearchHeat(List<String> data) {
        //TODO 测试code
        List<String> list = new ArrayList<>();
        list.add("传奇");
        list.add("三国");
        list.add("仙侠");
        list.add("武侠");
        list.add("回合");
        list.add("魔幻");
        heatTagAdapter.setList(list);
    }

    @Override
    public void setSearchRecommend(List<SearchRankingBean.RecommendDataBean> data) {
        //TODO 测试code
        List<SearchRankingBean.RecommendDataBean> recommendDataBeans = new ArrayList<>();
        SearchRankingBean.RecommendDataBean recommendDataBean = new SearchRankingBean.RecommendDataBean();
        recommendDataBean.setName("王朝崛起1");
        SearchRankingBean.RecommendDataBean recommendDataBean2 = new SearchRankingBean.RecommendDataBean();
        recommendDataBean2.setName("王朝崛起2");
        SearchRankingBean.RecommendDataBean recommendDataBean3 = new SearchRankingBean.RecommendDataBean();
        recommendDataBean3.setName("王朝崛起3");

        recommendDataBeans.add(recommendDataBean);
        recommendDataBeans.add(recommendDataBean2);
        recommendDataBeans.add(recommendDataBean3);

        searchRecommendAdapter.setList(recommendDataBeans);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter's view link, then clears the download callbacks held by the
        // result adapter.
        if (gameSearchPresenter != null) {
            gameSearchPresenter.detachView();
        }
        if (searchResultAdapter!=null){
            searchResultAdapter.clearHolderDownloadCallback();
        }
    }

    /**
     * Opens GameDetailsActivity with the id under "gameAlias" and the package name under
     * "packageName".
     */
    private void handleSearchResultJump(String id, String package_name) {
        Intent intent = new Intent(GameSearchActivity.this, GameDetailsActivity.class);
        intent.putExtra("gameAlias", id);
        intent.putExtra("packageName", package_name);
        startActivity(intent);
    }

    /**
     * Exact-match scan of the cached history, so "三国" already in the list means nothing is saved.
     * When recordList is null, the keyword is always passed to the presenter.
     */
    private void saveRecord() {
        if (recordList != null) {
            boolean hasRecord = false;
            for (String record : recordList) {
                if (keyword.equals(record)) {
                    hasRecord = true;
                    break;
                }
            }
            if (hasRecord) {
                //已经有了就不用再保存了
                return;
            }
        }
        gameSearchPresenter.saveRecord(keyword);
    }

    private void getRecord() {
        recordList = gameSearchPresenter.getRecord();
        boolean visibility = true;
        // Null and empty lists both hide the section.
        if (recordList == null || recordList.size() <= 0) {
            visibility = false;
        } else {
            LogUtil.d("搜索记录 " + recordList.toString());
        }
        cl_search_record.setVisibility(visibility ? View.VISIBLE : View.GONE);
        if (visibility) {
            textViewAdapter.setList(recordList);
        }

    }

    private void showAssistOrResult(String type) {
        if (SHOW_ASSIST.equals(type)) {
            ll_search_assist.setVisibility(View.VISIBLE);
            rv_search_result.setVisibility(View.GONE);
        } else {
            ll_search_assist.setVisibility(View.GONE);
            rv_search_result.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With results visible, back returns to the assist panel. Because super is not called for
        // this key, the default back handling here is skipped and the screen stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && rv_search_result.getVisibility() == View.VISIBLE) {
            showAssistOrResult(SHOW_ASSIST);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void showLoading() {

    }

    @Override
    public void dimissLoading() {

    }

}
