/*
 * Drives a RecyclerView of game download rows in one of two modes set at construction: INSTALL
 * shows progress and download state, and UPDATA hides progress and shows update, install or open
 * actions. Each bind fills a DownloadHolder, registers the adapter as its refresh interface and
 * collects the holder's download callback. When a holder asks for a refresh,
 * onNotifyDataSetChanged rebuilds the list from the maps held by DownloadManage or
 * ApkInstallUpdataManage and rebinds every row. Row clicks are mapped back to an adapter position
 * and forwarded, with that row's info, to the item listener.
 */
package com.valrevo.box.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valrevo.box.R;
import com.valrevo.box.adapter.viewholder.DownloadHolder;
import com.valrevo.box.callback.DownloadCallBack;
import com.valrevo.box.info.GameDownloadInfo;
import com.valrevo.box.info.GameInfo;
import com.valrevo.box.listener.OnRecycleItemClickListener;
import com.valrevo.box.manager.ApkInstallUpdataManage;
import com.valrevo.box.manager.DownloadManage;
import com.valrevo.box.utils.GlideUtils;
import com.valrevo.box.utils.LogUtil;
import com.valrevo.box.utils.MyAppUtils;
import com.valrevo.box.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class DownloadManageAdapter extends RecyclerView.Adapter<DownloadHolder> implements DownloadHolder.NotifyDataSetChangedInterface , View.OnLongClickListener, View.OnClickListener{
    public static final int INSTALL = 0;
    public static final int UPDATA = 1;
    /**
     * Used by the click handlers to turn a row view back into its adapter position. If it is null,
     * clicks are not forwarded.
     */
    private RecyclerView recyclerView;
    /**
     * Callbacks gathered from bound holders so that clearHolderDownloadCallback can unregister
     * them from DownloadManage; one is added on every bind.
     */
    private ArrayList<DownloadCallBack> holderDownloadCallback = new ArrayList<>();
    private Context mContext;

    private int type;
    //游戏信息列表
    private ArrayList<GameDownloadInfo> downloadInfos;

    public DownloadManageAdapter(RecyclerView recyclerView , int type ){
        this.recyclerView = recyclerView;
        this.type = type;
    }

    @NonNull
    @Override
    public DownloadHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context is taken from the first parent seen and reused for every holder and for icon
        // loading in onBindViewHolder.
        if (mContext == null){
            mContext = parent.getContext();
        }
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download, parent, false);
        // The adapter itself handles clicks on the whole row, so the position is resolved at click
        // time rather than fixed at bind time.
        inflate.setOnLongClickListener(this);
        inflate.setOnClickListener(this);
        return new DownloadHolder(inflate,mContext);
    }

    @Override
    public void onBindViewHolder(@NonNull DownloadHolder holder, int position) {
       GameDownloadInfo downloadInfo = downloadInfos.get(position);

       // The mode-specific setter runs first because setUpdataData may rewrite the info's state
       // from 6 to 5 before the holder receives it.
       if (type == UPDATA ){
           downloadInfo =setUpdataData(holder,downloadInfo);
       }
       if (type ==  INSTALL){
           downloadInfo = setInstallData(holder,downloadInfo);
       }

        holder.setType(type);
        GlideUtils.setGameIcon(mContext,holder.img_download_game_icon,downloadInfo.getGameIconUrl());//设置游戏图标
        holder.tv_download_game_name.setText(downloadInfo.getGameName());//游戏名称
        holder.tv_download_game_size.setText(StringUtils.getSizeByBit(downloadInfo.getGameSize()) );//游戏大小

        holder.tv_download_game_type.setVisibility(View.GONE);//游戏类型

        holder.setChangeDoanlowdInfo(downloadInfo);
        holder.setNotifyDataSetChangedInterface(this);//设置刷新数据接口
        // Each bind adds the holder's current callback, and these registrations stay in
        // DownloadManage until clearHolderDownloadCallback is called.
        holderDownloadCallback.add(holder.getHolderDownloadCallback());
    }

    @Override
    public int getItemCount() {
        return downloadInfos != null ? downloadInfos.size() : 0;
    }

    /**
     * 设置下载列表数据
     * @param infos
     */
    public void setDownloadInfos(ArrayList<GameDownloadInfo> infos){
        // infos must not be null, because its toString is logged before the full refresh.
        this.downloadInfos = infos;
        LogUtil.d("下载任务：" + infos.toString());
        notifyDataSetChanged();
    }

    /**
     * 设置下载列表item
     * @param holder
     * @param info
     */
    public GameDownloadInfo setInstallData(@NonNull DownloadHolder holder, GameDownloadInfo info){
        //设置进度
        holder.pb_download.setProgress(info.getProgress());
        // The progress value is shown as a percent; for example, 42 becomes "42%".
        holder.tv_download_progress.setText(info.getProgress() + "%");

        //设置下载状态
        switch (info.getState()){
            // State 0 offers pause, 1 continue, 3 done and 1001 failure. Any other state leaves
            // the button text from the previous bind.
            case 0:
                holder.btn_download.setText("暂停");
                break;
            case 1:
                holder.btn_download.setText("继续");
                break;
            case 3:
                holder.btn_download.setText("完成");
                break;
            case 1001:
                holder.btn_download.setText("失败");
                break;

        }
       holder.setDownloadState(info.getState());
        return info;
    }

    /**
     * 设置待更新列表item
     * @param holder
     * @param info
     */
    public GameDownloadInfo setUpdataData(DownloadHolder holder, GameDownloadInfo info){
        //设置下载状态
        holder.pb_download.setVisibility(View.GONE);
        holder.tv_download_progress.setVisibility(View.GONE);
        holder.tv_download_speed.setVisibility(View.GONE);
        // On top of the download states, update mode adds 4 for update, 5 for open and 6 for
        // install or open.
        switch (info.getState()){
            case 0:
                holder.btn_download.setText("暂停");
                break;
            case 1:
                holder.btn_download.setText("继续");
                break;
            case 3:
                holder.btn_download.setText("完成");
                break;
            case 4:
                holder.btn_download.setText("更新");
                break;
            case 5:
                holder.btn_download.setText("打开");
                break;
            case 6:
                // For state 6 the package is checked against installed apps. If it is already
                // installed, the button says open and the info's state is rewritten to 5, so the
                // holder and later reads see it as installed.
                if (MyAppUtils.apkIsInsertByPackage(info.getPackageName())){
                    holder.btn_download.setText("打开");
                    info.setState(5);
                }else{
                    holder.btn_download.setText("安装");
                }
                break;
            case 1001:
                holder.btn_download.setText("失败");
                break;

        }

        return info;
    }

    @Override
    public void onNotifyDataSetChanged() {
        // A new list is built on every refresh. Its order follows HashMap key iteration, not
        // insertion order.
        ArrayList<GameDownloadInfo> gameDownloadInfoArrayList = new ArrayList<>();
        if (type == INSTALL){
            HashMap<String, GameDownloadInfo> map = DownloadManage.getInstance().getDownloadInfoHashMap();
            Set<String> keySet = map.keySet();
            for(String key: keySet){
                gameDownloadInfoArrayList.add(map.get(key));
            }
        }
        if (type == UPDATA){
            HashMap<String, GameInfo> map = ApkInstallUpdataManage.getInstance().getGameInfoHashMap();
            Set<String> keySet = map.keySet();
            for(String key: keySet){
                // Update-mode entries are GameInfo values converted with GameDownloadInfo.copyInfo
                // before they are listed.
                gameDownloadInfoArrayList.add(GameDownloadInfo.copyInfo(map.get(key)));
            }
        }

        setDownloadInfos(gameDownloadInfoArrayList);
    }

    /**
     * This listener is optional; without it, clicks are not forwarded.
     */
    private OnRecycleItemClickListener onRecycleItemClickListener;
    public void setOnRecycleItemClickListener(OnRecycleItemClickListener onRecycleItemClickListener){
        this.onRecycleItemClickListener = onRecycleItemClickListener;
    }
    @Override
    public boolean onLongClick(View v) {
        if (recyclerView != null && onRecycleItemClickListener != null ){
            // The position comes from the RecyclerView child. NO_POSITION (-1) during a layout
            // change is ignored.
            int childAdapterPosition = recyclerView.getChildAdapterPosition(v);
            if (childAdapterPosition == RecyclerView.NO_POSITION) return true;
            onRecycleItemClickListener.onLongItenClick(v,childAdapterPosition,downloadInfos.get(childAdapterPosition));
            return true;
        }
        // Long clicks are reported as consumed in every case, so no further handler receives them.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (recyclerView != null && onRecycleItemClickListener != null ){
            int childAdapterPosition = recyclerView.getChildAdapterPosition(v);
            if (childAdapterPosition == RecyclerView.NO_POSITION) return;
            onRecycleItemClickListener.onItemClick(v,childAdapterPosition,downloadInfos.get(childAdapterPosition));
        }
    }

    /**
     * 清除holder设置到全局下载的回调
     */
    public void clearHolderDownloadCallback(){
        // Unregisters every collected callback; the list keeps its entries afterwards.
        for (DownloadCallBack downloadCallBack: holderDownloadCallback){
            DownloadManage.getInstance().removeDownloadCallback(downloadCallBack);
        }
    }

}
