/*
 * Runs as a background job that pauses every active download and then closes the user-info
 * database, so that this work runs off the main thread.
 */
package com.valrevo.box.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.valrevo.box.manager.DownloadManage;
import com.valrevo.box.modul.db.UserInfoDBModul;

public class CloseAppService extends JobIntentService {
    public static void enqueueWork(Context context) {
        // Both overloads must pass the same job id 444444, because JobIntentService expects one
        // fixed id for all work enqueued to a given service class.
        enqueueWork(context, CloseAppService.class, 444444, new Intent());
    }

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, CloseAppService.class, 444444, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        DownloadManage.getInstance().pauseAllDownload();
        UserInfoDBModul.getInstance().closeDB();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
