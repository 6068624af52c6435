/*
 * Tests the sub-account recycle screens: recycling through the notice with its SMS code, redeeming
 * within the countdown, the recycle records and the rules. Each test opens the recycle screen,
 * acts on rows found by their text and follows the next activity with Screens.next. List changes
 * arrive after a reload, so rowText returns null while a row is missing and the tests poll with
 * Screens.waitFor until the expected text shows.
 */
package com.valrevo.box;

import static com.valrevo.box.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrevo.box.activity.TradeRecycleActivity;
import com.valrevo.box.activity.TradeRecycleDesActivity;
import com.valrevo.box.activity.TradeRecycleDetailsActivity;
import com.valrevo.box.activity.TradeRecycleRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import boxstub.BoxServer;
import boxstub.BoxTestRunner;

/**
 * Recycling a sub-account (with the recycle SMS code), redeeming a recycled one while its countdown
 * runs, the recycle records and the recycle rules. The recycle screen has no opener (the trade tab toasts 'coming
 * soon'), so it opens with the intent its own code builds.
 */
@RunWith(BoxTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TradeRecycleTest {

    @Before
    public void server() {
        // Each test starts from the reset seed state with a new event bus and player01 logged in.
        Screens.fresh();
        Screens.newEventBus();
        Screens.logIn("token-player01");
    }

    @Test
    public void recyclingAFreeSubAccountStartsItsRedeemCountdown() {
        TradeRecycleActivity recycle = Screens.open(TradeRecycleActivity.class, null);
        // The recycle price is shown as a label plus the amount, here 128.00 for 星海小号A.
        assertEquals("回收价格128.00", rowText(recycle, "星海小号A", R.id.tv_redemption_price));

        Screens.row(recycle, "星海小号A").performClick();
        TradeRecycleDetailsActivity details = (TradeRecycleDetailsActivity) Screens.next(recycle);
        assertEquals("星海征途", text(details, R.id.tv_game_name));
        assertEquals("128.00", text(details, R.id.tv_price));
        Screens.click(details, R.id.btn_sure);
        // btn_sure shows the recycle notice as the last view added to the content;
        // TradeSellTest.popup returns it.
        View notice = TradeSellTest.popup(details);
        assertEquals("回收须知", ((TextView) notice.findViewById(R.id.tv_title)).getText().toString());
        notice.findViewById(R.id.cb_read).performClick();
        // The notice asks for the read box to be ticked before the code is requested.
        notice.findViewById(R.id.btn_get_code).performClick();
        Screens.idle();
        ((TextView) notice.findViewById(R.id.et_code)).setText(BoxServer.smsCode("13800000001", 8));
        notice.findViewById(R.id.btn_confirm).performClick();
        Screens.idle();

        // On success the details finish and the recycle list behind reloads.
        assertTrue(details.isFinishing());
        // String.valueOf turns a null from rowText into "null", so the poll keeps waiting instead
        // of throwing while the row is missing.
        Screens.waitFor(() -> String.valueOf(rowText(recycle, "星海小号A", R.id.tv_redemption_time)).startsWith("可赎回时间"));
        // Just recycled, the countdown starts under 72 hours, e.g. "71:59:" and some seconds.
        assertTrue(rowText(recycle, "星海小号A", R.id.tv_redemption_time).startsWith("可赎回时间 71:59:"));
        // A recycled row shows the redeem button.
        assertEquals(View.VISIBLE, Screens.row(recycle, "星海小号A").findViewById(R.id.btn_selete_sub_account).getVisibility());
    }

    @Test
    public void recycledSubAccountIsRedeemedWithinItsCountdown() {
        TradeRecycleActivity recycle = Screens.open(TradeRecycleActivity.class, null);
        // The seed account's countdown reads 71:00:00 or, if a second has passed, 70:59 and some
        // seconds; both are accepted.
        assertTrue(rowText(recycle, "魔域小号A", R.id.tv_redemption_time).matches("可赎回时间 (71:00:00|70:59:\\d\\d)"));

        Screens.row(recycle, "魔域小号A").findViewById(R.id.btn_selete_sub_account).performClick();
        // The redeem button asks for confirmation in a dialog shown after the main looper runs;
        // "确定" confirms it.
        Screens.idle();
        Screens.clickText(recycle, "确定");

        assertEquals("赎回成功", Screens.toast());
        // After redeeming, the row reloads to its recycle price of 6.00 and hides the redeem
        // button.
        Screens.waitFor(() -> "回收价格6.00".equals(rowText(recycle, "魔域小号A", R.id.tv_redemption_price)));
        assertEquals(View.GONE, Screens.row(recycle, "魔域小号A").findViewById(R.id.btn_selete_sub_account).getVisibility());
    }

    @Test
    public void recycleRecordsListTheRecycledAccountsNewestFirst() {
        TradeRecycleActivity recycle = Screens.open(TradeRecycleActivity.class, null);
        Screens.click(recycle, R.id.ll_sub_title_left);
        TradeRecycleRecordActivity records = (TradeRecycleRecordActivity) Screens.next(recycle);

        assertEquals("回收记录", text(records, R.id.tv_title));
        RecyclerView list = records.findViewById(R.id.rv);
        // Three recycled accounts; the first child is the newest and shows the coins received,
        // +6.00.
        assertEquals(3, list.getAdapter().getItemCount());
        // getChildAt matches adapter positions here because the list is still at its top.
        assertEquals("魔域小号A", ((TextView) list.getChildAt(0).findViewById(R.id.tv_sub_account_name)).getText().toString());
        assertEquals("+6.00", ((TextView) list.getChildAt(0).findViewById(R.id.tv_givecoin)).getText().toString());
        assertEquals("农场小号A", ((TextView) list.getChildAt(2).findViewById(R.id.tv_sub_account_name)).getText().toString());
    }

    @Test
    public void recycleRulesShowTheThreeRuleTexts() {
        TradeRecycleActivity recycle = Screens.open(TradeRecycleActivity.class, null);
        Screens.click(recycle, R.id.ll_sub_title_right);
        TradeRecycleDesActivity rules = (TradeRecycleDesActivity) Screens.next(recycle);

        // Each rule text may carry surrounding whitespace, hence trim.
        assertEquals("回收：选择闲置小号提交回收，立即获得福利币。", text(rules, R.id.tv_01).trim());
        assertEquals("赎回：回收后72小时内可赎回，退还所得福利币即可。", text(rules, R.id.tv_02).trim());
        assertEquals("超过赎回期限的小号由平台处理，不再归还。", text(rules, R.id.tv_03).trim());
    }

    /** The text of the view with this id in the list row showing rowText, or null while no row shows it. */
    static String rowText(Activity activity, String rowText, int id) {
        // Checked first so callers polling with waitFor get null while no row shows the text,
        // rather than calling Screens.row on a missing row.
        if (Screens.findText(activity.getWindow().getDecorView(), rowText) == null) {
            return null;
        }
        return ((TextView) Screens.row(activity, rowText).findViewById(id)).getText().toString();
    }

}
