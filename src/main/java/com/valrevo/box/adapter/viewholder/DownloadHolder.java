/*
 * Binds one row of a download list to a game's download progress and to its install, update or
 * open actions. setChangeDoanlowdInfo fills the row by building a local GameInfo, and every
 * download callback is matched against that GameInfo's alias. A matching state change sets the
 * button and speed text through a Runnable posted on a Handler, and a matching progress change is
 * packed in a Bundle and applied by a main-looper handler. The type field picks what a click does:
 * 0 hands it to DownloadManage, and 1 acts on the game's state. A finished download marks the game
 * 6, stores it with ApkInstallUpdataManage and asks the owner to refresh through
 * NotifyDataSetChangedInterface.
 */
package com.valrevo.box.adapter.viewholder;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrevo.box.R;
import com.valrevo.box.callback.DownloadCallBack;
import com.valrevo.box.info.GameDownloadInfo;
import com.valrevo.box.info.GameInfo;
import com.valrevo.box.manager.ApkInstallUpdataManage;
import com.valrevo.box.manager.DownloadManage;
import com.valrevo.box.utils.FileUtils;
import com.valrevo.box.utils.MyAppUtils;
import com.valrevo.box.utils.StringUtils;

public class DownloadHolder extends RecyclerView.ViewHolder implements DownloadCallBack,View.OnClickListener{

    private  GameInfo mGameInfo; //服务器返回的游戏信息
    /**
     * Optional owner callback, checked for null before each use, so a row without one skips the
     * refresh.
     */
    private NotifyDataSetChangedInterface notifyDataSetChangedInterface;
    /**
     * Created in the constructor without a Looper argument, so runnableUi is posted to the looper
     * of the thread that built the holder.
     */
    private Handler handler;
    private GameDownloadInfo changeDoanlowdInfo; //下载的游戏信息
    public ImageView img_download_game_icon; //游戏图标
    public TextView tv_download_game_name; //游戏名字
    public ProgressBar pb_download; //游戏下载进度
    public Button btn_download; //下载按钮
    public TextView tv_download_game_type;
    public TextView tv_download_game_size; //游戏文件大小
    public TextView tv_download_progress; //游戏下载进度
    public TextView tv_download_speed; //游戏下载速度
    private int downloadState; //下载的状态
    private int type; //0 下载中 1 下载完成
    /**
     * Read by runnableUi; while it is null the speed text keeps whatever it last showed.
     */
    private String speed=null; //下载的速度
    private String download_state=null; //下载的状态

    /**
     * Reads download_state and speed when it runs, not when it is posted, so if several posts
     * queue up they all show the latest values.
     */
    Runnable runnableUi=new  Runnable(){
        @Override
        public void run() {
            //更新界面
            btn_download.setText(download_state);
            if (speed!=null){

                tv_download_speed.setText(speed);
            }
        }
    };
    private Context context;
    /**
     * Bound to the main looper, so progress reaches the views on the main thread whichever thread
     * calls onDownloadProgressChange.
     */
    private MainHandler mainHandler = new MainHandler();

    public DownloadHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        img_download_game_icon = itemView.findViewById(R.id.img_download_game_icon);
        tv_download_game_name = itemView.findViewById(R.id.tv_download_game_name);
        pb_download = itemView.findViewById(R.id.pb_download);
        btn_download = itemView.findViewById(R.id.btn_game_download);
        tv_download_game_type = itemView.findViewById(R.id.tv_download_game_type);
        tv_download_game_size = itemView.findViewById(R.id.tv_download_game_size);
        tv_download_progress = itemView.findViewById(R.id.tv_download_progress);
        tv_download_speed = itemView.findViewById(R.id.tv_download_speed);

        // Hands this holder to the shared DownloadManage as its download callback, which is how
        // the two onDownload methods below are reached.
        DownloadManage.getInstance().setDownloadCallback(this);

