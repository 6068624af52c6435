package com.valrevo.box.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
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

/**
 * Paged game list of a category or a home section, with the same install, update and download
 * button states as SearchGamesAdapter. The row layout is given by the caller and must contain the
 * ids of item_recom_game_select.
 */
public class SubCategoryAdapter extends BaseQuickAdapter<GameListBean.DataBean, DownloadViewHolder> implements LoadMoreModule {

    /**
     * 布局中标签位的数量
     */
    private static final int TAG_VIEW_COUNT = 3;

    /**
     * Most type labels shown per row; the layout has three slots, so larger values show three.
     */
    private int maxTagCount;

    /**
     * Stored by setSelectItem; like IndexGameAdapter, convert does not read it.
     */
    private int position = 0;

    /**
     * Gets one callback per bind and is only released in bulk by clearHolderDownloadCallback.
     */
    private ArrayList<DownloadCallBack> holderDownloadCallbackList = new ArrayList<>();

    /**
     * @param layoutResId 条目布局
     * @param maxTagCount 每个条目最多显示的游戏标签数
     */
    public SubCategoryAdapter(int layoutResId, int maxTagCount) {
        super(layoutResId);
        this.maxTagCount = maxTagCount;
    }

    @Override
    protected void convert(DownloadViewHolder helper, GameListBean.DataBean item) {
        helper.setText(R.id.tv_recom_game_name, item.getName());
        helper.setText(R.id.tv_recom_game_content, item.getTitle());
        GlideUtils.setGameIcon(getContext(), (ImageView) helper.getView(R.id.iv_recom_game_img), item.getIcon());
        // All labels are hidden first so a recycled row never keeps tags from its previous game.
        helper.setVisible(R.id.tv_recom_game_type1, false);
        helper.setVisible(R.id.tv_recom_game_type2, false);
        helper.setVisible(R.id.tv_recom_game_type3, false);
        List<GameListBean.ClassifyInfo> classify = item.getClassify();
        if (classify != null && classify.size() > 0) {
            // Capped by the three label views: maxTagCount 5 with four tags shows three, and
            // maxTagCount 0 or less shows none.
            int tagCount = Math.min(maxTagCount, TAG_VIEW_COUNT);
            // Stops at the shorter of the tag list and the cap, so two tags with a cap of three
            // fill only type1 and type2.
            for (int i = 0; i < classify.size() && i < tagCount; i++) {
                GameListBean.ClassifyInfo info = classify.get(i);
                String name = info.getName();
                String text_color = info.getText_color();
                // 非#开头的颜色值按白色处理
                if (text_color == null || !text_color.startsWith("#")) {
                    text_color = "#FFFFFF";
                }
                // The background colour gets no default here and is passed on as received.
                String bg_color = info.getBg_color();
                int type_id;
                // The index picks the slot, and any index from 2 up goes to type3; the cap keeps
                // the index at most 2.
                if (i == 0) {
                    type_id = R.id.tv_recom_game_type1;
                } else if (i == 1) {
                    type_id = R.id.tv_recom_game_type2;
                } else {
                    type_id = R.id.tv_recom_game_type3;
                }
                helper.setText(type_id, name);
                // A value starting with '#' must still be one Color.parseColor accepts, such as
                // #RRGGBB or #AARRGGBB, or the call throws IllegalArgumentException.
                helper.setTextColor(type_id, Color.parseColor(text_color));
                helper.getView(type_id).setBackground(ResourceIdUtil.getGameTypeDrawable(bg_color));
                helper.setVisible(type_id, true);
            }
        }

        //状态: 4 更新, 5 打开, 6 安装
        GameInfo gameInfo = getGameInfo(item);
        if (MyAppUtils.apkIsInsertByPackage(item.getPackage_name())) {//已安装
            // An empty version skips the update check, so an installed game shows the open button.
            if (!TextUtils.isEmpty(item.getVersion()) && MyAppUtils.isUpdataByPackageName(item.getPackage_name(), item.getVersion(), item.getVersion_name())) {//可更新
                // Update downloads are keyed by id plus version, as in SearchGamesAdapter.
                if (!changeDownloadState(helper, item.getId() + item.getVersion())) {
                    // Reached only when no download exists under the update alias; otherwise the
                    // download's own label stays.
                    gameInfo.setState(4);
                    helper.setText(R.id.btn_recom_game_download, "更 新");
                }
            } else {//不可更新
                gameInfo.setState(5);
                helper.setText(R.id.btn_recom_game_download, "打 开");
            }
            // Every installed game is registered here, whether the row shows update or open.
            ApkInstallUpdataManage.getInstance().setInstallUpdataGameInfo(gameInfo);
        } else {//未安装
            // Uses the same id-plus-version key as update downloads.
            if (MyAppUtils.apkIsExist(item.getId() + item.getVersion())) {//已下载
                helper.setText(R.id.btn_recom_game_download, "安 装");
                gameInfo.setState(6);
                ApkInstallUpdataManage.getInstance().setInstallUpdataGameInfo(gameInfo);
            } else {//未下载
                // New downloads use the bare id; with no record the button is reset to download
                // so a recycled row does not keep another game's state.
                if (!changeDownloadState(helper, String.valueOf(item.getId()))) {
                    helper.setText(R.id.btn_recom_game_download, "下 载");
                }
            }
        }
        // Passed after the state is decided above; in the not-downloaded branch the state stays
        // unset.
        helper.setGameInfo(gameInfo, getContext());
        // Grows on every bind; clearHolderDownloadCallback unregisters all of them.
        holderDownloadCallbackList.add(helper.getHandlerDownloadCallback());
    }

