/*
 * Drives the main screen's update dialog against the BoxServer test server by faking the installed
 * version code before each start. startWithBoxVersion writes that code into Robolectric's package
 * info, clears DataManager's kept update answer, runs InitAppPresenter.checkAppUpdate, waits for a
 * new answer and only then opens MainActivity. The tests show that 42 gets no dialog, 41 a dialog
 * whose cancel keeps the app, and 39 one whose cancel exits, so the server's minimum lies at 40 or
 * 41.
 */
package com.valrevo.box;

import static com.valrevo.box.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.valrevo.box.activity.MainActivity;
import com.valrevo.box.manager.DataManager;
import com.valrevo.box.mvp.presenter.InitAppPresenter;
import com.valrevo.box.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import boxstub.BoxServer;
import boxstub.BoxTestRunner;

/**
 * When the box installed is older than the server's version, the main screen shows UpdateAppDialog, which
 * downloads the new box (pause and continue) and hands it to the package installer; below the server's
 * min_version_code the update is forced and its cancel leaves the app.
 */
@RunWith(BoxTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UpdateAppTest {

    /**
     * Address at which the test server serves version 1.0.42; the first test reads it directly so
     * the saved file can be compared byte for byte.
     */
    private static final String URL = "https://h5.example/apk/box-1.0.42.apk";

    @Before
    public void server() {
        Screens.fresh();
        Screens.freshDownloads();
    }

    @Test
    public void anOlderBoxDownloadsPausesAndInstallsTheNewVersion() throws Exception {
        MainActivity main = startWithBoxVersion(41);
        assertEquals("——  发现新版本 1.0.42  ——\n2024-06-01 10:00:00", text(main, R.id.tv_updata_code));
        assertEquals("修复已知问题，提升稳定性", text(main, R.id.et_updata_data).trim());
        assertEquals("更新大小：3.13 M", text(main, R.id.tv_updata_size));
        assertEquals("取消", text(main, R.id.tv_updata_clean));
        File apk = new File(FileUtils.getDownloadPath(), "sybox.apk");
        // The server stops sending the file after its first 65536 bytes until releaseFile, so the
        // wait below ends with the download stalled mid-file and the button showing pause.
        BoxServer.holdFile(65536);

        main.findViewById(R.id.tv_updata).performClick();
        Screens.waitFor(() -> apk.length() == 65536);
        assertEquals("暂停更新", text(main, R.id.tv_updata));
        assertEquals(View.VISIBLE, main.findViewById(R.id.pb_updata).getVisibility());
        // Pause is pressed while the transfer is still held; releasing first would let the
        // download finish and the pause would never be seen.
        main.findViewById(R.id.tv_updata).performClick();
        // Runs the queued main-thread work so the button text reflects the pause before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Ends the held transfer so the paused download thread is not left blocked for the rest of
        // the test.
        BoxServer.releaseFile();
        assertEquals("继续更新", text(main, R.id.tv_updata));

        // Resumes from the 65536 bytes already saved. Any gap or overlap at that boundary makes
        // the byte comparison below fail, even though the progress reads 100%.
        Screens.click(main, R.id.tv_updata);
        assertEquals("安装", text(main, R.id.tv_updata));
        assertEquals("100%", text(main, R.id.tv_updata_progress));
        try (InputStream in = new URL(URL).openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
        // The installer is started from the application context, so the intent is read from the
        // application's shadow rather than the activity's. Its data is a file-provider content
        // URI, not a file path.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://com.valrevo.box.fileprovider/download/sybox.apk", install.getData().toString());
    }

    @Test
    public void onlyAnOlderBoxIsAskedAForcedUpdateLeavesTheAppAndABrokenFileIsFetchedAgain() throws Exception {
        // Equal versions (42 against the server's 42) show no dialog, so no update view exists
        // anywhere in the window.
        assertNull(startWithBoxVersion(42).getWindow().getDecorView().findViewById(R.id.tv_updata));
        // The apk request fails with code 1, so the download ends at once and the button offers
        // "重新下载" (download again).
        BoxServer.failPath("/apk/box-1.0.42.apk", 1, "文件不存在");
        MainActivity main = startWithBoxVersion(41);
        Screens.click(main, R.id.tv_updata);
        assertEquals("重新下载", text(main, R.id.tv_updata));
        // On a non-forced update, cancel closes only the dialog; the activity keeps running.
        Screens.click(main, R.id.tv_updata_clean);
        assertNull(main.findViewById(R.id.tv_updata));
        assertFalse(main.isFinishing());

        // 39 lies below the server's minimum, so the cancel button turns into "退出" (exit).
        main = startWithBoxVersion(39);
        assertEquals("退出", text(main, R.id.tv_updata_clean));
        Screens.click(main, R.id.tv_updata_clean);
        assertTrue(main.isFinishing());
        // The exit both finishes this screen and starts a fresh MainActivity carrying
        // jump_page_flag -1; 0 is only the default used when the extra is absent.
        Intent leave = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), leave.getComponent().getClassName());
        assertEquals(-1, leave.getIntExtra("jump_page_flag", 0));
    }

    /**
     * The main screen with this version of the box on the device (sent to the server as the "version" public param),
     * after the start's update check (InitAppPresenter.checkAppUpdate) has kept the server's answer.
     */
    private static MainActivity startWithBoxVersion(int versionCode) {
        // The app's version lookup goes through the package manager, so the code set here is what
        // gets sent to the server.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = versionCode;
        // Clearing the kept answer makes the wait below pass only on this call's reply, not on one
        // left from an earlier start in the same test.
        DataManager.getInstance().updateInfo = null;
        InitAppPresenter presenter = new InitAppPresenter();
        // No view is attached; the test only needs the answer that the check stores in
        // DataManager.
        presenter.attachView(null);
        presenter.checkAppUpdate();
        Screens.waitFor(() -> DataManager.getInstance().updateInfo != null);
        return Screens.main();
    }

}
