/*
 * Checks the home tab built from the server's reply, plus the entries that lead off it: a
 * section's more list, sharing the box, and customer service. Tests reach the screen through
 * Screens.main, or through AppStart.launch for the share and service tests, and read views from
 * the home fragment's root. The class also holds two helpers that the other test classes import.
 * row scrolls a RecyclerView to a position and returns that holder's item view, and clipboard
 * reads the first item of the primary clip.
 */
package com.valrevo.box;

import static com.valrevo.box.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valrevo.box.activity.LoginActivity;
import com.valrevo.box.activity.MainActivity;
import com.valrevo.box.activity.MoreGameActivity;
import com.valrevo.box.bean.InitBean;
import com.valrevo.box.manager.DataManager;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import boxhost.AppStart;
import boxstub.BoxTestRunner;

/**
 * The home page from the server (banner, recommend card, menu, trial block, sections with
 * their video row, countdown, message badge, pull to refresh), a section's "more" list, sharing the box app and
 * customer service.
 */
@RunWith(BoxTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTest {

    @Before
    public void server() {
        // Only resets; tests that need a player call logIn themselves, and the rest run logged
        // out.
        Screens.fresh();
    }

    /** The view holder's item view at this adapter position (the list is laid out first). */
    static View row(RecyclerView list, int position) {
        // Scrolling first gets the position laid out; otherwise findViewHolderForAdapterPosition
        // returns null for a row off screen and reading itemView throws.
        list.scrollToPosition(position);
        Screens.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }


    @Test
    public void homePageShowsTheServersBlocksAndRefreshes() throws Exception {
        Screens.logIn("token-player01");
        MainActivity main = Screens.main();
        View home = main.homePageFragment.getView();

        // getRealCount is read instead of an adapter count, so the number matches the banner
        // entries in the reply.
        assertEquals(3, ((Banner<?, ?>) home.findViewById(R.id.banner)).getRealCount());
        assertEquals(6, ((RecyclerView) home.findViewById(R.id.rv_menu)).getAdapter().getItemCount());
        assertEquals("三国霸业", text(home, R.id.tv_recommend_game_name));
        assertEquals(View.VISIBLE, home.findViewById(R.id.cl_trial_layout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.cl_count_down).getVisibility());
        // The unread message count appears as the badge's text for the logged-in player.
        assertEquals("3", text(home, R.id.tv_new_news));
        RecyclerView sections = home.findViewById(R.id.rc_recom_game);
        assertEquals(3, sections.getAdapter().getItemCount());
        // Each section row holds its own list, rv_common, so row is applied twice: the first
        // section, then its first game, whose video player is shown.
        View firstGame = row(row(sections, 0).findViewById(R.id.rv_common), 0);
        assertEquals("仙途问道", text(firstGame, R.id.tv_recom_game_name));
        assertEquals(View.VISIBLE, firstGame.findViewById(R.id.video_game).getVisibility());

        // The first load's overlay and spinner go after 3 s; a pull reloads and stops the spinner.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.GONE, home.findViewById(R.id.view).getVisibility());
        SwipeRefreshLayout refresh = home.findViewById(R.id.src_recom);
        refresh.setRefreshing(true);
        // SwipeRefreshLayout has no public getter for its listener, so reflection reads the
        // private mListener field and calls onRefresh directly, as a pull would;
        // setRefreshing(true) first puts the spinner where a pull leaves it.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        Screens.idle();
        // Once idle has run the reload's reply, the fragment has stopped the spinner.
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void menuAndNewsNeedLoginAndTheBadgeHides() {
        MainActivity main = Screens.main();
        View home = main.homePageFragment.getView();
        // Logged out, the news block is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.ll_news).getVisibility());

        // A menu item tapped while logged out shows the login toast and starts LoginActivity, and
        // the news icon does the same.
        row(home.findViewById(R.id.rv_menu), 0).performClick();
        assertEquals("请先登录", Screens.toast());
        // getNextStartedActivity removes the intent it returns, so the next check sees only the
        // start caused by the news tap.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Screens.click(main, R.id.img_news);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moreOfASectionListsItsGames() {
        MainActivity main = Screens.main();
        RecyclerView sections = main.homePageFragment.getView().findViewById(R.id.rc_recom_game);
        // The first section's more link starts MoreGameActivity, titled with the section's name
        // and listing its six games.
        row(sections, 0).findViewById(R.id.tv_more).performClick();

        Activity more = Screens.next(main);
        assertEquals(MoreGameActivity.class, more.getClass());
        assertEquals("新游推荐", text(more.getWindow().getDecorView(), R.id.tv_title));
        RecyclerView list = more.findViewById(R.id.rv);
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("仙途问道", text(row(list, 0), R.id.tv_recom_game_name));
    }

    @Test
    public void moreWithoutASectionIsRefused() {
        // Opened without a section, the screen cannot tell what to list, so it toasts and finishes
        // itself.
        Activity more = Screens.open(MoreGameActivity.class, null);
        assertEquals("游戏分类不存在，请联系客服！", Screens.toast());
        assertTrue(more.isFinishing());
    }

    @Test
    public void shareTheBoxCopiesItsLinkAndNeedsWeChat() throws Exception {
        // AppStart.launch returns the activity it ends on, and the cast expects that to be
        // MainActivity.
        MainActivity main = (MainActivity) AppStart.launch();
        // The share icon is tapped again before the second choice, so each choice starts from a
        // freshly opened panel.
        Screens.click(main, R.id.img_box_share);

        Screens.click(main, R.id.img_copy_links);
        assertEquals("复制成功，快分享给朋友吧！", Screens.toast());
        assertEquals("https://h5.example/share/box.html", clipboard());
        Screens.click(main, R.id.img_box_share);
        Screens.click(main, R.id.img_share_to_friend);
        // The messaging app is not installed here, so sharing to a friend toasts instead of
        // starting it.
        assertEquals("未安装微信，请先安装", Screens.toast());
    }

    @Test
    public void customerServiceShowsAndCopiesTheAccount() throws Exception {
        MainActivity main = (MainActivity) AppStart.launch();
        // The service entries sit on the My tab, so that tab is selected and idled before the
        // click.
        main.btnnv_bottom.setSelectedItemId(R.id.nv_my);
        Screens.idle();
        Screens.click(main, R.id.cl_kefu);

        assertEquals("玩盒游戏", text(main.getWindow().getDecorView(), R.id.tv_wx_customer_service));
        Screens.click(main, R.id.btn_copy_wx_customer_service);
        assertEquals("客服信息已复制到粘贴板", Screens.toast());
        assertEquals("玩盒游戏", clipboard());
        // With the server's init info, cl_server toasts that the app is missing. After setInitInfo
        // swaps in an empty InitInfo, it toasts that this kind of contact is unsupported. The
        // support check therefore comes from the init info and runs before the install check.
        Screens.click(main, R.id.cl_server);
        assertEquals("请安装微信后再尝试！", Screens.toast());
        DataManager.getInstance().setInitInfo(new InitBean.InitInfo());
        Screens.click(main, R.id.cl_server);
        assertEquals("暂不支持微信客服，请使用其他方式联系！", Screens.toast());
    }

    /**
     * Shared with GiftsTest; it reads item 0 of the primary clip, so it throws if nothing has been
     * copied yet.
     */
    static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
