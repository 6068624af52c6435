/*
 * Lists every entry of the ApkInstallUpdataManage game map in a RecyclerView, with state 4 entries
 * placed first, or shows an empty-state panel when the list is empty. initView binds the views,
 * initData builds the adapter and fills it through changeData before attaching it, and
 * initViewListener then hooks item clicks, which open GameDetailsActivity with the entry's alias.
 * changeData can be called again from outside to rebuild the list. After onDestroyView nulls the
 * adapter, any further changeData call does nothing.
 */
package com.valrevo.box.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrevo.box.R;
import com.valrevo.box.activity.GameDetailsActivity;
import com.valrevo.box.adapter.DownloadManageAdapter;
import com.valrevo.box.info.GameDownloadInfo;
import com.valrevo.box.info.GameInfo;
import com.valrevo.box.listener.OnRecycleItemClickListener;
import com.valrevo.box.manager.ApkInstallUpdataManage;
import com.valrevo.box.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 游戏更新
 */
public class DownloadUpdateFragment extends BaseFragment {

    private RecyclerView rv;
    private DownloadManageAdapter downloadManageAdapter;
    private LinearLayout ll_null;
    private ImageView img_nodata_pic;
    private TextView tv_nodata_hint;
    /**
     * The clicked object is cast to GameDownloadInfo, which matches the type changeData hands to
     * the adapter; only the alias is passed on to the details screen.
     */
    private OnRecycleItemClickListener onRecycleItemClickListener = new OnRecycleItemClickListener() {
        @Override
        public void onItemClick(View view, int position, Object object) {
            Intent intent = new Intent(mContext, GameDetailsActivity.class);
            intent.putExtra("gameAlias", ((GameDownloadInfo) object).getAlias());
            startActivity(intent);
        }

        @Override
        public void onLongItenClick(View view, int position, Object object) {

        }
    };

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
        // The adapter is created before changeData is called, because changeData returns at once
        // while the adapter is null; the list is filled before the adapter is attached to the
        // RecyclerView.
        downloadManageAdapter = new DownloadManageAdapter(rv,1);
        changeData();
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(downloadManageAdapter);
    }

    @Override
    public void initViewListener() {
        // The listener is attached only if initData has already built the adapter; otherwise item
        // clicks do nothing.
        if (downloadManageAdapter != null) {
            downloadManageAdapter.setOnRecycleItemClickListener(onRecycleItemClickListener);
        }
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

    /**
     * Download callbacks are cleared while the adapter is still referenced; nulling it afterwards
     * makes later changeData calls return early instead of touching destroyed views.
     */
    @Override
    public void onDestroyView() {
        // 清除下载任务监听
        downloadManageAdapter.clearHolderDownloadCallback();
        // 清除缓存
        rv.setItemViewCacheSize(0);
        rv = null;
        downloadManageAdapter = null;

        super.onDestroyView();
    }

    /**
     * 更新数据
     */
    public void changeData() {
        // True before initData has run and after onDestroyView.
        if (downloadManageAdapter == null) {
            return;
        }
        ArrayList<GameDownloadInfo> allgames = new ArrayList<>();
        HashMap<String, GameInfo> hashMap = ApkInstallUpdataManage.getInstance().getGameInfoHashMap();
        // With no map, the adapter keeps its previous list and neither the list nor the empty
        // panel changes visibility.
        if (hashMap != null) {
            // 先添加状态为4的任务
            for (String key : hashMap.keySet()) {
                GameInfo gameInfo = hashMap.get(key);
                if (gameInfo != null && gameInfo.getState() == 4) {
                    allgames.add(GameDownloadInfo.copyInfo(gameInfo));
                }
            }
            // 再添加其他任务
            for (String key : hashMap.keySet()) {
                GameInfo gameInfo = hashMap.get(key);
                if (gameInfo != null && gameInfo.getState() != 4) {
                    allgames.add(GameDownloadInfo.copyInfo(gameInfo));
                }
            }
            LogUtil.d("更新打开应用 " + allgames.toString());
            downloadManageAdapter.setDownloadInfos(allgames);
            // An empty result swaps the list for the panel, with the default download picture and
            // the no-update hint.
            if (allgames.size() <= 0) {
                ll_null.setVisibility(View.VISIBLE);
                rv.setVisibility(View.GONE);
                img_nodata_pic.setImageResource(R.drawable.bg_default_download);
                tv_nodata_hint.setText(getString(R.string.sybox_toast_no_update_data));
            } else {
                rv.setVisibility(View.VISIBLE);
                ll_null.setVisibility(View.GONE);
            }
        }
    }
}
