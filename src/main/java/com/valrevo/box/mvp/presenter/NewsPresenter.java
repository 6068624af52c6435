/*
 * Drives the message screen. Each public method starts one request through NewsModul, or through
 * ActivitiesModul for article jumps, and hands the result to the NewsView captured in attachView.
 * Every request subscription goes into one shared CompositeDisposable, so attachView must run
 * before any request, and detachView ends all pending requests together. Results for reading and
 * deleting a message report back the list position the caller passed in, so the view can update a
 * single row, while marking everything read reports -1. jumpDetails routes a tapped message by its
 * jump type, either opening a screen at once or fetching an article first.
 */
package com.valrevo.box.mvp.presenter;

import android.content.Intent;

import com.hjq.toast.Toaster;
import com.valrevo.box.activity.GameDetailsActivity;
import com.valrevo.box.activity.NewsActivity;
import com.valrevo.box.activity.TradeAccountDetailsActivity;
import com.valrevo.box.activity.WebviewActivity;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.activities.ArticleDetailsBean;
import com.valrevo.box.bean.news.NewsListBean;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.mvp.base.BasePresenter;
import com.valrevo.box.mvp.base.BaseView;
import com.valrevo.box.mvp.http.ActivitiesModul;
import com.valrevo.box.mvp.http.NewsModul;
import com.valrevo.box.mvp.view.NewsView;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

/**
 * 消息页面的Presenter对象
 */
public class NewsPresenter implements BasePresenter {
    /**
     * Created anew in each attachView call, so a presenter that is detached and then attached
     * again gets a live container instead of the disposed one.
     */
    private CompositeDisposable disposable;
    private NewsView newsView;

    @Override
    public void attachView(BaseView view) {
        disposable = new CompositeDisposable();
        // The cast throws ClassCastException if the attached view is not a NewsView, so the wrong
        // view fails at attach time rather than on the first result.
        newsView = (NewsView) view;
    }

    @Override
    public void detachView() {
        if (newsView != null) {
            newsView = null;
        }
        // A second detachView call returns here, because the container is already disposed.
        if (disposable.isDisposed()) {
            return;
        }
        // clear disposes every pending request. dispose then marks the container, so any
        // subscription added later is disposed at once instead of being kept.
        disposable.clear();
        disposable.dispose();
    }

