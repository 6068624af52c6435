/*
 * Drives the app's download flow end to end under Robolectric against BoxServer: each test logs in
 * a seeded player, presses a download, open or update button on some screen, then checks the file
 * written under FileUtils.getDownloadPath(), the progress notification, the button's label and the
 * install intent. The pause tests follow the same order of calls. holdFile(HELD) comes first. The
 * test waits until the partial APK reaches HELD bytes and clicks again to pause. The looper is
 * idled and releaseFile lets the server go on, so a later click resumes. Saved bytes are compared
 * with what BoxServer serves at the game's URL. The helpers find buttons by the game name shown
 * beside them and read pager pages and list data.
 */
package com.valrevo.box;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.valrevo.box.activity.DownloadManageActivity;
import com.valrevo.box.activity.GameDetailsActivity;
import com.valrevo.box.activity.LoginActivity;
import com.valrevo.box.activity.MainActivity;
import com.valrevo.box.activity.TradeBuyActivity;
import com.valrevo.box.bean.GameListBean;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import boxstub.BoxServer;
import boxstub.BoxTestRunner;

/**
 * A game downloads from the home card, the banner, a home row or a My games row (pause and
 * resume over Range), goes to the package installer, or opens or updates when installed; the download manager;
 * My games. The stand-in serves each game's package as a file of its package_size.
 */
