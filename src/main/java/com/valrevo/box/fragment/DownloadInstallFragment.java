/*
 * Shows the downloads held by DownloadManage as a list. setDownloadInfo rebuilds the rows from the
 * manager's HashMap each time it runs: when data is first set up, when the fragment is unhidden,
 * when it becomes visible to the user, and after a long-press delete. A tap opens the game's
 * detail screen by alias. A long press removes both the download record and its file.
 * onDestroyView clears the holder callbacks and nulls the list and adapter. The adapter null
 * checks make any later refresh or listener registration do nothing.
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
import com.valrevo.box.listener.OnRecycleItemClickListener;
import com.valrevo.box.manager.DownloadManage;
import com.valrevo.box.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadInstallFragment extends BaseFragment {

    private LinearLayout ll_null;
    private ImageView img_nodata_pic;
    private TextView tv_nodata_hint;
    private RecyclerView rv;
    private DownloadManageAdapter downloadManageAdapter;

    @Override
    public void initView() {
        rv = rootView.findViewById(R.id.rv);
        ll_null = rootView.findViewById(R.id.ll_null);
        img_nodata_pic = rootView.findViewById(R.id.img_nodata_pic);
        tv_nodata_hint = rootView.findViewById(R.id.tv_nodata_hint);
    }

    @Override
    public void initData() {
        downloadManageAdapter = new DownloadManageAdapter(rv, 0);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(downloadManageAdapter);

        //设置下载数据
        setDownloadInfo();
    }

    @Override
    public void initViewListener() {
        //点击监听
        if (downloadManageAdapter != null){
            // The listener is only registered once the adapter exists.
            downloadManageAdapter.setOnRecycleItemClickListener(onRecycleItemClickListener);
        }
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.layout_recycleview;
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

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again reloads the rows, because downloads may have been added or
        // removed while it was hidden.
        if (hidden) {
            return;
        }
        //更新下载信息
        setDownloadInfo();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before the views exist. In that case the adapter null check in
        // setDownloadInfo turns the refresh into a no-op.
        if (isVisibleToUser) {
            //更新下载信息
            setDownloadInfo();
        }
    }

    @Override
    public void onDestroyView() {
        // Download callbacks held by the view holders are cleared first. The cache size is set to
        // zero and both references are dropped before the base class tears the view down.
        downloadManageAdapter.clearHolderDownloadCallback();
        rv.setItemViewCacheSize(0);
        rv = null;
        downloadManageAdapter = null;
        super.onDestroyView();
    }

    //条目监听
    private OnRecycleItemClickListener onRecycleItemClickListener=new OnRecycleItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position, Object object) {
            Intent intent = new Intent(mContext, GameDetailsActivity.class);
            // The row object is cast to GameDownloadInfo, and its alias is passed as the
            // "gameAlias" extra.
            intent.putExtra("gameAlias", ((GameDownloadInfo) object).getAlias());
            startActivity(intent);
        }

        @Override
        public void onLongItenClick(View itemView, int position, Object object) {
            //长按删除的逻辑
            GameDownloadInfo gameDownloadInfo = (GameDownloadInfo) object;
            // Drops the download record by game alias, then its file (alias plus versionName).
            DownloadManage.getInstance().removeDowmload(gameDownloadInfo.getAlias());
            // The file name passed for deletion is the alias followed directly by the versionName.
            DownloadManage.getInstance().deleteDownloadFile(gameDownloadInfo.getAlias() + gameDownloadInfo.getVersionName());
            // After the removal animation is requested, setDownloadInfo rebuilds the rows from the
            // now smaller map.
            downloadManageAdapter.notifyItemRemoved(position);
            setDownloadInfo();
        }
    };

    /**
     * 设置下载信息
     **/
    public void setDownloadInfo(){
        if (downloadManageAdapter != null){
            ArrayList<GameDownloadInfo> gameDownloadInfosList=new ArrayList<>();
            HashMap<String, GameDownloadInfo> downloadInfoHashMap = DownloadManage.getInstance().getDownloadInfoHashMap();
            if (downloadInfoHashMap != null){
                // HashMap iteration order is not fixed, so rows can change position between
                // refreshes.
                for (String key : downloadInfoHashMap.keySet()) {
                    gameDownloadInfosList.add((GameDownloadInfo) downloadInfoHashMap.get(key));
                }
            }
            LogUtil.d("下载管理器 "+gameDownloadInfosList.toString());
            downloadManageAdapter.setDownloadInfos(gameDownloadInfosList);
            // An empty map, or a null one, shows the download placeholder image and hint instead
            // of the list.
            if (gameDownloadInfosList.size()<= 0){
                ll_null.setVisibility(View.VISIBLE);
                rv.setVisibility(View.GONE);
                img_nodata_pic.setImageResource(R.drawable.bg_default_download);
                tv_nodata_hint.setText(getString(R.string.sybox_toast_no_install_data));
            }else {
                rv.setVisibility(View.VISIBLE);
                ll_null.setVisibility(View.GONE);
            }

        }
    }
}
