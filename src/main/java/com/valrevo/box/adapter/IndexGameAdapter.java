/*
 * Binds a game row: name, summary, icon, up to three colored category labels, and a download
 * button whose label comes from install and download status. The status checks run in order:
 * installed and reported updatable by isUpdataByPackageName, installed otherwise, apk file
 * present, then any download DownloadManage records under the game's id. A GameInfo built from the
 * row goes to the view holder, and each holder's download callback is collected so
 * clearHolderDownloadCallback can unregister them together. Only the row at adapter position 0
 * shows the banner video or image; the others show a divider instead.
 */
package com.valrevo.box.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.adapter.viewholder.IndexGameVideoViewHolder;
import com.valrevo.box.bean.ClassifyInfo;
import com.valrevo.box.bean.GameListInfo;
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

public class IndexGameAdapter extends BaseQuickAdapter<GameListInfo, IndexGameVideoViewHolder> {

    private int position = 0;

    /**
     * One entry is appended per bind, so a row bound several times adds several entries; the list
     * is emptied only by clearHolderDownloadCallback.
     */
    private ArrayList<DownloadCallBack> holderDownloadCallbackList = new ArrayList<>();

    public IndexGameAdapter() {
        super(R.layout.item_recom_game_select_index_page);
    }

    @Override
    public void convert(IndexGameVideoViewHolder helper, GameListInfo item) {
        helper.setText(R.id.tv_recom_game_name, item.getName());
        helper.setText(R.id.tv_recom_game_content, item.getTitle());
        GlideUtils.setGameIcon(getContext(), (ImageView) helper.getView(R.id.iv_recom_game_img), item.getIcon());
        // All three labels are hidden first so a recycled row does not keep tags from a game with
        // more categories.
        helper.setVisible(R.id.tv_recom_game_type1, false);
        helper.setVisible(R.id.tv_recom_game_type2, false);
        helper.setVisible(R.id.tv_recom_game_type3, false);
        List<ClassifyInfo> classify = item.getClassify();
        if (classify != null && classify.size() > 0) {
            // At most three categories are shown, one per label view; extra entries are ignored.
            for (int i = 0; i < classify.size() && i < 3; i++) {
                ClassifyInfo info = classify.get(i);
                String name = info.getName();
                String text_color = info.getText_color();
                // A missing text_color or one that does not start with "#" falls back to white so
                // parseColor has a hex form.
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
                // bg_color is passed through unchanged; ResourceIdUtil picks the background
                // drawable from it.
                helper.getView(type_id).setBackground(ResourceIdUtil.getGameTypeDrawable(bg_color));
                helper.setVisible(type_id, true);
            }
        }
        GameInfo gameInfo = getGameInfo(item);
        if (MyAppUtils.apkIsInsertByPackage(item.getPackage_name())) {//已安装
            if (!TextUtils.isEmpty(item.getVersion()) && MyAppUtils.isUpdataByPackageName(item.getPackage_name(), item.getVersion(), item.getVersion_name())) {//可更新
                // changeDownloadState takes over the label when DownloadManage has a record for
                // the id; only when it has none are state 4 and the update label used.
                if (!changeDownloadState(helper, String.valueOf(item.getId()))) {
                    gameInfo.setState(4);
                    helper.setText(R.id.btn_recom_game_download, "更 新");
                }
            } else {//不可更新
                // The key is id and version joined as text, e.g. id 12 with version "5" gives
                // "125"; apkIsExist below checks the same key.
                MyAppUtils.deleteInsertApkFile(item.getId() + item.getVersion());
                gameInfo.setState(5);
                helper.setText(R.id.btn_recom_game_download, "打 开");
            }
            ApkInstallUpdataManage.getInstance().setInstallUpdataGameInfo(gameInfo);
        } else {//未安装
            if (MyAppUtils.apkIsExist(item.getId() + item.getVersion())) {//已下载
                helper.setText(R.id.btn_recom_game_download, "安 装");
                gameInfo.setState(6);
                ApkInstallUpdataManage.getInstance().setInstallUpdataGameInfo(gameInfo);
            } else {//未下载
                if (!changeDownloadState(helper, String.valueOf(item.getId()))) {
                    helper.setText(R.id.btn_recom_game_download, "下 载");
                }
            }
        }
        helper.setGameInfo(gameInfo, getContext());
        // Collected so clearHolderDownloadCallback can remove the callback from DownloadManage
        // later.
        holderDownloadCallbackList.add(helper.getHandlerDownloadCallback());

        // Position 0 of this adapter; when HomePageAdapter creates it, that is the first game of
        // each section.
        if (helper.getAbsoluteAdapterPosition() == 0) {//第一条数据显示视频
            // Type 2 with a non-empty URL plays the URL as video, with top_img passed alongside.
            // Any other type loads the URL as a CENTER_CROP image.
            if (item.getIndex_banner_url_type() == 2 && !TextUtils.isEmpty(item.getIndex_banner_url())){
                helper.setVisible(R.id.cv_1,true);
                helper.setVisible(R.id.video_game, true);
                helper.setGone(R.id.img_game_detail_bg, true);
                helper.onBindVideo(helper.getAbsoluteAdapterPosition(), getContext(), item.getIndex_banner_url(),item.getTop_img(),"");
            }else {
                helper.setVisible(R.id.cv_1,true);
                helper.setVisible(R.id.img_game_detail_bg, true);
                helper.setGone(R.id.video_game, true);
                GlideUtils.setHorizontalPicture(getContext(), (ImageView) helper.getView(R.id.img_game_detail_bg), item.getIndex_banner_url(), ImageView.ScaleType.CENTER_CROP);
            }

            helper.setGone(R.id.v_divider, true);
        } else {
            helper.setGone(R.id.cv_1,true);
            helper.setGone(R.id.video_game, true);
            helper.setGone(R.id.img_game_detail_bg, true);
            helper.setVisible(R.id.v_divider, true);
        }
    }

    /**
     * Looks up DownloadManage by alias and writes a label for its state: 0 shows progress, e.g. 45
     * becomes "45%", and 1 to 3 map to fixed labels, while any other state writes an empty label.
     * It returns true whenever a record exists, so callers skip their own label; false leaves the
     * button untouched.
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
        // Callbacks stay registered with DownloadManage until this runs; afterwards the list is
        // empty and a repeat call does nothing.
        for (DownloadCallBack callBack : holderDownloadCallbackList) {
            DownloadManage.getInstance().removeDownloadCallback(callBack);
        }
        holderDownloadCallbackList.clear();
    }

    /**
     * Copies the row's fields into a fresh GameInfo; the alias is the id as text, the same key
     * changeDownloadState passes to DownloadManage.
     */
    public GameInfo getGameInfo(GameListInfo info) {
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