@RunWith(BoxTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DownloadsTest {

    /**
     * Byte count passed to BoxServer.holdFile; each pause test waits until the partial APK is
     * exactly this long before pausing, and checks afterwards that the file is still this long.
     */
    private static final int HELD = 65536;

    /**
     * Called before every test, so each test starts after both resets rather than from whatever
     * the previous test left.
     */
    @Before
    public void server() {
        Screens.fresh();
        Screens.freshDownloads();
    }

    @Test
    public void homeCardDownloadPausesResumesOverRangeAndInstalls() throws Exception {
        Screens.logIn("token-player01");
        MainActivity main = Screens.main();
        TextView card = main.findViewById(R.id.btn_download_recommend_game);
        // The saved file is named by the game's version, not its alias: alias 4 is fetched from
        // /apk/4.apk but stored as 42.1.0.apk.
        File apk = apk("42.1.0.apk");
        BoxServer.holdFile(HELD);

        // The first click both starts the download and opens GameDetailsActivity for alias 4; the
        // wait ends once the held transfer has written HELD bytes.
        card.performClick();
        Screens.waitFor(() -> apk.length() == HELD);
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(GameDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("4", details.getStringExtra("gameAlias"));
        // While the download runs it posts a notification with a progress range of 100 whose tap
        // intent opens DownloadManageActivity.
        Notification progress = shadowOf(notifications()).getNotification(0);
        assertEquals("三国霸业", progress.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(100, progress.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        assertEquals(DownloadManageActivity.class.getName(),
                shadowOf(progress.contentIntent).getSavedIntent().getComponent().getClassName());

        // A second click pauses; the looper is idled so the pause takes effect before releaseFile
        // lets the server send the rest of the file.
        card.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BoxServer.releaseFile();
        assertEquals("已暂停", card.getText().toString());
        // Pausing removes the progress notification and keeps the partial file at HELD bytes.
        assertNull(shadowOf(notifications()).getNotification(0));
        assertEquals(HELD, apk.length());

        // A third click resumes; the finished file must equal the whole served file byte for byte,
        // with the first HELD bytes kept from before the pause.
        Screens.click(main, R.id.btn_download_recommend_game);
        assertEquals("安 装", card.getText().toString());
        assertArrayEquals(served("https://h5.example/apk/4.apk"), Files.readAllBytes(apk.toPath()));
        // The install intent is read from the application's shadow, not the activity's, because it
        // is started from the application context.
        assertInstalls("42.1.0.apk", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void detailsButtonDownloadsTheGameAndInstallsIt() throws Exception {
        Screens.logIn("token-player01");
        GameDetailsActivity details = Screens.open(GameDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GameDetailsActivity.class).putExtra("gameAlias", "2"));
        // Screens.click returns the clicked view, cast here so its label can be polled.
        TextView button = (TextView) Screens.click(details, R.id.btn_download);

        // Waits until the label switches to the install text; only then are the file and the
        // install intent checked.
        Screens.waitFor(() -> "安装".contentEquals(button.getText()));
        assertArrayEquals(served("https://h5.example/apk/2.apk"), Files.readAllBytes(apk("23.0.1.apk").toPath()));
        assertInstalls("23.0.1.apk", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void tradeListingButtonPausesItsRunningDownload() {
        Screens.logIn("token-player01");
        TradeBuyActivity market = Screens.open(TradeBuyActivity.class, null);
        // Opens a trade listing's details from its row; that screen's download button is checked
        // to pause like the home card, leaving the partial file at HELD bytes.
        Screens.row(market, "剑影江湖满级号 神装在身").performClick();
        Activity details = Screens.next(market);
        TextView button = details.findViewById(R.id.btn_download_game);
        File apk = apk("11.2.0.apk");
        BoxServer.holdFile(HELD);

        button.performClick();
        Screens.waitFor(() -> apk.length() == HELD);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BoxServer.releaseFile();
        assertEquals("已暂停", button.getText().toString());
        assertEquals(HELD, apk.length());
    }

    @Test
    public void installedGamesOpenFromTheBannerOrUpdateFromTheirRow() throws Exception {
        // Both packages are registered before the main screen is created, so its rows are bound
        // with them already on the device.
        install("com.valrevo.game.xiantu", 8, "1.0.8");
        install("com.valrevo.game.moyu", 39, "3.9.0");
        Screens.logIn("token-player01");
        MainActivity main = Screens.main();

        // An installed game's banner button shows the open label, and clicking it starts the
        // package's launcher activity registered by install().
        TextView open = buttonBeside(main.findViewById(R.id.banner), "仙途问道", R.id.btn_game_download);
        assertEquals("打 开", open.getText().toString());
        open.performClick();
        Screens.idle();
        Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.valrevo.game.xiantu", launch.getComponent().getPackageName());

        // moyu is on the device at versionCode 39; its row offers an update, which downloads
        // /apk/7.apk and saves it as 74.0.0.apk.
        TextView update = buttonBeside(main.findViewById(R.id.rc_recom_game), "魔域传说", R.id.btn_recom_game_download);
        assertEquals("更 新", update.getText().toString());
        update.performClick();
        Screens.idle();
        assertArrayEquals(served("https://h5.example/apk/7.apk"), Files.readAllBytes(apk("74.0.0.apk").toPath()));
        assertInstalls("74.0.0.apk", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void downloadManagerUpdatesAGameOpensADownloadAndDeletesIt() throws Exception {
        install("com.valrevo.game.moyu", 39, "3.9.0");
        Screens.logIn("token-player01");
        MainActivity main = Screens.main();
        TextView card = main.findViewById(R.id.btn_download_recommend_game);
        File paused = apk("42.1.0.apk");
        BoxServer.holdFile(HELD);
        card.performClick();
        Screens.waitFor(() -> paused.length() == HELD);
        card.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BoxServer.releaseFile();
        // Clears the activities queued by the card clicks, so that Screens.next(main) below
        // returns the download manager and not the GameDetailsActivity the card opened.
        shadowOf(main).clearNextStartedActivities();

        // The manager has two pages: page 0 lists installed games with their update buttons, and
        // page 1 lists download tasks, where the paused game shows a resume label.
        Screens.click(main, R.id.img_download);
        Activity manager = Screens.next(main);
        TextView update = buttonBeside(page(manager, 0), "魔域传说", R.id.btn_game_download);
        assertEquals("更新", update.getText().toString());
        update.performClick();
        Screens.idle();
        assertArrayEquals(served("https://h5.example/apk/7.apk"), Files.readAllBytes(apk("74.0.0.apk").toPath()));
        assertInstalls("74.0.0.apk", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ((TabLayout) manager.findViewById(R.id.tab)).getTabAt(1).select();
        Screens.idle();
        View installs = page(manager, 1);
        TextView resume = buttonBeside(installs, "三国霸业", R.id.btn_game_download);
        assertEquals("继续", resume.getText().toString());
        // The row is the button's direct parent. A click on it opens the game's details. A long
        // click deletes the task together with its partial file.
        View row = (View) resume.getParent();
        row.performClick();
        Intent details = shadowOf(manager).getNextStartedActivity();
        assertEquals(GameDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("4", details.getStringExtra("gameAlias"));
        row.performLongClick();
        Screens.idle();
        assertFalse(paused.exists());
        // With the only task deleted, the page shows its empty view and the no-task hint.
        assertEquals(View.VISIBLE, installs.findViewById(R.id.ll_null).getVisibility());
        assertEquals("暂无安装任务", ((TextView) installs.findViewById(R.id.tv_nodata_hint)).getText().toString());
    }

    @Test
    public void myGamesListsCollectedPlayingAndDownloadedGames() throws Exception {
        Screens.logIn("token-player01");
        MainActivity main = Screens.main();
        // Switching the bottom navigation to the My tab exposes the cl_games entry that opens My
        // games.
        main.btnnv_bottom.setSelectedItemId(R.id.nv_my);
        Screens.idle();
        Screens.click(main, R.id.cl_games);
        Activity games = Screens.next(main);
        // The three pages are compared in order: page 0 here, then pages 1 and 2 after selecting
        // their tabs.
        assertEquals(Arrays.asList("剑影江湖", "三国霸业", "魔域传说", "萌宠消消乐"), names(games, 0));

        // The game downloaded here, 萌宠消消乐, is expected first in page 2's list later in this test.
        buttonBeside(page(games, 0), "萌宠消消乐", R.id.btn_recom_game_download).performClick();
        Screens.idle();
        assertArrayEquals(served("https://h5.example/apk/3.apk"), Files.readAllBytes(apk("31.0.5.apk").toPath()));
        // Cleared so that the row click at the end is the next started activity read.
        shadowOf(games).clearNextStartedActivities();

        ((TabLayout) games.findViewById(R.id.tab)).getTabAt(1).select();
        Screens.idle();
        assertEquals(Arrays.asList("三国霸业", "星海征途", "极速狂飙"), names(games, 1));
        ((TabLayout) games.findViewById(R.id.tab)).getTabAt(2).select();
        Screens.idle();
        assertEquals(Arrays.asList("萌宠消消乐", "三国霸业", "剑影江湖", "开心农场", "仙途问道"), names(games, 2));
        ((View) Screens.findText(page(games, 2), "开心农场").getParent().getParent()).performClick();
        assertEquals("8", shadowOf(games).getNextStartedActivity().getStringExtra("gameAlias"));
    }

    @Test
    public void downloadsAndMyGamesNeedALoginAndAWholeFile() throws Exception {
        // No logIn here: the download click starts LoginActivity, and My games shows a login toast
        // with an empty page 0.
        MainActivity main = Screens.main();
        Screens.click(main, R.id.btn_download_recommend_game);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.btnnv_bottom.setSelectedItemId(R.id.nv_my);
        Screens.idle();
        Screens.click(main, R.id.cl_games);
        Activity games = Screens.next(main);
        assertEquals("请先登录", Screens.toast());
        assertEquals(0, names(games, 0).size());

        Screens.logIn("token-player01");
        // The APK path answers with an error, so the card shows its failed label and no file is
        // left on disk.
        BoxServer.failPath("/apk/4.apk", 1, "文件不存在");
        Screens.click(main, R.id.btn_download_recommend_game);
        assertEquals("失 败", ((TextView) main.findViewById(R.id.btn_download_recommend_game)).getText().toString());
        assertFalse(apk("42.1.0.apk").exists());
    }

    private static File apk(String name) {
        // Files live in FileUtils.getDownloadPath() under the version name, the same name that
        // ends the FileProvider URI checked in assertInstalls.
        return new File(FileUtils.getDownloadPath(), name);
    }

    /** The file the stand-in serves at this URL. */
    private static byte[] served(String url) throws Exception {
        // The stream is closed by try-with-resources once its bytes are read.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private static void assertInstalls(String apk, Intent intent) {
        // An install is an ACTION_VIEW intent with the APK MIME type on the app's FileProvider
        // content URI for the file under download/.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("content://com.valrevo.box.fileprovider/download/" + apk, intent.getData().toString());
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Puts a game on the device as the package installer would, with a launcher activity. */
    private static void install(String packageName, int versionCode, String versionName) {
        // Registers the package, a launcher activity and a MAIN/LAUNCHER filter for it with
        // Robolectric's package manager, so a launch intent for the package can resolve.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).installPackage(info);
        ComponentName launcher = new ComponentName(packageName, packageName + ".MainActivity");
        shadowOf(pm).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(launcher, filter);
    }

    /** The button with this id in the row (or page) that shows this game name under root. */
    private static TextView buttonBeside(View root, String name, int buttonId) {
        // Walks up from the view showing the name until an ancestor contains the button, so in a
        // list the button found belongs to that name's row and not to another row; if no ancestor
        // holds one, the loop ends in an exception.
        View view = Screens.findText(root, name);
        while (view.findViewById(buttonId) == null) {
            view = (View) view.getParent();
        }
        return view.findViewById(buttonId);
    }

    /** The view of the pager's page at this position. */
    private static View page(Activity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.vp);
        // The tests rely on getItem returning the fragment the pager has attached, since a newly
        // made fragment would have no view.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /** The game names a My games page lists. */
    @SuppressWarnings("unchecked")
    private static List<String> names(Activity activity, int position) {
        // Reads the adapter's data rather than bound rows, so names scrolled off screen are
        // included.
        RecyclerView list = page(activity, position).findViewById(R.id.rv);
        List<String> names = new ArrayList<>();
        for (GameListBean.DataBean game : ((BaseQuickAdapter<GameListBean.DataBean, ?>) list.getAdapter()).getData()) {
            names.add(game.getName());
        }
        return names;
    }
}
