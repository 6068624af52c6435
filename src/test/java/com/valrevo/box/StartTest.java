/*
 * Drives the app start through AppStart.launch, which runs the privacy consent and the init
 * against BoxServer and returns the activity left in front. BoxServer.failPath makes one endpoint
 * answer with an error status and message until reset() clears it. The tests check the home tab's
 * seed games, retrying after a failed init, each bottom tab's fragment, the double back exit, the
 * consent and first-run flags stored in SharedPerferenceModul, and a stored token being accepted
 * or cleared.
 */
package com.valrevo.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valrevo.box.activity.MainActivity;
import com.valrevo.box.activity.SplashActivity;
import com.valrevo.box.manager.DataManager;
import com.valrevo.box.modul.SharedPerferenceModul;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import boxhost.AppStart;
import boxstub.BoxServer;
import boxstub.BoxTestRunner;

/**
 * The launcher, after the privacy consent, initialises the app against the box server and
 * opens the main screen on the home tab, logging in again with a stored token; the bottom bar switches tabs and a
 * double back exits.
 */
@RunWith(BoxTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    /**
     * No login here: the last test stores a login itself so that the launch performs it.
     */
    @Before
    public void server() {
        Screens.fresh();
    }

    @Test
    public void launcherReachesMainScreenWithTheServersHomeGames() throws Exception {
        Activity activity = AppStart.launch();

        assertEquals(MainActivity.class, activity.getClass());
        MainActivity main = (MainActivity) activity;
        // A successful start leaves the home fragment shown, with its list filled from the
        // server's seed games.
        assertTrue(main.homePageFragment.isVisible());
        RecyclerView sections = main.homePageFragment.getView().findViewById(R.id.rc_recom_game);
        assertTrue(sections.getAdapter().getItemCount() > 0);
        assertNotNull(Screens.findText(main.getWindow().getDecorView(), "剑影江湖"));
    }

    @Test
    public void failedInitStaysOnTheLaunchScreenUntilRetried() throws Exception {
        // The init endpoint answers 500, and the toast checked below shows the server's own
        // message.
        BoxServer.failPath("/box/init", 500, "服务器维护中");

        Activity activity = AppStart.launch();

        assertEquals(SplashActivity.class, activity.getClass());
        assertEquals("服务器维护中", ShadowToast.getTextOfLatestToast());
        View retry = Screens.findText(activity.getWindow().getDecorView(), "重 试");
        assertNotNull(retry);
        // Without the reset, the retry would meet the same 500 and stay on the splash screen.
        BoxServer.reset();
        retry.performClick();
        // performClick does not wait, so the retry's request and reply need this idle before the
        // started intent is checked.
        AppStart.idle();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void everyTabOpensItsFragmentAndDoubleBackExits() throws Exception {
        MainActivity main = (MainActivity) AppStart.launch();

        // After the loop ends on nv_find, mFragment is homePageFragment, so that tab shows the
        // home fragment under the tag "find".
        int[] tabs = {R.id.nv_category, R.id.nv_community, R.id.nv_transaction, R.id.nv_my, R.id.nv_find};
        for (int tab : tabs) {
            main.btnnv_bottom.setSelectedItemId(tab);
            AppStart.idle();
            assertTrue(main.mFragment.isVisible());
        }
        assertEquals(main.homePageFragment, main.mFragment);
        for (String tag : new String[]{"find", "category", "community", "transaction", "my"}) {
            assertNotNull(main.getSupportFragmentManager().findFragmentByTag(tag));
        }

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The two presses come straight after each other with no looper time in between; only the
        // second finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void consentIsAskedOnlyOnTheFirstStart() throws Exception {
        AppStart.launch();
        // The first launch stores the consent as given and marks the first run as done; later
        // starts read these flags.
        assertTrue(SharedPerferenceModul.getBoolean(SharedPerferenceModul.SP_PRIVACY_AGREEMENT, false));
        assertFalse(SharedPerferenceModul.getBoolean(SharedPerferenceModul.SP_FIRST_RUN, true));

        Activity splash = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // With the flags set, no btn_define view is in the window, and the splash goes straight on
        // to MainActivity.
        assertNull(splash.getWindow().getDecorView().findViewById(R.id.btn_define));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStoredTokenLogsInAndAnExpiredOneIsCleared() throws Exception {
        // The login is stored before the launch, so the start's token login sends this token and
        // fills the user info from the reply.
        DataManager.getInstance().setLoginInfo(Screens.login("token-player01"));
        AppStart.launch();
        assertEquals("player01", DataManager.getInstance().getUserInfo().getUsername());

        DataManager.getInstance().clear();
        // The server refuses the expired token, and the app clears the stored token and asks the
        // player to log in again.
        DataManager.getInstance().setLoginInfo(Screens.login("token-expired"));
        AppStart.launch();
        assertNull(DataManager.getInstance().getLoginData().getData().getToken());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
