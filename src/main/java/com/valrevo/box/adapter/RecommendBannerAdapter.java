/*
 * Binds a banner of recommended games. Each page shows a cover image, icon, name, subtitle, up to
 * three category tags and a download button. The button label reflects whether the game is
 * installed, needs an update, has a package on hand or is being downloaded. Each view holder
 * registers itself with DownloadManage as a download callback when it is created, and is given the
 * page's GameInfo when bound; progress and state events whose alias matches that game then rewrite
 * the button. The adapter gathers holder callbacks as pages bind, and clearHolderDownloadCallback
 * unregisters them in one pass.
 */
package com.valrevo.box.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrevo.box.R;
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
import com.youth.banner.adapter.BannerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * banner
 */
public class RecommendBannerAdapter extends BannerAdapter<GameListInfo, RecommendBannerAdapter.BannerViewHolder> {

    /**
     * Used for image loading and download clicks. If the constructor got null, it is taken from
     * the parent when the first holder is created.
     */
    private Context mContext;
    /**
     * Callbacks of bound holders, kept so clearHolderDownloadCallback can remove them from
     * DownloadManage. A holder is added again each time it is rebound.
     */
    private ArrayList<DownloadCallBack> holderDownloadCallbackList;

    public RecommendBannerAdapter(Context context) {
        super(new ArrayList<GameListInfo>());
        this.mContext = context;
        holderDownloadCallbackList = new ArrayList<>();
    }

