/*
 * Robolectric tests cover the coin mall screen, a good's details screen, buying goods, and the
 * purchase records screen. Each test starts from Screens.fresh() and logs in a player by token
 * before opening screens. The helper coinMall goes through the My tab's mall entry, checks its
 * toast, and then opens the mall directly. The tests check the balances shown, the good's price
 * and description, the records split by coin tab, and the toast for each refused or failed
 * purchase.
 */
package com.valrevo.box;

import static com.valrevo.box.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.valrevo.box.activity.CoinGoodsDetailsActivity;
import com.valrevo.box.activity.CoinMallActivity;
import com.valrevo.box.activity.CoinMallRecordsActivity;
import com.valrevo.box.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import boxstub.BoxServer;
import boxstub.BoxTestRunner;

/**
 * The coin mall, a good's details and its purchase with platform or welfare coins, and the mall's
 * records by coin. The My tab's entry only toasts 'coming soon', so the mall is opened with a plain intent.
 */
@RunWith(BoxTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CoinMallTest {

    @Before
    public void server() {
        Screens.fresh();
    }

    /** The My tab's 金币商城 entry toasts, then the mall opens with the intent for its class. */
    private static Activity coinMall(MainActivity main) {
        // The My tab is selected first so that the mall entry is on screen before it is clicked.
        Screens.click(main, R.id.nv_my);
        Screens.click(main, R.id.cl_coinmall);
        assertEquals("敬请期待", Screens.toast());
        return Screens.open(CoinMallActivity.class, new Intent(main, CoinMallActivity.class));
    }


    @Test
    public void buyingAGoodSpendsCoinsAndShowsInTheRecords() {
        // The login comes before the main screen opens, so the mall shows this player's balances.
        Screens.logIn("token-player01");
        MainActivity main = Screens.main();
        Activity mall = coinMall(main);
        // The player starts with 100.00 platform coins and 20.00 welfare coins.
        assertEquals("平台币：100.00", text(mall, R.id.tv_coin_value));
        assertEquals("福利币：20.00", text(mall, R.id.tv_givecoin_value));
        assertNotNull(Screens.findText(mall.getWindow().getDecorView(), "5福利币"));

        Screens.clickItem(mall, "星海征途战令");
        Activity details = Screens.next(mall);
        assertEquals(CoinGoodsDetailsActivity.class, details.getClass());
        // resolveActivity returns null for an intent whose component the package manager does not
        // know, so a non-null result shows that the details activity is registered.
        assertNotNull("declared in the manifest", details.getPackageManager().resolveActivity(details.getIntent(), 0));
        assertEquals("68平台币", text(details, R.id.tv_need_coin));
        assertEquals("解锁本赛季高级战令奖励。", text(details, R.id.tv_goods_describe).trim());

        // A successful exchange shows a confirmation containing 兑换成功. Its tv_goto button is
        // clicked next to open the records.
        Screens.click(details, R.id.btn_exchange);

        assertNotNull(Screens.findText(details.getWindow().getDecorView(), "兑换成功"));
        Screens.click(details, R.id.tv_goto);
        Activity records = Screens.next(details);
        assertEquals(CoinMallRecordsActivity.class, records.getClass());
        assertNotNull(Screens.findText(records.getWindow().getDecorView(), "-68平台币"));
        // Returning to the mall from the details screen must refresh the balance. After the
        // purchase it shows 100.00 − 68 = 32.00.
        Screens.returnTo(mall, details);
        assertEquals("平台币：32.00", text(mall, R.id.tv_coin_value));
    }

    @Test
    public void recordsAreSplitByCoin() {
        Screens.logIn("token-player01");
        Activity mall = coinMall(Screens.main());
        Screens.click(mall, R.id.tv_record);
        Activity records = Screens.next(mall);
        assertEquals("商城兑换记录", text(records, R.id.tv_title));

        // The first tab holds platform-coin records, such as −30. Selecting the tab at index 1
        // shows the welfare-coin records, which hold −5.
        assertNotNull(Screens.findText(records.getWindow().getDecorView(), "-30平台币"));
        ((TabLayout) records.findViewById(R.id.tab)).getTabAt(1).select();
        Screens.idle();
        assertNotNull(Screens.findText(records.getWindow().getDecorView(), "-5福利币"));
        // The −68 line is absent, so the second tab does not also list platform-coin entries.
        assertNull(Screens.findText(records.getWindow().getDecorView(), "-68平台币"));
    }

    @Test
    public void purchasesTheServerRefusesOrThatFail() {
        Screens.logIn("token-player01");
        Activity mall = coinMall(Screens.main());
        // Bought once already, and its limit is one.
        Screens.clickItem(mall, "剑影江湖月卡");
        Activity bought = Screens.next(mall);
        Screens.click(bought, R.id.btn_exchange);
        // A purchase over the limit toasts the refusal and never reaches the success confirmation.
        assertEquals("已达兑换上限", Screens.toast());
        assertNull(Screens.findText(bought.getWindow().getDecorView(), "兑换成功"));

        // A player without coins is refused; with no purchases the records show their empty state.
        Screens.logIn("token-player02");
        // The details screen is opened directly with a jump_page_flag extra instead of from the
        // mall list.
        Activity poor = Screens.open(CoinGoodsDetailsActivity.class,
                new Intent(mall, CoinGoodsDetailsActivity.class).putExtra("jump_page_flag", 3));
        Screens.click(poor, R.id.btn_exchange);
        assertEquals("福利币不足", Screens.toast());
        Activity records = Screens.open(CoinMallRecordsActivity.class, null);
        View empty = Screens.findText(records.getWindow().getDecorView(), "暂无兑换记录");
        assertNotNull(empty);
        // The empty-state text must sit in a visible parent, not merely exist in a hidden layout.
        assertEquals(View.VISIBLE, ((View) empty.getParent()).getVisibility());

        // The buy path is made to fail with status 500. The toast then carries the message the
        // server sent, instead of a text built into the app.
        BoxServer.failPath("/activity/coinGoods/buy", 500, "服务器繁忙");
        Screens.click(poor, R.id.btn_exchange);
        assertEquals("服务器繁忙", Screens.toast());
    }
}
