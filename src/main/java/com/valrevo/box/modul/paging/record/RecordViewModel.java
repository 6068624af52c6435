/*
 * Gives a screen one RxJava stream of paged coin-log lists, built lazily from the factory with a
 * page size of 10.
 */
package com.valrevo.box.modul.paging.record;

import androidx.lifecycle.ViewModel;
import androidx.paging.PagedList;
import androidx.paging.RxPagedListBuilder;

import com.valrevo.box.bean.CoinLogBean;

import io.reactivex.Observable;

@SuppressWarnings("all")
public class RecordViewModel extends ViewModel {

    private Observable<PagedList<CoinLogBean.DataBean>> currencyRecordObservable;

    private PagedList.Config config = new PagedList.Config.Builder().setPageSize(10).build();

    public Observable<PagedList<CoinLogBean.DataBean>> getCurrencyRecordObservable(int type, int needCoin, int needGiveCoin) {
        // Built only on the first call; later calls get that same observable whatever type and
        // coin arguments they pass.
        if (currencyRecordObservable == null) {
            currencyRecordObservable = new RxPagedListBuilder<>(new CurrencyRecordDataSourceFactory(type, needCoin, needGiveCoin), config).buildObservable();
        }
        return currencyRecordObservable;
    }
}
