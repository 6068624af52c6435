/*
 * Covers main screen behaviour around the system: the back key with a full-screen list video, deep
 * links passed on by SplashActivity, the community tab, and recreation. launchWith marks privacy
 * consent as given and starts SplashActivity with a VIEW intent carrying the link. It then starts
 * whatever activity the splash started. The main screen acts on the kept link only after 1.5
 * seconds on the main looper, so tests advance the looper that far before checking what started.
 */
package com.valrevo.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.valrevo.box.activity.LoginActivity;
import com.valrevo.box.activity.MainActivity;
import com.valrevo.box.activity.RechargeActivity;
import com.valrevo.box.activity.SplashActivity;
import com.valrevo.box.fragment.HomePageFragment;
import com.valrevo.box.manager.DataManager;
import com.valrevo.box.modul.SharedPerferenceModul;
import com.valrevo.box.view.SimpleListVideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import boxhost.AppStart;
import boxstub.BoxTestRunner;

/**
 * Back leaves a full-screen home video before the double back that exits, a deep link kept
 * by the launch screen opens its page on the main screen, and the community tab.
 */
@RunWith(BoxTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreenTest {

    @Before
    public void server() {
        Screens.fresh();
    }

    @Test
    public void backLeavesAFullScreenVideoBeforeTheExitHint() {
        MainActivity main = Screens.main();
        // The first video player in the activity's view tree is used; its fullscreen button puts
        // GSYVideoManager into full state for this activity.
        SimpleListVideoPlayer video = main.findViewById(R.id.video_game);
        video.getFullscreenButton().performClick();
        assertTrue(GSYVideoManager.isFullState(main));

        // The first back only leaves full screen: the activity keeps running and no exit toast
        // appears.
        back(main);
        assertFalse(GSYVideoManager.isFullState(main));
        assertFalse(main.isFinishing());
        assertNull(Screens.toast());

        // Only this second back shows the exit hint, and the activity still does not finish.
        back(main);
        assertEquals("再点击一次退出应用", Screens.toast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aDeepLinkOpensItsPageOnceTheMainScreenShows() throws Exception {
        Screens.logIn("token-player01");
        MainActivity main = launchWith("sybox://box?action=activity_recharge");
        // Right after launch nothing has started yet, because the link waits out the delay.
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(RechargeActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Once used, the link kept in DataManager is cleared.
        assertNull(DataManager.getInstance().getSchemeStr());
    }

    @Test
    public void aDeepLinkAsksALoggedOutUserToLogInAndIsUsedOnce() throws Exception {
        // Logged out, this link gets the login toast and LoginActivity instead of its page.
        MainActivity main = launchWith("sybox://box?action=activity_vip");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("请先登录", Screens.toast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Pausing, resuming and waiting the same delay again starts nothing, so the link is used
        // at most once even when it was refused.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theCommunityTabShowsItsPage() {
        MainActivity main = Screens.main();
        // The tab is clicked through its bottom-nav view, as a user would tap it, rather than
        // through setSelectedItemId.
        main.btnnv_bottom.findViewById(R.id.nv_community).performClick();
        Screens.idle();

        assertTrue(main.communityMainFragment.isVisible());
        assertFalse(main.homePageFragment.isVisible());
        // isShown also requires every parent of the found view to be visible.
        assertTrue(Screens.findText(main.communityMainFragment.getView(), "敬请期待").isShown());
    }

    @Test
    public void aRecreatedMainScreenKeepsOneHomePage() {
        // setup takes the activity through create, start and resume; recreate then destroys and
        // rebuilds it, as a configuration change would.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Screens.idle();
        controller.recreate();
        Screens.idle();

        MainActivity main = controller.get();
        // Exactly one HomePageFragment may sit in the fragment manager after recreation, and
        // homePageFragment must point at a visible one, so a restored fragment and a newly added
        // one never coexist.
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof HomePageFragment).count());
        assertTrue(main.homePageFragment.isVisible());
    }

    /** Starts the launch screen with a link as another app would (the consent given before) and follows it to the main screen. */
    private static MainActivity launchWith(String link) throws Exception {
        // Consent is stored first so the splash goes on without stopping at the agreement.
        SharedPerferenceModul.putBoolean(SharedPerferenceModul.SP_PRIVACY_AGREEMENT, true);
        // The explicit component targets SplashActivity, while ACTION_VIEW and the data URI make
        // it look like a link from another app.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link), RuntimeEnvironment.getApplication(), SplashActivity.class);
        Activity splash = AppStart.start(intent);
        // The intent the splash started is then started itself, and the result is cast to
        // MainActivity.
        return (MainActivity) AppStart.start(shadowOf(splash).getNextStartedActivity());
    }

    /** A press of the back key, as the system delivers it. */
    private static void back(Activity activity) {
        // Down then up are sent so the activity sees a whole press, and idle then runs whatever
        // the press posted.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Screens.idle();
    }
}
