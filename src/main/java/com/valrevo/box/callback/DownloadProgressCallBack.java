/*
 * Callback that receives a progress count together with the total it counts toward.
 */
package com.valrevo.box.callback;

public interface DownloadProgressCallBack {

    void onProgress(long progress, long total);

}
