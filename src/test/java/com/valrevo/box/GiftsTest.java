/*
 * Drives the gift screens through Robolectric. Each test is logged in as token-player01, opens a
 * game's details with GameDetailsTest.details, and taps the gift block to reach
 * GameGiftListActivity. It then taps rows or their buttons and checks toasts, button labels and
 * the clipboard. Claims change server state that later loads see. That lets the second test claim
 * one gift from two lists, and lets the third find its claimed code in MyGiftsActivity.
 * Screens.idle after each click runs queued main-looper work, such as the reply and the list
 * refresh, before anything is asserted.
 */
package com.valrevo.box;

import static com.valrevo.box.HomeTest.row;
import static com.valrevo.box.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valrevo.box.activity.GameDetailsActivity;
import com.valrevo.box.activity.GameGiftListActivity;
import com.valrevo.box.activity.MainActivity;
import com.valrevo.box.activity.MyGiftsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import boxstub.BoxServer;
import boxstub.BoxTestRunner;

/** Claiming a game's gift from its details, and the claimed codes in my gifts. */
@RunWith(BoxTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GiftsTest {

    @Before
    public void server() {
        // Runs before each test, fresh first and then logIn, so every test below starts logged in
        // as token-player01.
        Screens.fresh();
        Screens.logIn("token-player01");
    }

    /**
     * Taps the details screen's gift block and returns the activity that started, failing unless
     * it is GameGiftListActivity; the second test calls it twice for the same game to get two
     * separate lists.
     */
    private static Activity giftList(GameDetailsActivity details) {
        Screens.click(details, R.id.cl_game_gift);
        Activity gifts = Screens.next(details);
        assertEquals(GameGiftListActivity.class, gifts.getClass());
        return gifts;
    }

    @Test
    public void claimAGiftInItsDialogThenCopyItsCode() {
        GameDetailsActivity details = GameDetailsTest.details(1);
        Activity gifts = giftList(details);
        RecyclerView list = gifts.findViewById(R.id.rv);
        // Game 1 has three gifts; row 1 already reads 复制 before any tap, so that gift counts as
        // claimed, while row 0 is still open to claim.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("复制", text(row(list, 1), R.id.btn_draw_gift));

        // Tapping the row itself, not its button, opens the claim dialog; idle lets it show before
        // its views are read from the window's decor view.
        row(list, 0).performClick();
        Screens.idle();
        View screen = gifts.getWindow().getDecorView();
        assertEquals("银两x10000，强化石x20", text(screen, R.id.tv_content_value));
        assertEquals("剩余：75%", text(screen, R.id.tv_gift_num));
        // Confirming claims the gift: a toast, the row's label switching to 复制, and the list
        // activity's result set to RESULT_OK.
        Screens.click(gifts, R.id.btn_define);
        assertEquals("礼包领取成功，请到“我的礼包”里面查看", Screens.toast());
        assertEquals("复制", text(row(list, 0), R.id.btn_draw_gift));
        assertEquals(GameGiftListActivity.RESULT_OK, shadowOf(gifts).getResultCode());

        // Once claimed, the same button copies instead, and the code put on the clipboard is read
        // back through HomeTest.clipboard.
        row(list, 0).findViewById(R.id.btn_draw_gift).performClick();
        Screens.idle();
        assertEquals("已复制到剪贴板，请打开游戏领取", Screens.toast());
        assertEquals("JYXS0051", HomeTest.clipboard());
    }

    @Test
    public void aSecondClaimAnEmptyGiftAndAServerErrorAreRefused() {
        Activity gifts = giftList(GameDetailsTest.details(1));
        RecyclerView list = gifts.findViewById(R.id.rv);
        // Row 2 of game 1 has none left, so the claim is refused with a toast and its button keeps
        // 领取.
        row(list, 2).findViewById(R.id.btn_draw_gift).performClick();
        Screens.idle();
        assertEquals("礼包已领完", Screens.toast());
        assertEquals("领取", text(row(list, 2), R.id.btn_draw_gift));

        // The list was loaded before another claim of the same gift landed.
        Activity again = giftList(GameDetailsTest.details(1));
        // The first list claims row 0, then the second list, whose row still offers the claim,
        // tries the same gift; the server refuses it with its already-claimed message.
        row(list, 0).findViewById(R.id.btn_draw_gift).performClick();
        Screens.idle();
        row(again.findViewById(R.id.rv), 0).findViewById(R.id.btn_draw_gift).performClick();
        Screens.idle();
        assertEquals("您已领取过该礼包", Screens.toast());

        // failPath makes the gift list path answer 500 with this message, which game 2's list then
        // shows as a toast.
        BoxServer.failPath("/game/gift/list", 500, "服务器繁忙");
        Activity failed = giftList(GameDetailsTest.details(2));
        assertEquals("服务器繁忙", Screens.toast());
        // The failed load leaves the adapter with no data but with its empty view set, so the list
        // shows its empty state instead of rows.
        BaseQuickAdapter<?, ?> empty = (BaseQuickAdapter<?, ?>) ((RecyclerView) failed.findViewById(R.id.rv)).getAdapter();
        assertTrue(empty.getData().isEmpty() && empty.hasEmptyView());
    }

    @Test
    public void myGiftsListsClaimedCodesAndCopiesThem() {
        GameDetailsActivity details = GameDetailsTest.details(2);
        Activity gifts = giftList(details);
        row(gifts.findViewById(R.id.rv), 0).findViewById(R.id.btn_draw_gift).performClick();
        Screens.idle();

        MainActivity main = Screens.main();
        main.btnnv_bottom.setSelectedItemId(R.id.nv_my);
        Screens.idle();
        Screens.click(main, R.id.cl_gift);
        Activity mine = Screens.next(main);
        assertEquals(MyGiftsActivity.class, mine.getClass());
        RecyclerView list = mine.findViewById(R.id.rv_my_gifts);
        // Each gift is a row and its group's footer; the details row opens on a tap.
        assertEquals(6, list.getAdapter().getItemCount());
        // Rows alternate gift and footer, so row 4 is the third gift, the one just claimed for
        // game 2, with its code and bracketed game name.
        View claimed = row(list, 4);
        assertEquals("XHJZ0011", text(claimed, R.id.tv_gift_CDKEY));
        assertEquals("[星海征途]", text(claimed, R.id.tv_game_name));
        claimed.findViewById(R.id.btn_copy).performClick();
        assertEquals("XHJZ0011", HomeTest.clipboard());
        // Tapping the row expands it, inserting one details row at position 5, so the count goes
        // from 6 to 7.
        claimed.performClick();
        Screens.idle();
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("战舰图纸x3，能源x5000", text(row(list, 5), R.id.tv_gift_detail));
        // The claim time is only checked to be filled in, not compared with a fixed string.
        assertFalse(((TextView) row(list, 5).findViewById(R.id.tv_gift_time)).getText().toString().isEmpty());
    }
}
