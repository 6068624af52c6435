/*
 * Shows a user game list in a vertical RecyclerView, fetched from UserInfoModul for the type given
 * at construction, with retries and main-thread delivery. Tapping a row opens GameDetailsActivity
 * for that game's id. initData creates the adapter that initViewListener, the network callback and
 * onDestroyView all use, so it must run before them, and onDestroyView releases the adapter and
 * the list.
 */
package com.valrevo.box.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valrevo.box.R;
import com.valrevo.box.activity.GameDetailsActivity;
import com.valrevo.box.adapter.MyGamesAdapter;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.GameListBean;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.mvp.http.UserInfoModul;

public class MyGamesFragment extends BaseFragment {

    private RecyclerView rv;
    private MyGamesAdapter myGamesAdapter;
    private int mType;
    private ImageView img_nodata_pic;
    private TextView tv_nodata_hint;
    private LinearLayout ll_null;

    /**
     * The type is kept in the arguments so a recreated fragment reads it back in initData; it is
     * what getUserGameList is called with.
     */
    public MyGamesFragment(int mType) {
        this.mType = mType;
        Bundle bundle = new Bundle();
        bundle.putInt("type", mType);
        setArguments(bundle);
    }

    public MyGamesFragment() {

    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.layout_recycleview;
    }

    @Override
    public void initView() {
        rv = (RecyclerView) rootView.findViewById(R.id.rv);
        ll_null = (LinearLayout) rootView.findViewById(R.id.ll_null);
        img_nodata_pic = (ImageView) rootView.findViewById(R.id.img_nodata_pic);
        tv_nodata_hint = (TextView) rootView.findViewById(R.id.tv_nodata_hint);
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            mType = getArguments().getInt("type");
        }
        myGamesAdapter = new MyGamesAdapter();
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(myGamesAdapter);
        // The empty view is set before loading, so it shows until data arrives and stays if the
        // response is empty or the request fails.
        myGamesAdapter.setEmptyView(R.layout.default_no_data);
        getMyGamesData();
    }

    @Override
    public void initViewListener() {
        myGamesAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                GameListBean.DataBean item = (GameListBean.DataBean) adapter.getItem(position);
                Intent intent = new Intent(mContext, GameDetailsActivity.class);
                // The numeric id is sent as a string under the "gameAlias" extra.
                intent.putExtra("gameAlias", String.valueOf(item.getId()));//游戏别名  id
                startActivity(intent);
            }
        });
    }

    @Override
    public void setViewClick(int viewId) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dimissLoading() {

    }

    @Override
    public void onDestroyView() {
        // The fragment can outlive its view, so before the view goes the holders' download
        // callbacks are cleared, the view cache is emptied, and both rv and the adapter are
        // dropped so the fragment holds no views.
        if (myGamesAdapter != null) {
            myGamesAdapter.clearHolderDownloadCallback();
        }
        myGamesAdapter.clearHolderDownloadCallback();
        rv.setItemViewCacheSize(0);
        rv = null;
        myGamesAdapter = null;
        super.onDestroyView();
    }

    //我的游戏或预约列表
    public void getMyGamesData(){
        UserInfoModul.getInstance().getUserGameList(mType)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<GameListBean>() {
                    @Override
                    public void onSuccess(GameListBean bean) {
                        // The adapter null check covers a response landing after onDestroyView
                        // cleared it; an empty list leaves the preset empty view in place.
                        if (myGamesAdapter != null && bean.getData().size() > 0){
                            myGamesAdapter.setList(bean.getData());
                        }
                    }

                    @Override
                    public void onFail(BaseBean bean) {

                    }
                });
    }
}
