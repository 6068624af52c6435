/*
 * Paging factory that keeps the coin-log filter values and passes them to a new
 * CurrencyRecordDataSource on each create call, so each source starts its page counter afresh.
 */
package com.valrevo.box.modul.paging.record;

import androidx.paging.DataSource;

import com.valrevo.box.bean.CoinLogBean;

//数据源工厂(数据源类的构造参数为本类给出，也就是数据源能用的本工厂都能用)
public class CurrencyRecordDataSourceFactory extends DataSource.Factory<Integer, CoinLogBean.DataBean> {

    private int mNeedCoin;
    private int mNeedGiveCoin;
    private int mType;

    public CurrencyRecordDataSourceFactory(int type, int needCoin, int needGiveCoin) {
        this.mType = type;
        this.mNeedCoin = needCoin;
        this.mNeedGiveCoin = needGiveCoin;
    }

    @Override
    public DataSource<Integer, CoinLogBean.DataBean> create() {
        return new CurrencyRecordDataSource(mType, mNeedCoin, mNeedGiveCoin);
    }
}
