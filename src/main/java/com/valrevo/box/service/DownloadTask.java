/*
 * Downloads one game APK over HTTP and can resume a partial download. The constructor builds a
 * Retrofit API for the download URL's domain, with an interceptor that reports progress.
 * startDownload asks for the bytes after those already on disk, writes the body into the file at
 * that offset on an IO thread, and finally compares the file length with the expected game size.
 * Progress is written into the shared GameDownloadInfo at most once a second before the callback
 * fires. State 3 is reported when the file is complete, and 1001 on an error or a length mismatch,
 * after which the file is deleted. pauseDowload disposes the subscription and sets a flag that
 * stops the write loop.
 */
package com.valrevo.box.service;

import android.os.Handler;
import android.text.TextUtils;

import com.hjq.toast.Toaster;
import com.valrevo.box.callback.DownloadCallBack;
import com.valrevo.box.callback.DownloadProgressCallBack;
import com.valrevo.box.http.utils.DownloadInterceptor;
import com.valrevo.box.http.utils.RetrofitUtil;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.info.GameDownloadInfo;
import com.valrevo.box.mvp.http.LogModul;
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
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;

public class DownloadTask {
    private DownloadCallBack downloadCallBack;
    /**
     * downloadLength：上次回调时本次请求已下载的长度；localApkLength：每次下载的起始位置
     */
    private long downloadLength = 0, localApkLength = 0;
    private GameDownloadInfo gameDownloadInfo;
    /**
     * 是否已暂停下载，暂停后停止写入文件
     */
    private boolean isPause = false;

    /**
     * Time in milliseconds of the last progress report; startDownload resets it, so the first
     * report comes at least one second after the request starts.
     */
    private long time;
    private DownloadApi downloadApi;
    private String downloadLocalPath;
    private Disposable disposable;

    public DownloadTask(final GameDownloadInfo gameDownloadInfo, final DownloadCallBack downloadCallBack) {
        this.gameDownloadInfo = gameDownloadInfo;
        this.downloadCallBack = downloadCallBack;
        String urlDomain = StringUtils.getUrlDomain(gameDownloadInfo.getDownloadUrl());
        LogUtil.d("游戏下载链接域名为:" + urlDomain + "\n下载地址："+gameDownloadInfo.getDownloadUrl());
        // Returning here leaves downloadApi null, so a later startDownload only shows the failure
        // toast.
        if (TextUtils.isEmpty(urlDomain)) {
            return;
        }
        if (urlDomain.startsWith("http:") || urlDomain.startsWith("https:")) {//网络地址
            DownloadInterceptor downloadInterceptor = new DownloadInterceptor(new DownloadProgressCallBack() {
                @Override
                public void onProgress(long totalLength, long downloadLength) {
                    // Throttles reports: interceptor calls that come less than 1000 ms after the
                    // last report are dropped.
                    if (System.currentTimeMillis() - time >= 1000) {
                        time = System.currentTimeMillis();
                        // Whole-file progress counts the bytes already on disk on both sides, e.g.
                        // 40 MB local, 10 of 60 MB in this response gives (40+10)*100/(40+60) =
                        // 50.
                        gameDownloadInfo.setProgress((int) ((localApkLength + downloadLength) * 100 / (localApkLength + totalLength)));
                        gameDownloadInfo.setGameNetSize(totalLength);
                        gameDownloadInfo.setDownloadSize(localApkLength + downloadLength);
                        // Bytes received since the previous report, which is at least a second
                        // earlier, so this is roughly bytes per second.
                        gameDownloadInfo.setDownloadSpeed(downloadLength - DownloadTask.this.downloadLength);
                        downloadCallBack.onDownloadProgressChange(gameDownloadInfo);
                        DownloadTask.this.downloadLength = downloadLength;
                    }
                }
            });
            OkHttpClient downloadOkhttp = RetrofitUtil.getDownloadOkhttp(15, downloadInterceptor);
            Retrofit retrofit = RetrofitUtil.getDownloadRetrofit(urlDomain, downloadOkhttp);
            downloadApi = retrofit.create(DownloadApi.class);
            downloadLocalPath = gameDownloadInfo.getLocalPath();
        }
    }


