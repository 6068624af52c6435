/*
 * Robolectric tests cover the game details screen, opened either from the home banner or directly
 * with a game id. The helper details() builds the same intent that the game lists use, with the id
 * passed as a string extra. The tests check the fields shown, the screenshot preview dialog, the
 * refusal when no game is given, collecting and uncollecting a game with and without login, and
 * the share panel's copy and share buttons. Each test starts from Screens.fresh(), and
 * BoxServer.failPath makes a chosen request fail.
 */
package com.valrevo.box;

import static com.valrevo.box.HomeTest.row;
import static com.valrevo.box.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valrevo.box.activity.GameDetailsActivity;
import com.valrevo.box.activity.LoginActivity;
import com.valrevo.box.activity.MainActivity;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import boxhost.AppStart;
import boxstub.BoxServer;
import boxstub.BoxTestRunner;

/** A game's details with its screenshots, collecting it, and sharing it. */
@RunWith(BoxTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GameDetailsTest {

    @Before
    public void server() {
        Screens.fresh();
    }

    /** GameDetailsActivity as the game lists open it: the game id as the "gameAlias" string. */
    static GameDetailsActivity details(int gameId) {
        // The intent targets the application context, because no activity is running yet when a
        // test opens the details screen directly.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailsActivity.class);
        // The id goes in as a string, for example 9 becomes "9", because the extra is put as a
        // String and not as an int.
        intent.putExtra("gameAlias", String.valueOf(gameId));
        return Screens.open(GameDetailsActivity.class, intent);
    }

    @Test
    public void bannerOpensTheDetailsWithScreenshotsInThePreview() {
        MainActivity main = Screens.main();
        // The banner's first page (position 1 of its looping pager) shows the first slide.
        Banner<?, ?> banner = main.findViewById(R.id.banner);
        // getChildAt(0) of the ViewPager2 is the RecyclerView that holds its pages.
        row((RecyclerView) banner.getViewPager2().getChildAt(0), 1).performClick();
        Activity details = Screens.next(main);
        View screen = details.getWindow().getDecorView();

        assertEquals("剑影江湖", text(screen, R.id.tv_game_name));
        assertEquals("12.6万次下载", text(screen, R.id.tv_game_download_num));
        assertEquals("角色", text(screen, R.id.tv_type_01));
        assertEquals("3", text(screen, R.id.tv_new_gift));
        assertEquals("3", text(screen, R.id.tv_new_activities));
        assertEquals("收藏", text(screen, R.id.tv_collect_game));
        assertTrue(text(screen, R.id.tv_game_detail).startsWith("《剑影江湖》是一款国风武侠"));
        RecyclerView pictures = details.findViewById(R.id.rv_game_picture);
        // The first banner game has three screenshots.
        assertEquals(3, pictures.getAdapter().getItemCount());

        row(pictures, 1).findViewById(R.id.img_game_picture).performClick();
        // Clicking the second screenshot shows a dialog, which is the latest one Robolectric
        // recorded.
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
    }

    @Test
    public void detailsWithoutAGameAreRefused() {
        Activity details = Screens.open(GameDetailsActivity.class, null);
        // Without a gameAlias extra, the screen toasts that the game does not exist and finishes
        // itself.
        assertTrue(ShadowToast.showedToast("游戏不存在，请联系客服！"));
        assertTrue(details.isFinishing());
    }

    @Test
    public void collectAndUncollectAGame() {
        Screens.logIn("token-player01");
        GameDetailsActivity details = details(9);
        Screens.click(details, R.id.tv_collect_game);
        assertEquals("收藏成功", Screens.toast());
        // A successful collect changes the button text from 收藏 to 已收藏 on the same screen.
        assertEquals("已收藏", text(details.getWindow().getDecorView(), R.id.tv_collect_game));

        // A new visit shows it collected; uncollecting takes it out again.
        details = details(9);
        assertEquals("已收藏", text(details.getWindow().getDecorView(), R.id.tv_collect_game));
        Screens.click(details, R.id.tv_collect_game);
        assertEquals("取消收藏", Screens.toast());
        // A third, freshly opened details screen shows 收藏 again, so the uncollect reached the
        // stored state and not only the button.
        assertEquals("收藏", text(details(9).getWindow().getDecorView(), R.id.tv_collect_game));
    }

    @Test
    public void collectNeedsLogin() {
        GameDetailsActivity details = details(3);
        Screens.click(details, R.id.tv_collect_game);
        assertEquals("请先登录", Screens.toast());
        // Without a login, the collect click starts LoginActivity instead of collecting.
        assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void collectAndShareWaitForTheGamesInfo() {
        Screens.logIn("token-player01");
        // The game info request is made to fail before the screen opens, so collect and share are
        // tapped while the info is still missing. The only toast expected afterwards is the
        // server's failure message.
        BoxServer.failPath("/game/info", 500, "服务器繁忙");
        GameDetailsActivity details = details(9);
        Screens.click(details, R.id.tv_collect_game);
        Screens.click(details, R.id.img_share);
        assertEquals("服务器繁忙", Screens.toast());
    }

    @Test
    public void shareAGameCopiesItsLinkAndNeedsWeChat() throws Exception {
        AppStart.launch();
        GameDetailsActivity details = details(2);
        Screens.click(details, R.id.img_share);
        Screens.click(details, R.id.img_copy_links);
        // The copied link ends in gameId=2, matching the id the screen was opened with.
        assertEquals("https://h5.example/share/box.html?gameId=2", HomeTest.clipboard());

        Screens.click(details, R.id.tv_share);
        Screens.click(details, R.id.img_share_to_friend_circle);
        // The share-to-friend-circle button toasts that the app is not installed, since the test
        // environment provides no such app.
        assertEquals("未安装微信，请先安装", Screens.toast());
    }
}
