/*
 * Binds search results as game rows with a name, subtitle, icon, up to three colored category tags
 * and a download button. The button is labeled from the game's install, update or download status.
 * Each row's DownloadViewHolder receives a GameInfo built from the item and returns a callback.
 * The adapter keeps these callbacks so clearHolderDownloadCallback can remove all of them from
 * DownloadManage.
 */
package com.valrevo.box.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.adapter.viewholder.DownloadViewHolder;
import com.valrevo.box.bean.GameListBean;
import com.valrevo.box.callback.DownloadCallBack;
import com.valrevo.box.info.GameDownloadInfo;
import com.valrevo.box.info.GameInfo;
import com.valrevo.box.manager.ApkInstallUpdataManage;
import com.valrevo.box.manager.DownloadManage;
import com.valrevo.box.utils.GlideUtils;
import com.valrevo.box.utils.MyAppUtils;
import com.valrevo.box.utils.ResourceIdUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchGamesAdapter extends BaseQuickAdapter<GameListBean.DataBean, DownloadViewHolder> {

    /**
     * Callbacks of bound rows, added on every bind until clearHolderDownloadCallback empties the
     * list.
     */
    private ArrayList<DownloadCallBack> holderDownloadCallbackList = new ArrayList<>();

    public SearchGamesAdapter() {
        super(R.layout.item_recom_game_select);
    }

    @Override
    public void convert(DownloadViewHolder holder, GameListBean.DataBean item) {
        holder.setText(R.id.tv_recom_game_name,item.getName());
        holder.setText(R.id.tv_recom_game_content,item.getTitle());
        GlideUtils.setGameIcon(getContext(), (ImageView) holder.getView(R.id.iv_recom_game_img), item.getIcon());

        // Tag views are hidden before binding, so a recycled row does not keep tags from an earlier
        // item when this one has fewer.
        holder.setVisible(R.id.tv_recom_game_type1, false);
        holder.setVisible(R.id.tv_recom_game_type2, false);
        holder.setVisible(R.id.tv_recom_game_type3, false);
        List<GameListBean.ClassifyInfo> classify = item.getClassify();
        if (classify != null && classify.size() > 0) {
            for (int i = 0; i < classify.size(); i++) {
                GameListBean.ClassifyInfo classifyInfo = classify.get(i);
                String name = classifyInfo.getName();
                String textColor = classifyInfo.getText_color();
                // Missing or non-hex text colors fall back to white so Color.parseColor gets a '#'
                // value.
                if (textColor == null || !textColor.startsWith("#")) {
                    textColor = "#FFFFFF";
                }
                String bgColor = classifyInfo.getBg_color();
                int type;
                // Indices 0 to 2 map to the three tag views. Later indices get 0, which the check
                // below skips.
                if (i == 0) {
                    type = R.id.tv_recom_game_type1;
                } else if (i == 1) {
                    type = R.id.tv_recom_game_type2;
                }else if (i == 2){
                    type = R.id.tv_recom_game_type3;
                }else {
                    type = 0;
                }
                //只有三个标签位
                if (type == 0) {
                    continue;
                }
                holder.setText(type, name);
                holder.setTextColor(type, Color.parseColor(textColor));
                holder.getView(type).setBackground(ResourceIdUtil.getGameTypeDrawable(bgColor));
                holder.setVisible(type, true);
            }
        }

        //状态: 4 更新, 5 打开, 6 安装
        GameInfo gameInfo = getGameInfo(item);
        // States 4 (update), 5 (open) and 6 (install) are reported to ApkInstallUpdataManage; rows
        // that are downloading get no state.
        if (MyAppUtils.apkIsInsertByPackage(item.getPackage_name())) {
            if (!TextUtils.isEmpty(item.getVersion()) &&
                    MyAppUtils.isUpdataByPackageName(item.getPackage_name(), item.getVersion(), item.getVersion_name())) {
                // Update downloads are keyed by id and version text joined, so id 7 and version
                // "20" give "720". An existing record labels the button instead of "更 新" (update)
                // and leaves state 4 unset.
                if (!changeDownloadState(holder, item.getId() + item.getVersion())) {
                    gameInfo.setState(4);
                    holder.setText(R.id.btn_recom_game_download, "更 新");
                }
            } else {
                gameInfo.setState(5);
                holder.setText(R.id.btn_recom_game_download, "打 开");
            }
            ApkInstallUpdataManage.getInstance().setInstallUpdataGameInfo(gameInfo);
        } else {
            if (MyAppUtils.apkIsExist(item.getId() + item.getVersion())) {
                holder.setText(R.id.btn_recom_game_download, "安 装");
                gameInfo.setState(6);
                ApkInstallUpdataManage.getInstance().setInstallUpdataGameInfo(gameInfo);
            } else {
                // A fresh download record is stored under the bare id. States 0 to 3 map to
                // percentage, continue, stop and install labels. Any other state, or no record at
                // all, leaves the button text as it was.
                GameDownloadInfo downloadInfo = DownloadManage.getInstance().getDownloadInfoByAlias("" + item.getId());
                if (downloadInfo != null) {
                    int state = downloadInfo.getState();
                    if (state == 0) {
                        holder.setText(R.id.btn_recom_game_download, downloadInfo.getProgress() + "%");
                    } else if (state == 1) {
                        holder.setText(R.id.btn_recom_game_download, "继续");
                    } else if (state == 2) {
                        holder.setText(R.id.btn_recom_game_download, "停止");
                    } else if (state == 3) {
                        holder.setText(R.id.btn_recom_game_download, "安装");
                    }
                }
            }
        }
        // Gives the holder its game and context, then records its callback for later removal.
        holder.setGameInfo(gameInfo, getContext());
        holderDownloadCallbackList.add(holder.getHandlerDownloadCallback());
    }
    /**
     * When a record exists under key, labels the download button and returns true; states outside
     * 0 to 3 get an empty label. With no record, returns false.
     */
    private boolean changeDownloadState(BaseViewHolder holder, String key) {
        GameDownloadInfo downloadInfo = DownloadManage.getInstance().getDownloadInfoByAlias(key);
        if (null != downloadInfo) {
            String text = "";
            int state = downloadInfo.getState();
            if (state == 0) {
                text = downloadInfo.getProgress() + "%";
            } else if (state == 1) {
                text = "继 续";
            } else if (state == 2) {
                text = "停 止";
            } else if (state == 3) {
                text = "安 装";
            }
            holder.setText(R.id.btn_recom_game_download, text);
            return true;
        }
        return false;
    }

    /**
     * 清空下载回调
     */
    public void clearHolderDownloadCallback() {
        for (DownloadCallBack downloadCallBack : holderDownloadCallbackList) {
            DownloadManage.getInstance().removeDownloadCallback(downloadCallBack);
        }
        holderDownloadCallbackList.clear();
    }

    /**
     * The alias is the id as a string, the key convert uses to look up fresh downloads.
     */
    public GameInfo getGameInfo(GameListBean.DataBean gameInfo) {
        GameInfo info = new GameInfo();
        info.setAlias(String.valueOf(gameInfo.getId()));
        info.setDownloadUrl(gameInfo.getDownload_url());
        info.setGameIconUrl(gameInfo.getIcon());
        info.setGameName(gameInfo.getName());
        info.setGameSize(gameInfo.getPackage_size());
        info.setGameType(String.valueOf(gameInfo.getType()));
        info.setPackageName(gameInfo.getPackage_name());
        info.setVersionCode(gameInfo.getVersion());
        info.setVersionName(gameInfo.getVersion_name());
        return info;
    }
}
