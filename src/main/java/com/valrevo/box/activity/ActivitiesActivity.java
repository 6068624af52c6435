/*
 * Lists a game's activity articles and opens a chosen one as HTML. initData reads the "gameAlias"
 * extra, attaches an ArticleAdapter and calls getArticleList, which either fills the list or shows
 * an empty layout. Tapping an item calls getArticleDetails with that article's id, and its result
 * starts WebviewActivity with the article's title and HTML body. Both requests show the shared
 * loading dialog first and dismiss it on success or failure. initListener uses articleAdapter, so
 * initData must run before it.
 */
package com.valrevo.box.activity;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrevo.box.R;
import com.valrevo.box.adapter.activities.ArticleAdapter;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.activities.ArticleBean;
import com.valrevo.box.bean.activities.ArticleDetailsBean;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.mvp.http.ActivitiesModul;
import com.valrevo.box.utils.SizeUtils;
import com.valrevo.box.view.LoadingDialog2;

/**
 *  游戏专区-活动专区界面
 */

public class ActivitiesActivity extends BaseActivity {

    private ArticleAdapter articleAdapter;
    private String gameAlias;
    private LoadingDialog2 loadingDialog;

    private RecyclerView rv_article;
    private TextView tv_title;


    @Override
    public void initView() {
        //初始化控件
        tv_title = findViewById(R.id.tv_title);

        rv_article = findViewById(R.id.rv_common);
        // A 10dp top padding with clipping off lets the first row start 10dp down, while rows
        // still scroll through the padded strip instead of being cut at its edge.
        rv_article.setPadding(0,SizeUtils.dp2px(10),0,0);
        rv_article.setClipToPadding(false);
    }

    @Override
    public void initData() {
        //设置默认数据显示等
        gameAlias = getIntent().getStringExtra("gameAlias");
        tv_title.setText("活动专区");

        articleAdapter = new ArticleAdapter();
        rv_article.setAdapter(articleAdapter);
        rv_article.setLayoutManager(new LinearLayoutManager(this));

        getArticleList();
    }

    @Override
    public int getLayoutId() {
        //布局文件
        return R.layout.activity_common_recyclerview;
    }

    @Override
    public void initListener() {
        // 设置监听事件
        findViewById(R.id.img_return).setOnClickListener(this);
        articleAdapter.setOnItemClickListener((adapter, view, position) -> {
            ArticleBean.DataBean mArticle = (ArticleBean.DataBean)adapter.getItem(position);
            // Only the article id is used here; the title and HTML shown next come from a second
            // request.
            getArticleDetails(mArticle.getId());
        });
    }

    @Override
    public void setViewClick(int viewId) {
        //view点击事件
        switch (viewId){
            case R.id.img_return:
                this.finish();
                break;
        }
    }

    @Override
    public void dimissLoading() {
        //关闭加载动画
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showLoading() {
        //显示加载动画
        if(loadingDialog == null){
            loadingDialog = new LoadingDialog2(this);
        }
        loadingDialog.show();
    }

    public void getArticleList(){
        showLoading();
        ActivitiesModul.getInstance().getArticleList(gameAlias).retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main()).subscribe(new RxObserver<ArticleBean>() {
            @Override
            public void onFail(BaseBean baseBean) {
                dimissLoading();
            }

            @Override
            public void onSuccess(ArticleBean articleBean) {
                dimissLoading();
                // An empty list leaves the adapter's current items as they are and sets the
                // default_activities layout as its empty view.
                if (articleBean.getData().size() > 0) {
                    articleAdapter.setList(articleBean.getData());
                } else {
                    articleAdapter.setEmptyView(R.layout.default_activities);
                }
            }
        });
    }

    public void getArticleDetails(int id){
        showLoading();
        ActivitiesModul.getInstance().getArticleDetails(id).retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main()).subscribe(new RxObserver<ArticleDetailsBean>() {
            @Override
            public void onFail(BaseBean baseBean) {
                dimissLoading();
            }

            @Override
            public void onSuccess(ArticleDetailsBean articleDetailsBean) {
                dimissLoading();
                Intent jump = new Intent(ActivitiesActivity.this,WebviewActivity.class);
                jump.putExtra("page_title",articleDetailsBean.getData().getTitle());
                // The HTML body is passed as a string extra under "jump_page_string_data", next to
                // the title under "page_title".
                jump.putExtra("jump_page_string_data",articleDetailsBean.getData().getHtml());
                startActivity(jump);
            }
        });
    }
}