    @Override
    public RecommendBannerAdapter.BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        if (mContext == null) {
            mContext = parent.getContext();
        }
        return new BannerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_banner, parent, false));
    }

    //绑定数据
    @Override
    public void onBindView(RecommendBannerAdapter.BannerViewHolder holder, GameListInfo data, int position, int size) {
        GlideUtils.setVerticalPicture(mContext, holder.img_banner, data.getTop_img(), ImageView.ScaleType.CENTER_CROP);
        GlideUtils.setGameIcon(mContext, holder.iv_game_img, data.getIcon());
        holder.tv_game_name.setText(data.getName());
        holder.tv_game_content.setText(data.getTitle());
        // All three tag views are hidden first, so a reused page does not keep tags from a game
        // with more categories.
        holder.tv_game_type1.setVisibility(View.GONE);
        holder.tv_game_type2.setVisibility(View.GONE);
        holder.tv_game_type3.setVisibility(View.GONE);
        List<ClassifyInfo> classify = data.getClassify();
        // Only the first three categories fill a tag view; later entries pass through the loop
        // without effect.
        if (classify != null && classify.size() > 0) {
            for (int i = 0; i < classify.size(); i++) {
                ClassifyInfo classifyInfo = classify.get(i);
                String name = classifyInfo.getName();
                String textColor = classifyInfo.getText_color();
                // A tag may have no text color; the color itself is never applied, tags are always
                // drawn in white.
                if (textColor != null && textColor.startsWith("#")) {
                    textColor.length();
                }
                String bgColor = classifyInfo.getBg_color();
                if (i == 0) {
                    holder.tv_game_type1.setText(name);
                    holder.tv_game_type1.setTextColor(Color.parseColor("#FFFFFF"));
                    // The tag background is a drawable that ResourceIdUtil derives from the
                    // category's bg_color value.
                    holder.tv_game_type1.setBackground(ResourceIdUtil.getGameTypeDrawable(bgColor));
                    holder.tv_game_type1.setVisibility(View.VISIBLE);
                } else if (i == 1) {
                    holder.tv_game_type2.setText(name);
                    holder.tv_game_type2.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.tv_game_type2.setBackground(ResourceIdUtil.getGameTypeDrawable(bgColor));
                    holder.tv_game_type2.setVisibility(View.VISIBLE);
                } else if (i == 2) {
                    holder.tv_game_type3.setText(name);
                    holder.tv_game_type3.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.tv_game_type3.setBackground(ResourceIdUtil.getGameTypeDrawable(bgColor));
                    holder.tv_game_type3.setVisibility(View.VISIBLE);
                }
            }
        }

        //状态: 4 更新, 5 打开, 6 安装
        GameInfo gameInfo = getGameInfo(data);
        // An installed game either needs an update, when a version is given and MyAppUtils reports
        // one, or can be opened. Both cases pass the GameInfo to ApkInstallUpdataManage.
        if (MyAppUtils.apkIsInsertByPackage(data.getPackage_name())) {
            if (!TextUtils.isEmpty(data.getVersion()) &&
                    MyAppUtils.isUpdataByPackageName(data.getPackage_name(), data.getVersion(), data.getVersion_name())) {
                // Update downloads are keyed by id and version text joined, so id 12 and version
                // "3" give "123". If such a record exists, it labels the button and state 4 is not
                // set.
                if (!changeDownloadState(holder, data.getId() + data.getVersion())) {
                    gameInfo.setState(4);
                    holder.btn_game_download.setText("更 新");
                }
            } else {
                gameInfo.setState(5);
                holder.btn_game_download.setText("打 开");
            }
            ApkInstallUpdataManage.getInstance().setInstallUpdataGameInfo(gameInfo);
        } else {
            // A game that is not installed but has an apk under the same id-plus-version key is
            // offered for install with state 6.
            if (MyAppUtils.apkIsExist(data.getId() + data.getVersion())) {
                holder.btn_game_download.setText("安 装");
                gameInfo.setState(6);
                ApkInstallUpdataManage.getInstance().setInstallUpdataGameInfo(gameInfo);
            } else {
                // A fresh download is looked up by id alone, unlike the update key above. With no
                // record, the button gets back the text it was inflated with.
                GameDownloadInfo downloadInfo = DownloadManage.getInstance().getDownloadInfoByAlias("" + data.getId());
                if (downloadInfo != null) {
                    int state = downloadInfo.getState();
                    // Download states map to labels: 0 shows the percentage, 1 "继续" (continue), 2
                    // "停止" (stop), 3 "安装" (install). Any other state leaves the text as it was.
                    if (state == 0) {
                        holder.btn_game_download.setText(downloadInfo.getProgress() + "%");
                    } else if (state == 1) {
                        holder.btn_game_download.setText("继续");
                    } else if (state == 2) {
                        holder.btn_game_download.setText("停止");
                    } else if (state == 3) {
                        holder.btn_game_download.setText("安装");
                    }
                } else {
                    holder.btn_game_download.setText(holder.defaultDownloadText);
                }
            }
        }

        // Binding the game and context lets the holder's callbacks match events by alias and lets
        // a click act on this game.
        holder.setGameInfo(gameInfo, mContext);
        holderDownloadCallbackList.add(holder.getHandlerDownloadCallback());
    }

    /**
     * Labels the button from the download record stored under key and returns true when one
     * exists. A state outside 0 to 3 still returns true but sets an empty label. With no record,
     * it returns false and leaves the button alone.
     */
    private boolean changeDownloadState(BannerViewHolder holder, String key) {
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
            holder.btn_game_download.setText(text);
            return true;
        }
        return false;
    }

    /**
     * 清空下载回调
     */
    public void clearHolderDownloadCallback() {
        // Removes each gathered callback from DownloadManage, then empties the list. A callback
        // added twice is removed twice.
        for (DownloadCallBack downloadCallBack : holderDownloadCallbackList) {
            DownloadManage.getInstance().removeDownloadCallback(downloadCallBack);
        }
        holderDownloadCallbackList.clear();
    }

    /**
     * Copies the list entry into a new GameInfo whose alias is the id as a string; download
     * records and holder callbacks are matched on this alias. The state is left for onBindView to
     * set.
     */
    public GameInfo getGameInfo(GameListInfo gameInfo) {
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

    /**
     * One banner page. It acts as its own DownloadCallBack and as the click listener for the
     * download button.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder implements DownloadCallBack,View.OnClickListener {
        private ImageView img_banner;
        private ImageView iv_game_img;
        private TextView tv_game_name, tv_game_content, tv_game_type1, tv_game_type2, tv_game_type3;
        private Button btn_game_download;
        private GameInfo gameInfo;
        private Context context;
        private MainHandler mainHandler;
        /**
         * The latest download record received for this game, passed to DownloadManage on click. It
         * is null until a matching event arrives.
         */
        private GameDownloadInfo gameDownloadInfo;
        /**
         * The button text as inflated from the layout, restored when the game has no install,
         * package or download record.
         */
        private CharSequence defaultDownloadText;

        public BannerViewHolder(View view) {
            super(view);
            img_banner = (ImageView) view.findViewById(R.id.img_banner);
            iv_game_img = (ImageView) view.findViewById(R.id.iv_game_img);
            tv_game_name = (TextView) view.findViewById(R.id.tv_game_name);
            tv_game_content = (TextView) view.findViewById(R.id.tv_game_content);
            tv_game_type1 = (TextView) view.findViewById(R.id.tv_game_type1);
            tv_game_type2 = (TextView) view.findViewById(R.id.tv_game_type2);
            tv_game_type3 = (TextView) view.findViewById(R.id.tv_game_type3);
            btn_game_download = (Button) view.findViewById(R.id.btn_game_download);
            // Read here, before any bind has changed the button.
            defaultDownloadText = btn_game_download.getText();
            mainHandler = new RecommendBannerAdapter.BannerViewHolder.MainHandler();
            // The holder registers as soon as it exists, before any game is bound. Events that
            // arrive before setGameInfo are dropped by the null gameInfo checks.
            DownloadManage.getInstance().setDownloadCallback(this);
        }

        public void setGameInfo(GameInfo gameInfo, Context context) {
            this.gameInfo = gameInfo;
            this.context = context;
            // The listener is attached on bind, so a holder that was never bound does not react to
            // taps.
            btn_game_download.setOnClickListener(this);
        }
        /**
         * Forwards the bound game and the last received download record, which may still be null,
         * to DownloadManage.
         */
        @Override
        public void onClick(View view) {
            //下载
            DownloadManage.getInstance().downloadOnClick(context,gameInfo, gameDownloadInfo);
        }

        /**
         * 下载进度更改
         */
        @Override
        public void onDownloadProgressChange(GameDownloadInfo bean) {
            if (bean != null) {
                if (gameInfo == null) {
                    return;
                }
                // Only an event whose alias equals this game's id string updates the holder;
                // events for other games are ignored.
                if (bean.getAlias().equals(gameInfo.getAlias())) {
                    this.gameDownloadInfo = bean;
                    // The percentage is sent to the main-looper handler in a Bundle, so the button
                    // text is set on the main thread.
                    Bundle bundle = new Bundle();
                    bundle.putInt("progress", bean.getProgress());
                    Message msg = mainHandler.obtainMessage();
                    msg.setData(bundle);
                    mainHandler.sendMessage(msg);
                }
            }
        }

        /**
         * 刷新下载状态
         */
        @Override
        public void onDownloadStateChange(GameDownloadInfo bean) {
            if (bean != null) {
                if (gameInfo == null) {
                    return;
                }
                if (bean.getAlias().equals(gameInfo.getAlias())) {
                    this.gameDownloadInfo = bean;
                    int state = bean.getState();
                    // Only states 1, 3 and 1001 change the label here. State 3 also marks the game
                    // installable (state 6) with ApkInstallUpdataManage, and 1001 shows "失 败"
                    // (failed).
                    switch (state) {
                        case 1:
                            btn_game_download.setText("继 续");
                            break;
                        case 3:
                            btn_game_download.setText("安 装");
                            gameInfo.setState(6);
                            ApkInstallUpdataManage.getInstance().setInstallUpdataGameInfo(gameInfo);
                            break;
                        case 1001:
                            btn_game_download.setText("失 败");
                            break;
                    }
                }
            }
        }

        public DownloadCallBack getHandlerDownloadCallback() {
            // Returns the holder itself, the same object registered with DownloadManage in the
            // constructor.
            return RecommendBannerAdapter.BannerViewHolder.this;
        }

        /**
         * Handler on the main looper; each message carries one progress value under the "progress"
         * key.
         */
        class MainHandler extends Handler {
            public MainHandler() {
                super(Looper.getMainLooper());
            }

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A message without the key reads as 0 and shows "0%".
                int progress = msg.getData().getInt("progress");
                btn_game_download.setText(progress + "%");
            }
        }
    }
}
