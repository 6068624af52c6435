/*
 * Shows a vertical list of new games through NewGameAdapter. initData attaches the adapter and
 * fills it from getNewGameList, which builds six GameListInfo entries locally. There is no request
 * and no loading state, so the loading and click hooks are left empty.
 */
package com.valrevo.box.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrevo.box.R;
import com.valrevo.box.adapter.NewGameAdapter;
import com.valrevo.box.bean.GameListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 新游fragment
 */

public class NewGameFragment extends BaseFragment{

    private RecyclerView rv;

    private LinearLayout ll_null;
    private ImageView img_nodata_pic;
    private TextView tv_nodata_hint;

    private NewGameAdapter newGameAdapter;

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
        newGameAdapter=new NewGameAdapter();
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(newGameAdapter);
        getNewGameList();
    }

    @Override
    public void initViewListener() {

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

    /**
     * Makes the list visible and keeps ll_null hidden; the empty-state picture and hint are set,
     * but the empty view stays hidden. Each entry gets the fixed name with its index 0 to 5
     * appended, and the six entries replace the adapter's list.
     */
    public void getNewGameList() {
        rv.setVisibility(View.VISIBLE);
        ll_null.setVisibility(View.GONE);
        img_nodata_pic.setImageResource(R.drawable.bg_default_nodata);
        tv_nodata_hint.setText("暂无新游上线");

        List<GameListInfo> data = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            GameListInfo info = new GameListInfo();
            info.setName("王朝崛起"+i);
            data.add(info);
        }

        newGameAdapter.setList(data);
    }
}