    /**
     * Writes the download's state text and returns true if a download exists under alias; an
     * unknown state gives an empty label.
     */
    private boolean changeDownloadState(BaseViewHolder holder, String alias) {
        GameDownloadInfo downloadInfoByAlias = DownloadManage.getInstance().getDownloadInfoByAlias(alias);
        if (downloadInfoByAlias != null) {
            int state = downloadInfoByAlias.getState();
            String stateName = "";
            // State 0 shows progress, so a progress of 45 gives "45%". States 1, 2 and 3 map to
            // the continue, stop and install labels.
            switch (state) {
                case 0:
                    stateName = downloadInfoByAlias.getProgress() + "%";
                    break;
                case 1:
                    stateName = "继 续";
                    break;
                case 2:
                    stateName = "停 止";
                    break;
                case 3:
                    stateName = "安 装";
                    break;
            }
            holder.setText(R.id.btn_recom_game_download, stateName);
            // Returns true even for an unknown state, so the caller leaves the empty label in
            // place.
            return true;
        }
        return false;
    }

    //移除对下载的监听
    public void clearHolderDownloadCallback() {
        for (DownloadCallBack callBack : holderDownloadCallbackList) {
            DownloadManage.getInstance().removeDownloadCallback(callBack);
        }
        // Emptied after unregistering, so a later call does not remove the same callbacks again.
        holderDownloadCallbackList.clear();
    }

    /**
     * The alias is always the bare id, even for installed games whose update download is keyed by
     * id plus version.
     */
    public GameInfo getGameInfo(GameListBean.DataBean info) {
        GameInfo gameInfo = new GameInfo();
        gameInfo.setAlias(String.valueOf(info.getId()));
        gameInfo.setDownloadUrl(info.getDownload_url());
        gameInfo.setGameIconUrl(info.getIcon());
        gameInfo.setGameName(info.getName());
        gameInfo.setGameSize(info.getPackage_size());
        gameInfo.setGameType(String.valueOf(info.getType()));
        gameInfo.setPackageName(info.getPackage_name());
        gameInfo.setVersionCode(info.getVersion());
        gameInfo.setVersionName(info.getVersion_name());
        return gameInfo;
    }

    public void setSelectItem(int position) {
        this.position = position;
    }
}
