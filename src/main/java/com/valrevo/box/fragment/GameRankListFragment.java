/*
 * Shows one ranking list. initView binds the RecyclerView and the empty-state views, and initData
 * attaches a GameRankAdapter with a vertical layout before calling getGameList, which fills it
 * with twelve entries built in place.
 */
package com.valrevo.box.fragment;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrevo.box.R;
import com.valrevo.box.adapter.GameRankAdapter;
import com.valrevo.box.bean.GameListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门/其他游戏排行榜
 */
public class GameRankListFragment extends BaseFragment {
    private int mType;
    private RecyclerView rv;
    private GameRankAdapter gameRankAdapter;
    private LinearLayout ll_null;
    private ImageView img_nodata_pic;
    private TextView tv_nodata_hint;

    /**
     * The system recreates fragments through this constructor, so a restored instance has mType 0.
     */
    public GameRankListFragment() {
    }

    /**
     * The type is kept only in this field, not in the arguments, so it does not survive
     * recreation.
     */
    public GameRankListFragment(int type) {
        super();
        this.mType = type;
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.layout_recycleview;
    }

    @Override
    public void initView() {
        rv = rootView.findViewById(R.id.rv);
        ll_null = rootView.findViewById(R.id.ll_null);
        img_nodata_pic = rootView.findViewById(R.id.img_nodata_pic);
        tv_nodata_hint = rootView.findViewById(R.id.tv_nodata_hint);
    }

    @Override
    public void initData() {
        gameRankAdapter = new GameRankAdapter();
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(gameRankAdapter);
        getGameList();
    }

    /**
     * 获取排行榜列表
     */
    public void getGameList() {
        List<GameListBean.DataBean> list = new ArrayList<>();
        // Builds twelve entries whose names end in 0 to 11; only the name is set, and the list
        // replaces the adapter's data.
        for (int i = 0; i < 12; i++) {
            GameListBean.DataBean bean = new GameListBean.DataBean();
            bean.setName("王朝崛起" + i);
            list.add(bean);
        }
        gameRankAdapter.setList(list);
    }


    @Override
    public void initViewListener() {

    }

    @Override
    public void setViewClick(int id) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dimissLoading() {

    }
}
