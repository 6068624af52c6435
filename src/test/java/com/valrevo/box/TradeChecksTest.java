/*
 * Drives the trade screens into their refusal and error branches against BoxServer, with player01
 * logged in and a new event bus for each test. The tests fill in forms, tap through popups, and
 * make endpoints fail with BoxServer.failPath. They then check the latest toast, whether a screen
 * finished or started another, and whether the rows kept their values. Screens.toast returns only
 * the latest toast, so each step is set up so that its expected message differs from the one
 * before it; otherwise a tap that showed nothing would still seem to pass.
 */
package com.valrevo.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valrevo.box.activity.PayDialogActivity;
import com.valrevo.box.activity.SellAccountActivity;
import com.valrevo.box.activity.TradeAccountDetailsActivity;
import com.valrevo.box.activity.TradeBuyActivity;
import com.valrevo.box.activity.TradeRecordActivity;
import com.valrevo.box.activity.TradeRecycleActivity;
import com.valrevo.box.activity.TradeRecycleDetailsActivity;
import com.valrevo.box.bean.trade.SellAccountListBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import boxstub.BoxServer;
import boxstub.BoxTestRunner;

/**
 * The checks and error branches the trade jobs rest on: the sell form's fields and the sale's SMS code, a price below
 * 6, a listing that does not exist, buying one's own listing, an empty or failed market, and the recycle code and a
 * redeem the welfare coins do not cover.
 */
