/*
 * A centered popup that shows update info taken from DataManager and downloads, verifies and
 * installs the new APK. A tap on the update button first requests storage permission and then goes
 * to updataClick. That method flips between starting and stopping the download, or installs once
 * isInstret is set. updataApp builds a Retrofit client whose interceptor reports bytes to
 * downloadProgressCallBack. That callback throttles updates and posts a percentage to mainHandler,
 * which updates the progress views on the main thread. startDownloadTask streams the body into
 * sybox.apk on an IO thread through writeApkFile and checks the final length against the
 * advertised size.
 */
package com.valrevo.box.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.Toaster;
import com.lxj.xpopup.core.CenterPopupView;
import com.valrevo.box.R;
import com.valrevo.box.activity.MainActivity;
import com.valrevo.box.bean.UpdateBean;
import com.valrevo.box.callback.DownloadProgressCallBack;
import com.valrevo.box.http.utils.DownloadInterceptor;
import com.valrevo.box.http.utils.RetrofitUtil;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.manager.DataManager;
import com.valrevo.box.mvp.http.retrofit_api.DownloadApi;
import com.valrevo.box.utils.FileUtils;
import com.valrevo.box.utils.LogUtil;
import com.valrevo.box.utils.MyAppUtils;
import com.valrevo.box.utils.StringUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * 更新应用的弹框
 */

public class UpdateAppDialog extends CenterPopupView implements View.OnClickListener {

    /**
     * The constructor casts the context, so a non-Activity context throws ClassCastException.
     */
    private Activity mActivity;
    private UpdateBean.DataBean mUpdataInfo;
    private TextView tv_updata;
    private ProgressBar pb_updata;
    private TextView tv_updata_progress;
    /**
     * Time of the last progress message, used to limit UI updates to one per 200 ms.
     */
    private long time;

    private DownloadProgressCallBack downloadProgressCallBack;
    /**
     * 异步发出消息的类（UI Thread线程[主线程]）
     */
    private Handler mainHandler;
    private DownloadApi downloadApi;
    private Disposable disposable;

    /**
     * Set only after a download finishes with the expected length. From then on the button
     * installs instead of downloading.
     */
    private boolean isInstret;
    /**
     * Despite its name, this is true while a download is running. updataClick sets it after
     * starting a download, and writeApkFile stops writing once it is false.
     */
    private boolean pauseUpdata;
    /**
     * Byte offset used for the Range header, for the skip in writeApkFile and for both sides of
     * the progress fraction. Within this class it keeps its constructor value of 0.
     */
    private long localApkLength;

    public UpdateAppDialog(Context context) {
        super(context);
        mActivity = (Activity) context;
        // DataManager.updateInfo must already be filled in, because onCreate dereferences
        // mUpdataInfo without a null check.
        mUpdataInfo = DataManager.getInstance().updateInfo;
        localApkLength = 0;
    }

    @Override
    protected void onCreate() {
        TextView tv_updata_code = findViewById(R.id.tv_updata_code);
        EditText et_updata_data = findViewById(R.id.et_updata_data);
        TextView tv_updata_size = findViewById(R.id.tv_updata_size);
        TextView tv_updata_clean = findViewById(R.id.tv_updata_clean);
        tv_updata = findViewById(R.id.tv_updata);
        pb_updata = findViewById(R.id.pb_updata);
        tv_updata_progress = findViewById(R.id.tv_updata_progress);

        tv_updata_code.setText("—— " + " 发现新版本 " + mUpdataInfo.getVersion_name() + "  ——\n" + mUpdataInfo.getPublish_time());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //处理转义文本，如html
            et_updata_data.setText(Html.fromHtml(mUpdataInfo.getNotice(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            et_updata_data.setText(Html.fromHtml(mUpdataInfo.getNotice()));
        }
        tv_updata_size.setText("更新大小：" + StringUtils.getSizeByBit(mUpdataInfo.getSize()));
        // When the update type is 1, the dismiss label uses the exit text, and dismissal also
        // sends the user to MainActivity.
        if (mUpdataInfo.getType() == 1) {
            tv_updata_clean.setText(mActivity.getString(R.string.sybox_clean_updata_exit));
        } else {
            tv_updata_clean.setText(mActivity.getString(R.string.sybox_clean_updata));
        }
        tv_updata_clean.setOnClickListener(this);
        tv_updata.setOnClickListener(this);
        // The scrolling movement method lets long release notes scroll inside the EditText. Hiding
        // the cursor makes the field behave like a read-only view.
        et_updata_data.setMovementMethod(ScrollingMovementMethod.getInstance());
        et_updata_data.setCursorVisible(false);

        /**
         * 通过Looper.getMainLooper()在主线程创建Handler，用于更新下载进度
         */
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    int currentProgress = (int) bundle.getInt("progress");
                    pb_updata.setProgress(currentProgress);
                    tv_updata_progress.setText(currentProgress + "%");
                }
            }
        };

