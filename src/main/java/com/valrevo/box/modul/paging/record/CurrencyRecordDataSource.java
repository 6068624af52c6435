/*
 * Loads a user's coin log into the Paging library one page at a time. Each load sends getCoinLog
 * with the constructor's type and coin flags plus the current page number, retries through
 * RxJavaRetryWhere, and delivers on the main thread. The rows then go to the Paging callback. The
 * page counter belongs to the instance, so each new source starts again at page 1. Only forward
 * loading does work; loadBefore leaves its callback uncalled.
 */
package com.valrevo.box.modul.paging.record;

import androidx.annotation.NonNull;
import androidx.paging.PageKeyedDataSource;

import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.CoinLogBean;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.mvp.http.UserInfoModul;
import com.valrevo.box.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class CurrencyRecordDataSource extends PageKeyedDataSource<Integer, CoinLogBean.DataBean> {

    /**
     * Shared by loadInitial and loadAfter: the initial load sends 1, and each loadAfter raises it
     * first, so requests go 1, 2, 3 and on.
     */
    private int page = 1;// 定义数据的第几页

    private int mNeedCoin;
    private int mNeedGiveCoin;
    private int mType;

    public CurrencyRecordDataSource(int type, int needCoin, int needGiveCoin) {
        super();
        this.mType = type;
        this.mNeedCoin = needCoin;
        this.mNeedGiveCoin = needGiveCoin;
    }

    /**
     * 初始化加载(屏幕刚进入的时候就加载)
     *
     * @param params   初始化参数
     * @param callback 结果回调，参见 {@link LoadInitialCallback}查看
     */
    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull LoadInitialCallback<Integer, CoinLogBean.DataBean> callback) {
        // The callback is only reached from onSuccess, after observableIO2Main has moved delivery
        // to the main thread.
        UserInfoModul.getInstance().getCoinLog(mType, mNeedCoin, mNeedGiveCoin, page).retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main()).subscribe(new RxObserver<CoinLogBean>() {
            @Override
            public void onSuccess(CoinLogBean dataBeans) {
                LogUtil.d("zhaolei loadInitial size = " + dataBeans.getData().size());
                // A non-empty first page is handed on with page (still 1 here) as the previous key
                // and 1 as the next key.
                if (dataBeans.getData().size() > 0) {
                    callback.onResult(dataBeans.getData(), page, 1);
                } else {
                    //最后一条空记录,缺省图
                    CoinLogBean.DataBean dataBean = new CoinLogBean.DataBean();
                    // An empty first page becomes one row with empty describe and create time, so
                    // the callback still gets a one-item list instead of none.
                    dataBean.setDescribe("");
                    dataBean.setCreateTime("");
                    List<CoinLogBean.DataBean> list = new ArrayList<>();
                    list.add(dataBean);
                    callback.onResult(list, page, 1);
                }
            }

            @Override
            public void onFail(BaseBean baseBean) {

            }
        });
    }

    // 下拉显示加载出数据来调用
    @Override
    public void loadAfter(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, CoinLogBean.DataBean> callback) {
        // Raised before the request, so the first loadAfter asks for page 2; the value stays
        // raised whatever the response is.
        page++;
        UserInfoModul.getInstance().getCoinLog(mType, mNeedCoin, mNeedGiveCoin, page).retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main()).subscribe(new RxObserver<CoinLogBean>() {
            @Override
            public void onSuccess(CoinLogBean dataBeans) {
                LogUtil.d("zhaolei loadAfter size = " + dataBeans.getData().size());
                if (dataBeans.getData().size() > 0) {
                    // The key passed on is the one this load received, not the page just fetched;
                    // the next page number comes from the page field. An empty page calls no
                    // callback.
                    callback.onResult(dataBeans.getData(), params.key);
                }
            }

            @Override
            public void onFail(BaseBean baseBean) {

            }
        });
    }

    //上拉刷新调用(该示例不使用)
    @Override
    public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, CoinLogBean.DataBean> callback) {

    }
}
