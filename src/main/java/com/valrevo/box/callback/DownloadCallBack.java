/*
 * Listener for download state changes and progress changes, each reported with a GameDownloadInfo.
 */
package com.valrevo.box.callback;

import com.valrevo.box.info.GameDownloadInfo;

public interface DownloadCallBack {

    void onDownloadStateChange(GameDownloadInfo info);

    void onDownloadProgressChange(GameDownloadInfo gameInfo);
}