@RunWith(BoxTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TradeChecksTest {

    @Before
    public void server() {
        // fresh() resets the server and clears the login; the new bus keeps earlier tests'
        // activities from reacting to this test's events; only then does the login run.
        Screens.fresh();
        Screens.newEventBus();
        Screens.logIn("token-player01");
    }

    @Test
    public void sellFormRefusesEachMissingFieldAndTheSaleAWrongCode() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SellAccountActivity.class);
        // The form needs the account as a XiaohaoBean extra (id 502, product 2) and the product
        // name; the same intent is reused for the second form below.
        intent.putExtra("XiaohaoBean", new Gson().fromJson("{\"id\":502,\"productId\":2,\"name\":\"星海小号A\","
                + "\"allAmount\":\"128.00\"}", SellAccountListBean.DataBean.XiaohaoBean.class));
        intent.putExtra("productName", "星海征途");
        SellAccountActivity form = Screens.open(SellAccountActivity.class, intent);

        // The checks come in a fixed order: server, price set, price at least 6, title,
        // description, screenshots, authenticity. Each step fixes one field so that the next check
        // is reached.
        assertEquals("请选择区服", sell(form));
        Screens.click(form, R.id.cv_spinner_bg);
        Screens.clickText(form, "星海1服");
        assertEquals("请设置售价", sell(form));
        TradeSellTest.fill(form, "5", "星海征途舰长号", "舰队完整，资源充足，可直接上手");
        // A price of 5 is below 6; with 50 the price passes and the title check comes next.
        assertEquals("出售价格不能低于6", sell(form));
        TradeSellTest.fill(form, "50", "舰长号", "舰队完整，资源充足，可直接上手");
        // The title 舰长号 has 3 characters, under 5; 星海征途舰长号 has 7. The description 舰队完整 has 4,
        // under 10.
        assertEquals("标题不可少于5个字", sell(form));
        TradeSellTest.fill(form, "50", "星海征途舰长号", "舰队完整");
        assertEquals("描述不可少于10个字", sell(form));
        TradeSellTest.fill(form, "50", "星海征途舰长号", "舰队完整，资源充足，可直接上手");
        assertEquals("请上传游戏截图", sell(form));
        TradeSellTest.pickPictures(form, 1);
        assertEquals("请仔细检查并勾选账号真实性", sell(form));

        // cl_read ticks the authenticity box, so btn_sell now opens the notice popup instead of
        // giving a toast.
        Screens.click(form, R.id.cl_read);
        Screens.click(form, R.id.btn_sell);
        View notice = TradeSellTest.popup(form);
        notice.findViewById(R.id.cb_read).performClick();
        // cb_read is ticked first; with the code still empty, confirm only asks for a code.
        notice.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入验证码", Screens.toast());
        ((TextView) notice.findViewById(R.id.et_code)).setText("12345");
        // 12345 is refused by the server after the wait; the form stays open and starts nothing.
        notice.findViewById(R.id.btn_confirm).performClick();
        Screens.idle();
        assertEquals("验证码错误", Screens.toast());
        assertFalse(form.isFinishing());
        assertNull(shadowOf(form).getNextStartedActivity());

        // Without the server list there is no server to choose.
        BoxServer.failPath("/activity/xiaoHaoTransaction/getXiaoHaoAllServerList", 500, "服务器繁忙");
        // The server list fails before this form opens, so the spinner has no 星海1服 to pick, and
        // the first check fails again.
        SellAccountActivity failed = Screens.open(SellAccountActivity.class, intent);
        Screens.click(failed, R.id.cv_spinner_bg);
        assertEquals("请选择区服", sell(failed));
    }

    @Test
    public void priceBelowSixIsRefusedBeforeItIsSent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeRecordActivity.class);
        // Flag 3 opens the record page that lists the 三国霸业 account at ¥ 300.00 with a modify
        // button.
        intent.putExtra("jump_page_flag", 3);
        TradeRecordActivity sold = Screens.open(TradeRecordActivity.class, intent);

        Screens.row(sold, "三国霸业").findViewById(R.id.btn_modify).performClick();
        Screens.idle();
        View dialog = TradeSellTest.popup(sold);
        ((TextView) dialog.findViewById(R.id.et_price)).setText("5.5");
        // 5.5 is below 6, so the dialog stays attached and the row keeps its old price.
        dialog.findViewById(R.id.tv_confirm).performClick();
        Screens.idle();

        assertEquals("出售价格不能低于6", Screens.toast());
        assertTrue(dialog.isAttachedToWindow());
        assertEquals("¥ 300.00", TradeRecycleTest.rowText(sold, "三国霸业", R.id.tv_sell_money));
    }

    @Test
    public void detailsOfAMissingListingCloseWithANotice() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeAccountDetailsActivity.class);
        // With no tradeId extra and with id 999, which the seed data lacks, the details screen
        // gives the same toast and finishes.
        TradeAccountDetailsActivity noId = Screens.open(TradeAccountDetailsActivity.class, intent);
        assertEquals("该小号不存在，请联系客服！", Screens.toast());
        assertTrue(noId.isFinishing());

        intent.putExtra("tradeId", 999);
        TradeAccountDetailsActivity gone = Screens.open(TradeAccountDetailsActivity.class, intent);
        assertEquals("该小号不存在，请联系客服！", Screens.toast());
        assertTrue(gone.isFinishing());
    }

    @Test
    public void ownListingCannotBeBought() {
        TradeBuyActivity market = Screens.open(TradeBuyActivity.class, null);
        Screens.row(market, "三国霸业VIP号 武将齐全").performClick();
        // This listing is the logged-in player's own, so paying for it is refused.
        TradeAccountDetailsActivity details = (TradeAccountDetailsActivity) Screens.next(market);
        Screens.click(details, R.id.btn_purchase);
        PayDialogActivity pay = (PayDialogActivity) Screens.next(details);

        Screens.click(pay, R.id.btn_pay);

        assertEquals("不能购买自己出售的小号", Screens.toast());
        // No order number reached BoxServer, and no result screen was started.
        assertNull(BoxServer.lastOrderNo());
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void marketShowsItsEmptyViewForNoMatchAndForAServerError() {
        TradeBuyActivity market = Screens.open(TradeBuyActivity.class, null);
        ((TextView) market.findViewById(R.id.et_search_order)).setText("战舰");
        // 战舰 matches no listing, so the empty view shows instead of rows.
        Screens.click(market, R.id.img_search_order);
        assertEquals(View.VISIBLE, Screens.findText(market.getWindow().getDecorView(), "暂无在售小号").getVisibility());

        BoxServer.failPath("/activity/xiaoHaoTransaction/list", 500, "服务器维护中");
        // With the list endpoint failing, the server's message appears as a toast, and the same
        // empty view is shown.
        TradeBuyActivity failed = Screens.open(TradeBuyActivity.class, null);
        assertEquals("服务器维护中", Screens.toast());
        assertEquals(View.VISIBLE, Screens.findText(failed.getWindow().getDecorView(), "暂无在售小号").getVisibility());
    }

    @Test
    public void recycleNeedsTheRightCodeAndRedeemEnoughWelfareCoins() {
        TradeRecycleActivity recycle = Screens.open(TradeRecycleActivity.class, null);
        Screens.row(recycle, "星海小号A").performClick();
        TradeRecycleDetailsActivity details = (TradeRecycleDetailsActivity) Screens.next(recycle);
        // Recycling goes through the same notice popup: cb_read, then a code the server has to
        // accept.
        Screens.click(details, R.id.btn_sure);
        View notice = TradeSellTest.popup(details);
        notice.findViewById(R.id.cb_read).performClick();
        notice.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入验证码", Screens.toast());
        ((TextView) notice.findViewById(R.id.et_code)).setText("12345");
        notice.findViewById(R.id.btn_confirm).performClick();
        Screens.idle();
        assertEquals("验证码错误", Screens.toast());
        assertFalse(details.isFinishing());

        ((RecyclerView) recycle.findViewById(R.id.rv_common)).scrollToPosition(4);
        // Scrolling does not lay out the rows right away; after idle() the row at position 4 is
        // bound, so findText can reach 仙途小号A.
        Screens.idle();
        Screens.row(recycle, "仙途小号A").findViewById(R.id.btn_selete_sub_account).performClick();
        Screens.idle();
        // 确定 confirms the redeem in the popup; the coins fall short, so the redeem button stays
        // visible.
        Screens.clickText(recycle, "确定");
        assertEquals("福利币不足，无法赎回", Screens.toast());
        assertEquals(View.VISIBLE, Screens.row(recycle, "仙途小号A").findViewById(R.id.btn_selete_sub_account).getVisibility());
    }

    /** Taps the sell button and returns the toast it gave. */
    private static String sell(Activity form) {
        // Screens.click waits before returning, so the toast read next is the one this tap
        // produced.
        Screens.click(form, R.id.btn_sell);
        return Screens.toast();
    }
}