        downloadProgressCallBack = new DownloadProgressCallBack() {
            @Override
            public void onProgress(long contentLength, long downed) {
                // 防止频繁更新，时间控制在200ms以上
                if ((System.currentTimeMillis() - time) >= 200) {
                    time = System.currentTimeMillis();
                    // 按总大小计算下载进度百分比
                    int progress = (int) ((downed + localApkLength) * 100 / (contentLength + localApkLength));

                    Message message = mainHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putInt("progress", progress);
                    message.setData(bundle);
                    mainHandler.sendMessage(message);
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        // Disposing stops the stream when the popup is destroyed, so later callbacks do not touch
        // views that are gone.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_updata:
                // Downloading needs the storage group. Partial grants and denials only show a
                // toast, and a permanent denial also opens the system permission settings.
                XXPermissions.with(mActivity).permission(Permission.Group.STORAGE).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        if (!allGranted) {
                            // 部分权限未正常授予
                            Toaster.showLong("下载游戏需要开启存储权限");
                            return;
                        }
                        updataClick();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            Log.d("SYBoxLog", "存储权限被永久拒绝授权，请手动授予相关权限");
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            Toaster.showLong("下载游戏需要开启存储权限");
                            XXPermissions.startPermissionActivity(mActivity, permissions);
                        } else {
                            Toaster.showLong("下载游戏需要开启存储权限");
                        }

                    }
                });

                break;
            case R.id.tv_updata_clean:
                // The Runnable runs after the dismiss animation ends. For type 1 it reopens
                // MainActivity with jump_page_flag -1 and finishes this activity.
                dismissWith(new Runnable() {
                    @Override
                    public void run() {
                        if (mUpdataInfo.getType() == 1) {
                            //直接跳转首页
                            Intent intent = new Intent(mActivity, MainActivity.class);
                            intent.putExtra("jump_page_flag", -1);
                            mActivity.startActivity(intent);
                            mActivity.finish();
                        }
                    }
                });
                break;
        }
    }

    /**
     * 更新或安装
     */
    private void updataClick() {
        // Once the download has verified, every later tap reinstalls from the download folder
        // instead of downloading again.
        if (isInstret) {
            //安装
            MyAppUtils.insertApk(FileUtils.getDownloadPath(), "sybox");
        }else{
            if (!pauseUpdata) {
                updataApp();
                tv_updata.setText("暂停更新");
            } else {
                if (disposable != null) {
                    disposable.dispose();
                }
                tv_updata.setText("继续更新");
            }
            // The flag flips after the branch runs. A first tap starts the download and sets it to
            // true, and a second tap disposes the stream and sets it to false, which also ends the
            // write loop.
            pauseUpdata = !pauseUpdata;
            pb_updata.setVisibility(View.VISIBLE);
            tv_updata_progress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新应用
     */
    private void updataApp() {
        LogUtil.d("更新应用下载地址：" + mUpdataInfo.getUrl());
        String urlDomain = StringUtils.getUrlDomain(mUpdataInfo.getUrl().trim());
        LogUtil.d("更新应用下载地址域名：" + urlDomain);
        // The Retrofit base URL is only the domain of the update URL. The full URL is passed to
        // download() again, and the interceptor wraps responses so byte counts reach
        // downloadProgressCallBack.
        downloadApi = RetrofitUtil.getDownloadRetrofit(urlDomain, RetrofitUtil.getDownloadOkhttp(15, new DownloadInterceptor(downloadProgressCallBack)))
                .create(DownloadApi.class);
        startDownloadTask();
    }

    public void startDownloadTask() {
        // Resetting the timestamp means the first progress message is sent only after 200 ms have
        // passed.
        time = System.currentTimeMillis();
        File file = new File(FileUtils.getDownloadPath(),"sybox.apk");
        // Any earlier sybox.apk is removed, so each download task writes a fresh file.
        if(file.exists()){
            file.delete();
        }
        // The Range header asks for bytes from localApkLength onward. With an offset of 0 it reads
        // "bytes=0-", which requests the whole file.
        downloadApi.download("bytes=" + localApkLength + "-", mUpdataInfo.getUrl())
                .retryWhen(new RxJavaRetryWhere(5))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(new Function<ResponseBody, ResponseBody>() {
                    @Override
                    public ResponseBody apply(ResponseBody responseBody) {
                        if (responseBody != null) {
                            writeApkFile(responseBody,file);
                        }
                        return responseBody;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toaster.showLong("网络请求出错，请稍后重试");
                        LogUtil.e("网络请求出错 errorStr : " + e.toString() + "\nLocalizedMessage : " + e.getLocalizedMessage() + "\nCause : " + e.getCause() + "\nStackTrace : " + e.getStackTrace());
                        // On failure the partial file is deleted, so the next attempt starts again
                        // from an empty file.
                        file.delete();
                    }

                    @Override
                    public void onComplete() {
                        LogUtil.d("下载到本地的文件长度："+file.length()+"  在服务器文件长度："+mUpdataInfo.getSize());
                        // Completion alone does not prove success, because a paused loop also
                        // completes. Only an exact match with the advertised size triggers
                        // installation. For example, 10,485,760 bytes on disk against a size of
                        // 10,485,760 installs, and any other length offers a new download.
                        if(file.length() == mUpdataInfo.getSize()){
                            MyAppUtils.insertApk(FileUtils.getDownloadPath(), "sybox");
                            isInstret = true;
                            tv_updata.setText("安装");
                            pb_updata.setProgress(100);
                            tv_updata_progress.setText("100%");
                        }else{
                            LogUtil.e("本地文件长度和服务器文件长度不一致");
                            tv_updata.setText("重新下载");
                            deleteApk(file);
                        }
                    }
                });
    }

    /**
     * 写入文件到指定的长度或下载完毕
     * @param responseBody 响应结果
     * @param file 下载文件
     */
    private void writeApkFile(ResponseBody responseBody,File file) {
        try{
            // RandomAccessFile allows positioning inside the file before writing. The body is
            // copied in 1,024-byte reads.
            RandomAccessFile mSavedFile = new RandomAccessFile(file,"rw");
            InputStream is = responseBody.byteStream();
            byte[] buf = new byte[1024];
            int len = 0;
            //跳过已经下载了的长度
            int skipBytes = mSavedFile.skipBytes((int) localApkLength);
            LogUtil.e("准备写入文件，需要跳过的字节数为："+skipBytes);
            while((len = is.read(buf))!=-1){
                // The pause flag is checked before each chunk, so clearing pauseUpdata stops
                // writing after at most one more read.
                if(!pauseUpdata){
                    //是否暂停
                    break;
                }
                mSavedFile.write(buf, 0, len);
            }
            mSavedFile.close();
        }catch (FileNotFoundException e){
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * 删除Apk文件
     * @param file apk所在的文件
     */
    public void deleteApk(File file){
        // new Handler() binds to the calling thread's looper, which here is the main thread from
        // onComplete. The file is removed 1,500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                file.delete();
            }
        },1500);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_updata_app;
    }
}