    /**
     * 获取消息统计
     */
    public void getNewsCount() {
        // Every request here adds its subscription to disposable, so detachView stops it before a
        // late result could call newsView while it is null.
        NewsModul.getInstance().getNewsCount()
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.<NewsListBean>observableIO2Main())
                .doOnSubscribe(disposable::add)
                .subscribe(new RxObserver<NewsListBean>() {
                    @Override
                    public void onSuccess(NewsListBean listBean) {
                        newsView.setUnreadNews(listBean);
                    }

                    @Override
                    public void onFail(BaseBean bean) {

                    }
                });
    }

    /**
     * 获取消息列表
     */
    public void getNewList(int page) {
        // The bound reference disposable::add takes the container held when this chain is built.
        // If attachView has not run yet, building the chain throws NullPointerException.
        NewsModul.getInstance().getNewsList()
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.<NewsListBean>observableIO2Main())
                .doOnSubscribe(disposable::add)
                .subscribe(new RxObserver<NewsListBean>() {
                    @Override
                    public void onSuccess(NewsListBean newsListBean) {
                        newsView.setNewsInfo(newsListBean);
                    }

                    @Override
                    public void onFail(BaseBean bean) {

                    }
                });
    }

    /**
     * 将对应消息设置为已读
     *
     * @param msgId    消息id
     * @param position 点击的条目position
     */
    public void reportNewsRead(int msgId, final int position) {
        NewsModul.getInstance().reportNewsRead(msgId)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.<BaseBean>observableIO2Main())
                .doOnSubscribe(disposable::add)
                .subscribe(new RxObserver<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        // position is final so this callback can pass back the row that was
                        // tapped. For example, reportNewsRead(42, 3) leads to readNewsResult(3)
                        // once the request succeeds.
                        newsView.readNewsResult(position);
                    }

                    @Override
                    public void onFail(BaseBean bean) {

                    }
                });
    }

    /**
     * 将所有消息设置为已读
     */
    public void clearNewsRead() {
        NewsModul.getInstance().clearNewsRead()
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.<BaseBean>observableIO2Main())
                .doOnSubscribe(disposable::add)
                .subscribe(new RxObserver<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        // -1 goes where the single-message call passes a row index, so the view
                        // can tell an all-read result from a one-row result.
                        newsView.readNewsResult(-1);
                    }

                    @Override
                    public void onFail(BaseBean bean) {

                    }
                });
    }

    /**
     * 删除对应消息
     *
     * @param ids      需要删除的消息的id
     * @param position 点击的条目position
     */
    public void deleteNews(ArrayList<String> ids, final int position) {
        // An empty id list stops here with a toast asking the user to select items, and no request
        // is sent. A null list throws on size().
        if (ids.size() < 1) {
            Toaster.show("请选择需要删除的单元项");
            return;
        }
        NewsModul.getInstance().deleteNews(ids)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.<BaseBean>observableIO2Main())
                .doOnSubscribe(disposable::add)
                .subscribe(new RxObserver<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        // The view receives the tapped position, not the deleted ids, so it
                        // removes the row by index.
                        newsView.delNewsResult(position);
                    }

                    @Override
                    public void onFail(BaseBean bean) {

                    }
                });
    }

    /**
     * 页面的跳转
     *
     * @param activity 当前所在的页面
     * @param listDataBean   当前点击的条目的信息
     */
    public void jumpDetails(final NewsListBean.ListDataBean listDataBean, final NewsActivity activity) {
        // A jump type other than 1, 2 or 3 matches none of these branches and opens nothing.
        if (listDataBean.getJump_data_type() == 1) {
            Intent intent = new Intent(activity, TradeAccountDetailsActivity.class);
            intent.putExtra("tradeId", listDataBean.getJump_data_type_id());
            activity.startActivity(intent);
        } else if (listDataBean.getJump_data_type() == 2) {
            // Loading is shown only for type 2, the one branch that waits on the network, and both
            // of its callbacks dismiss it.
            newsView.showLoading();
            ActivitiesModul.getInstance().getArticleDetails(listDataBean.getJump_data_type_id())
                    .retryWhen(new RxJavaRetryWhere())
                    .compose(RxSchedulers.<ArticleDetailsBean>observableIO2Main())
                    .doOnSubscribe(disposable::add)
                    .subscribe(new RxObserver<ArticleDetailsBean>() {
                        @Override
                        public void onSuccess(ArticleDetailsBean articleDetailsBean) {
                            newsView.dimissLoading();
                            Intent webIntent = new Intent(activity, WebviewActivity.class);
                            // The title and the HTML body come from the fetched article's data and
                            // are passed as extras to the web view screen.
                            webIntent.putExtra("page_title", articleDetailsBean.getData().getTitle());
                            webIntent.putExtra("jump_page_string_data", articleDetailsBean.getData().getHtml());
                            activity.startActivity(webIntent);
                        }

                        @Override
                        public void onFail(BaseBean baseBean) {
                            newsView.dimissLoading();
                        }
                    });
        } else if (listDataBean.getJump_data_type() == 3) {
            Intent intent = new Intent(activity, GameDetailsActivity.class);
            // The same jump id field goes out as the int "tradeId" for type 1 and as the String
            // "gameAlias" that GameDetailsActivity reads for type 3.
            intent.putExtra("gameAlias", String.valueOf(listDataBean.getJump_data_type_id()));
            activity.startActivity(intent);
        }
    }
}
