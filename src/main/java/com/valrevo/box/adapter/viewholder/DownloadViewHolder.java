/*
 * Drives the download button of a home-page recommendation row. setGameInfo stores the game and
 * wires the click, which forwards the game and the latest download record to DownloadManage.
 * Download callbacks are filtered by the game's alias. State changes rewrite the button label
 * directly, while progress values travel in a Bundle to a main-looper handler that shows them on
 * the button as a percentage.
 */
package com.valrevo.box.adapter.viewholder;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.callback.DownloadCallBack;
import com.valrevo.box.info.GameDownloadInfo;
import com.valrevo.box.info.GameInfo;
import com.valrevo.box.manager.ApkInstallUpdataManage;
import com.valrevo.box.manager.DownloadManage;

/**
 * 首页推荐的ViewHolder
 */
public class DownloadViewHolder extends BaseViewHolder implements DownloadCallBack, View.OnClickListener {

    private Button btn_recom_game_download;
    private GameInfo gameInfo;

    /**
     * Tied to the main looper, so button text from progress callbacks is set on the main thread.
     */
    private MainHandler mainHandler = new MainHandler();
    /**
     * Null until the first matching callback arrives, so an earlier click passes null to
     * DownloadManage.
     */
    private GameDownloadInfo gameDownloadInfo;
    private Context context;

    public DownloadViewHolder(View itemView) {
        super(itemView);
        btn_recom_game_download = itemView.findViewById(R.id.btn_recom_game_download);

        // Registers this row with the shared DownloadManage as its download callback.
        DownloadManage.getInstance().setDownloadCallback(this);
    }

    /**
     * The click listener is attached here and not in the constructor, so the button does nothing
     * until a game has been bound.
     */
    public void setGameInfo(GameInfo mGameInfo, Context context) {
        this.gameInfo = mGameInfo;
        this.context = context;
        //设置监听
        btn_recom_game_download.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        DownloadManage.getInstance().downloadOnClick(context, gameInfo,gameDownloadInfo);
    }

    @Override
    public void onDownloadStateChange(GameDownloadInfo mGameDownloadInfo) {
        if (mGameDownloadInfo != null && gameInfo != null) {
            if (mGameDownloadInfo.getAlias().equals(gameInfo.getAlias())) {
                this.gameDownloadInfo=mGameDownloadInfo;
                int state = mGameDownloadInfo.getState();
                // States other than 1, 3 and 1001 leave the label alone, though progress updates
                // keep overwriting it with a percentage. On 3 the game is marked 6 and stored with
                // ApkInstallUpdataManage, and no list refresh follows.
                if (state == 1) {
                    btn_recom_game_download.setText("继 续");
                } else if (state == 3) {
                    btn_recom_game_download.setText("安 装");
                    //下载完成，待安装
                    gameInfo.setState(6);
                    //更新状态

                    ApkInstallUpdataManage.getInstance().setInstallUpdataGameInfo(gameInfo);

                } else if (state == 1001) {

                    btn_recom_game_download.setText("失 败");
                }

            }
        }
    }

    @Override
    public void onDownloadProgressChange(GameDownloadInfo mGameDownloadInfo) {
        if (mGameDownloadInfo != null && gameInfo != null) {
            if (mGameDownloadInfo.getAlias().equals(gameInfo.getAlias())) {
                this.gameDownloadInfo=mGameDownloadInfo;
                Bundle mBundle = new Bundle();
                // Only the integer progress is sent; a value of 75 is shown by handleMessage as
                // 75%.
                mBundle.putInt("progress", mGameDownloadInfo.getProgress());
                Message mMessage = mainHandler.obtainMessage();
                mMessage.setData(mBundle);
                mainHandler.sendMessage(mMessage);
            }
        }
    }

    public DownloadCallBack getHandlerDownloadCallback() {

        return this;
    }

    class MainHandler extends Handler {
        public MainHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle mBundle = msg.getData();
            int progress = mBundle.getInt("progress");
            btn_recom_game_download.setText(progress+"%");
        }
    }
}
