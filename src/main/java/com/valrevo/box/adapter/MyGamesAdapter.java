/*
 * Binds rows of the user's game list much as IndexGameAdapter does: text, icon, up to three
 * category labels, and a download button labeled from install and download status. GameInfo goes
 * to the DownloadViewHolder and its download callback is collected for later removal. There is no
 * banner or video handling. Download records are looked up under two keys: id plus version when an
 * installed game is updatable, and the bare id when the game is neither installed nor downloaded.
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

public class MyGamesAdapter extends BaseQuickAdapter<GameListBean.DataBean, DownloadViewHolder> {

    /**
     * Grows by one entry per bind; emptied only by clearHolderDownloadCallback.
     */
    private ArrayList<DownloadCallBack> holderDownloadCallbackList = new ArrayList<>();

    public MyGamesAdapter() {
        super(R.layout.item_recom_game_select);
    }

    @Override
    protected void convert(DownloadViewHolder helper, GameListBean.DataBean item) {
        helper.setText(R.id.tv_recom_game_name, item.getName());
        helper.setText(R.id.tv_recom_game_content, item.getTitle());
        GlideUtils.setGameIcon(getContext(), (ImageView) helper.getView(R.id.iv_recom_game_img), item.getIcon());
        // As in IndexGameAdapter, labels are hidden first, so a recycled row keeps no old tags
        // when a game has fewer than three.
        helper.setVisible(R.id.tv_recom_game_type1, false);
        helper.setVisible(R.id.tv_recom_game_type2, false);
        helper.setVisible(R.id.tv_recom_game_type3, false);
        List<GameListBean.ClassifyInfo> classify = item.getClassify();
        if (classify != null && classify.size() > 0) {
            // only three type labels exist in the layout
            for (int i = 0; i < classify.size() && i < 3; i++) {
                GameListBean.ClassifyInfo info = classify.get(i);
                String name = info.getName();
                String text_color = info.getText_color();
                // Missing or non-hex colors fall back to white so Color.parseColor gets a hex
                // string.
                if (text_color == null || !text_color.startsWith("#")) {
                    text_color = "#FFFFFF";
                }
                String bg_color = info.getBg_color();
                int type_id = 0;
                if (i == 0) {
                    type_id = R.id.tv_recom_game_type1;
                } else if (i == 1) {
                    type_id = R.id.tv_recom_game_type2;
                } else if (i == 2) {
                    type_id = R.id.tv_recom_game_type3;
                }
                helper.setText(type_id, name);
                helper.setTextColor(type_id, Color.parseColor(text_color));
                // bg_color is passed unchanged; ResourceIdUtil chooses the drawable from it.
                helper.getView(type_id).setBackground(ResourceIdUtil.getGameTypeDrawable(bg_color));
                helper.setVisible(type_id, true);
            }
        }
        GameInfo gameInfo = getGameInfo(item);
        if (MyAppUtils.apkIsInsertByPackage(item.getPackage_name())) {//已安装
            if (!TextUtils.isEmpty(item.getVersion()) && MyAppUtils.isUpdataByPackageName(item.getPackage_name(), item.getVersion(), item.getVersion_name())) {//可更新
                // Here the alias is id and version as text, e.g. id 12 and version "5" give "125";
                // with no record under it, state 4 and the update label are used.
                if (!changeDownloadState(helper, item.getId() + item.getVersion())) {
                    gameInfo.setState(4);
                    helper.setText(R.id.btn_recom_game_download, "更 新");
                }
            } else {//不可更新
                // Reached for an installed game that isUpdataByPackageName does not report as
                // updatable, or whose version is empty.
                gameInfo.setState(5);
                helper.setText(R.id.btn_recom_game_download, "打 开");
            }
            ApkInstallUpdataManage.getInstance().setInstallUpdataGameInfo(gameInfo);
        } else {//未安装
            // apkIsExist uses the same id-plus-version text.
            if (MyAppUtils.apkIsExist(item.getId() + item.getVersion())) {//已下载
                helper.setText(R.id.btn_recom_game_download, "安 装");
                gameInfo.setState(6);
                ApkInstallUpdataManage.getInstance().setInstallUpdataGameInfo(gameInfo);
            } else {//未下载
                // Looked up by the bare id. States 0 to 3 set progress or a fixed label written
                // without the inner spaces that changeDownloadState uses; with no record or
                // another state the button text is not set here.
                GameDownloadInfo downloadInfoByAlias = DownloadManage.getInstance().getDownloadInfoByAlias(item.getId() + "");
                if (downloadInfoByAlias != null) {
                    int state = downloadInfoByAlias.getState();
                    if (0 == state) {
                        helper.setText(R.id.btn_recom_game_download, downloadInfoByAlias.getProgress() + "%");
                    } else if (1 == state) {
                        helper.setText(R.id.btn_recom_game_download, "继续");
                    } else if (2 == state) {
                        helper.setText(R.id.btn_recom_game_download, "停止");
                    } else if (3 == state) {
                        helper.setText(R.id.btn_recom_game_download, "安装");
                    }
                }
            }
        }
        helper.setGameInfo(gameInfo, getContext());
        // Collected so clearHolderDownloadCallback can unregister it.
        holderDownloadCallbackList.add(helper.getHandlerDownloadCallback());
    }

    /**
     * Works as in IndexGameAdapter: state 0 shows progress such as "45%", 1 to 3 fixed labels,
     * others an empty label; returns true whenever a record exists.
     */
    private boolean changeDownloadState(BaseViewHolder holder, String alias) {
        GameDownloadInfo downloadInfoByAlias = DownloadManage.getInstance().getDownloadInfoByAlias(alias);
        if (downloadInfoByAlias != null) {
            int state = downloadInfoByAlias.getState();
            String stateName = "";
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
            return true;
        }
        return false;
    }

    //移除对下载的监听
    public void clearHolderDownloadCallback() {
        // Unregisters every collected callback from DownloadManage and empties the list, so a
        // second call does nothing.
        for (DownloadCallBack callBack : holderDownloadCallbackList) {
            DownloadManage.getInstance().removeDownloadCallback(callBack);
        }
        holderDownloadCallbackList.clear();
    }

    public GameInfo getGameInfo(GameListBean.DataBean info) {
        GameInfo gameInfo = new GameInfo();
        // The alias is the id as text without the version, so it matches the bare-id lookup in
        // convert rather than the id-plus-version one.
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
}