    public void startDownload() {
        if (downloadApi == null || this.gameDownloadInfo == null) {
            Toaster.show("下载失败");
            return;
        }
        time = System.currentTimeMillis();
        LogUtil.d("下载目录 ："+downloadLocalPath);
        // The file name is alias plus versionName plus ".apk"; the install calls pass
        // FileUtils.getDownloadPath() and the same name without ".apk", so that directory and
        // downloadLocalPath must agree.
        final File file = new File(downloadLocalPath, gameDownloadInfo.getAlias() + gameDownloadInfo.getVersionName() + ".apk");
        if (file.exists()) {
            localApkLength = file.length();
            LogUtil.d("断点续传，本地已下载的长度为 ："+localApkLength);
            // A local file exactly as long as the expected size is treated as finished, so no
            // request is made.
            if (localApkLength == gameDownloadInfo.getGameSize()) {
                LogUtil.d("本地已下载完整包体，直接安装！");
                MyAppUtils.insertApk(FileUtils.getDownloadPath(),gameDownloadInfo.getAlias()+gameDownloadInfo.getVersionName());
                return;
            }
        } else {
            // The click is reported only when no local file exists, not on a resume.
            LogModul.getInstance().reportAction("dowloadCheck", "下载点击", gameDownloadInfo.getAlias());
        }
        // Guards the division when the expected size is 0.
        if (gameDownloadInfo.getGameSize() != 0) {
            gameDownloadInfo.setProgress((int) (localApkLength * 100 / gameDownloadInfo.getGameSize()));
        }else {
            gameDownloadInfo.setProgress(0);
        }
        gameDownloadInfo.setDownloadSize(localApkLength);
        downloadCallBack.onDownloadProgressChange(gameDownloadInfo);
        // "bytes=N-" asks for everything from offset N onward, e.g. "bytes=0-" for a fresh
        // download, or "bytes=41943040-" after 40 MB.
        downloadApi.download("bytes=" + localApkLength + "-", gameDownloadInfo.getDownloadUrl())
                .retryWhen(new RxJavaRetryWhere(5))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(new Function<ResponseBody, ResponseBody>() {
                    @Override
                    public ResponseBody apply(ResponseBody responseBody) {
                        // This map runs on the IO thread, so the whole body is streamed to disk
                        // here before onComplete reaches the main thread.
                        if (responseBody != null) {
                            writeApkFile(responseBody, file);
                        }
                        return responseBody;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that pauseDowload and removeTask can cancel the request.
                        disposable = d;
                    }

                    @Override
                    public void onNext(ResponseBody value) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Toaster.showLong("网络请求出错，请稍后重试");
                        LogUtil.e("网络请求出错 errorStr : " + e.toString()+"\nLocalizedMessage : "+e.getLocalizedMessage()+"\nCause : "+e.getCause()+"\nStackTrace : "+e.getStackTrace());
                        if (gameDownloadInfo!=null) {
                            gameDownloadInfo.setState(1001);
                            downloadCallBack.onDownloadStateChange(gameDownloadInfo);
                        }
                        // Deletes the partial file too, so the next attempt starts from zero
                        // instead of resuming.
                        deleteApk(file);
                    }

                    @Override
                    public void onComplete() {
                        if (gameDownloadInfo==null) return;
                        LogUtil.d("下载到本地的文件长度："+file.length()+"  在服务器文件长度："+gameDownloadInfo.getGameSize());
                        // Any difference from the expected size, shorter or longer, counts as a
                        // failed download.
                        if (file.length() == gameDownloadInfo.getGameSize()) {
                            LogModul.getInstance().reportAction("dowloadSuccess", "下载成功上报", gameDownloadInfo.getAlias());
                            gameDownloadInfo.setState(3);
                            downloadCallBack.onDownloadStateChange(gameDownloadInfo);
                            MyAppUtils.insertApk(FileUtils.getDownloadPath(),gameDownloadInfo.getAlias()+gameDownloadInfo.getVersionName());
                        }else {//本地文件大小和服务器设定的大小对不上，删除下载文件，本次下载失败
                            LogUtil.e("本地文件长度和服务器文件长度不一致");
                            gameDownloadInfo.setState(1001);
                            downloadCallBack.onDownloadStateChange(gameDownloadInfo);
                            deleteApk(file);
                        }
                    }
                });
    }

    /**
     * 将文件写到本地
     */
    private void writeApkFile(ResponseBody body, File file) {
        RandomAccessFile randomAccessFile;
        try {
            // Mode "rw" creates the file if needed and keeps existing bytes, which the resume
            // depends on.
            randomAccessFile = new RandomAccessFile(file, "rw");
            InputStream inputStream = body.byteStream();
            byte[] buffer = new byte[1024];

            // Moves the file pointer past the bytes already on disk so new data is appended;
            // skipBytes stops at end of file and returns the count actually skipped, which is what
            // gets logged.
            LogUtil.e("准备写入文件，需要跳过的字节数为："+randomAccessFile.skipBytes((int) localApkLength));

            int length = -1;
            while ((length = inputStream.read(buffer)) != -1) {
                // After a pause the rest of the body is left unread; the bytes written so far stay
                // on disk for the next resume.
                if (isPause) break;
                randomAccessFile.write(buffer,0,length);
            }
            randomAccessFile.close();
        } catch (IOException e) {
            // The exception is swallowed, so the stream still completes and onComplete's length
            // check flags the short file.
            e.printStackTrace();
        }
    }


    //暂停下载
    public void pauseDowload() {
        // The flag is set only while the subscription is still active; disposing alone would not
        // stop the loop already running in writeApkFile.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            isPause = true;
        }
    }

    /**
     * 删除损坏的apk
     */
    public void deleteApk(final File file) {
        // The Handler is tied to the calling thread's looper, which here is the main thread of the
        // observer callbacks; the file is removed 1.5 s later rather than at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                file.delete();
            }
        },1500);
    }

    public void removeTask() {
        // Unlike pauseDowload this leaves isPause false, so a write loop already running keeps
        // writing.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