        //设置点击事件
        btn_download.setOnClickListener(this);
        handler=new Handler();
    }


    public void setChangeDoanlowdInfo(GameDownloadInfo changeDoanlowdInfo) {

        // Kept as the current download record; a type 0 click passes it back to DownloadManage,
        // and every matching callback replaces it.
        this.changeDoanlowdInfo=changeDoanlowdInfo;
        // A new GameInfo is built on each bind from the download record's fields. Later callbacks
        // are matched on its alias, and its state drives the type 1 click.
        mGameInfo=new GameInfo();
        mGameInfo.setGameType(changeDoanlowdInfo.getGameType());
        mGameInfo.setGameSize(changeDoanlowdInfo.getGameSize());
        mGameInfo.setGameName(changeDoanlowdInfo.getGameName());
        mGameInfo.setGameIconUrl(changeDoanlowdInfo.getGameIconUrl());
        mGameInfo.setDownloadUrl(changeDoanlowdInfo.getDownloadUrl());
        mGameInfo.setAlias(changeDoanlowdInfo.getAlias());
        mGameInfo.setState(changeDoanlowdInfo.getState());
        mGameInfo.setPackageName(changeDoanlowdInfo.getPackageName());
        mGameInfo.setVersionCode(changeDoanlowdInfo.getVersionCode());
        mGameInfo.setVersionName(changeDoanlowdInfo.getVersionName());
    }

    //设置下载的状态
    public void setDownloadState(int state){

        downloadState=state;
    }

    /**
     *
     * @param type //0 下载中 1 下载完成
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setNotifyDataSetChangedInterface(NotifyDataSetChangedInterface mNotifyDataSetChangedListener){
        this.notifyDataSetChangedInterface=mNotifyDataSetChangedListener;
    }


    @Override
    public void onDownloadStateChange(GameDownloadInfo info) {
        // Callbacks that arrive before setChangeDoanlowdInfo has run are dropped.
        if (info==null  || mGameInfo ==null) return;

        // Only callbacks for this row's alias are handled; the rest belong to other games.
        if (info.getAlias().equals(mGameInfo.getAlias())){

            changeDoanlowdInfo=info;
            int state = info.getState();
            // Each handled state sets the label and speed, then posts runnableUi. State 0 clears
            // speed so the speed text is left as it was, while 1 and 1001 reset it to 0 b/s. Any
            // other state only replaces changeDoanlowdInfo.
            if (state == 0) {
                download_state="暂停";
                speed=null;
                handler.post(runnableUi);
            } else if (state == 1) {
                download_state="继续";
                speed="0 b/s";
                handler.post(runnableUi);
            } else if (state == 3) {
                download_state="完成";
                speed=null;
                handler.post(runnableUi);

                //下载完成，待安装
                mGameInfo.setState(6);

                //保存安装信息
                ApkInstallUpdataManage.getInstance().setInstallUpdataGameInfo(mGameInfo);

                // Because the state was set to 6 above, a later type 1 click on this row takes the
                // install branch. With no listener set, the refresh is skipped.
                if (notifyDataSetChangedInterface!=null){

                    notifyDataSetChangedInterface.onNotifyDataSetChanged();
                }
            } else if (state == 1001) {
                download_state="失败";
                speed="0 b/s";
                handler.post(runnableUi);
            }

        }


    }

    @Override
    public void onDownloadProgressChange(GameDownloadInfo info) {
        if (info == null || mGameInfo ==null) return;
        if (info.getAlias().equals(mGameInfo.getAlias())){
            changeDoanlowdInfo=info;

            // The info goes into the Bundle as a Serializable under the key downloadInfo, which is
            // the key MainHandler reads back.
            Bundle mBundle=new Bundle();
            mBundle.putSerializable("downloadInfo",info);
            Message mMessage=mainHandler.obtainMessage();
            mMessage.setData(mBundle);
            mainHandler.sendMessage(mMessage);
        }

    }


    @Override
    public void onClick(View v) {
        // The two type checks are independent, so a type other than 0 or 1 makes the click do
        // nothing.
        if (type==0){
            //下载的点击事件
            DownloadManage.getInstance().downloadOnClick(context, mGameInfo,changeDoanlowdInfo);
        }

        if (type==1){
            // Reads mGameInfo directly, so setChangeDoanlowdInfo must run before a type 1 click.
            // For state 6, the APK is taken from FileUtils.getDownloadPath() under alias plus
            // version name (alias abc and version 1.2 give abc1.2). It is installed only when the
            // package is not already present.
            int state = mGameInfo.getState();
            //更新的点击事件
            if (state==4){
                //需要更新执行的方法
                ApkInstallUpdataManage.getInstance().uppdataOnClick(mGameInfo);

                if (notifyDataSetChangedInterface!=null){

                    notifyDataSetChangedInterface.onNotifyDataSetChanged();
                }

            }else if (state==5){
                //已经更新执行的方法
                MyAppUtils.openGame(mGameInfo.getPackageName());
            }else if (state==6){
                //未安装执行的方法
                if (!MyAppUtils.apkIsInsertByPackage(mGameInfo.getPackageName()))
                    MyAppUtils.insertApk(FileUtils.getDownloadPath(),mGameInfo.getAlias() + mGameInfo.getVersionName());
            }
        }

    }

    public DownloadCallBack getHolderDownloadCallback() {
        return this;
    }

    class MainHandler extends Handler {
        public MainHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle mBundle=msg.getData();
            GameDownloadInfo info= (GameDownloadInfo) mBundle.getSerializable("downloadInfo");
            // Progress appears on both the bar and the text, so 42 becomes 42%. The size line
            // reads downloaded over total, with both values formatted by StringUtils.getSizeByBit.
            pb_download.setProgress(info.getProgress());
            tv_download_progress.setText(info.getProgress()+"%");
            tv_download_speed.setText(StringUtils.getSpeed(info.getDownloadSpeed()));
            tv_download_game_size.setText(StringUtils.getSizeByBit(info.getDownloadSize())+"/"+StringUtils.getSizeByBit(info.getGameSize()));

        }
    }

    /**
     * Implemented by the list's owner so it can refresh the list after a download completes or an
     * update is started.
     */
    public interface  NotifyDataSetChangedInterface{
        void onNotifyDataSetChanged();

    }

}
