/*
 * Exercises the integral centre under Robolectric against BoxServer: opening it from the home menu
 * or the My tab, switching its four goods tabs, opening a good's exchange screen, exchanging, and
 * starting the turntable web page. An exchange changes server-held stock, counts and points, so
 * later reads of the good and of the centre show the new values. Error cases use
 * BoxServer.failPath to make one endpoint answer with a code and message, then check the toast and
 * that nothing else opens.
 */
package com.valrevo.box;

import static com.valrevo.box.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.valrevo.box.activity.IntegralCenterActivity;
import com.valrevo.box.activity.IntegralGoodsActivity;
import com.valrevo.box.activity.MainActivity;
import com.valrevo.box.activity.MyGiftsActivity;
import com.valrevo.box.activity.WebviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import boxstub.BoxServer;
import boxstub.BoxTestRunner;

/**
 * The integral centre's goods by type, exchanging a good for points (stock, limit and points kept
 * by the stand-in), and the points turntable page.
 */
@RunWith(BoxTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class IntegralTest {

    @Before
    public void server() {
        // Called before each test, since exchanges change stock and points on the server.
        Screens.fresh();
    }

    /** The integral centre from the My tab's 积分商城 entry, as player01 (350 points). */
    private static Activity integralCentre(MainActivity main) {
        // Clicking the nav item switches to the My tab, where the cl_integral entry is.
        Screens.click(main, R.id.nv_my);
        Screens.click(main, R.id.cl_integral);
        Activity centre = Screens.next(main);
        assertEquals(IntegralCenterActivity.class, centre.getClass());
        return centre;
    }


    /**
     * The pager page for the tab is loaded by idling before any of its text is searched for.
     */
    private static void selectTab(Activity centre, int index) {
        ((TabLayout) centre.findViewById(R.id.tab)).getTabAt(index).select();
        Screens.idle();
    }

    /** IntegralGoodsActivity for a good, as IntegralFragment starts it. */
    private static Activity goods(int id) {
        // The good's id goes in jump_page_flag; the tests use id 1 for a voucher, 2 for a
        // VIP-limited good and 5 for a sold-out one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntegralGoodsActivity.class);
        return Screens.open(IntegralGoodsActivity.class, intent.putExtra("jump_page_flag", id));
    }

    @Test
    public void homeMenuOpensTheGoodsOfEachType() {
        Screens.logIn("token-player01");
        MainActivity main = Screens.main();
        Screens.clickItem(main, "积分商城");
        Activity centre = Screens.next(main);
        assertEquals(IntegralCenterActivity.class, centre.getClass());
        assertEquals("350", text(centre, R.id.tv_user_integral));
        // Four goods types, one pager page each; page 0 is shown first, so its goods are found
        // without selecting a tab.
        assertEquals(4, ((ViewPager) centre.findViewById(R.id.vp)).getAdapter().getCount());
        assertNotNull(Screens.findText(centre.getWindow().getDecorView(), "5元代金券"));
        assertNotNull(Screens.findText(centre.getWindow().getDecorView(), "剩余:50"));

        // Tab 3's goods appear only after selecting it; Screens.restore then recreates the centre,
        // and the same good must still be found.
        selectTab(centre, 3);

        assertNotNull(Screens.findText(centre.getWindow().getDecorView(), "10福利币"));
        assertNotNull(Screens.findText(centre.getWindow().getDecorView(), "1200"));
        Activity restored = Screens.restore(centre);
        assertNotNull(Screens.findText(restored.getWindow().getDecorView(), "10福利币"));
    }

    @Test
    public void exchangingAGiftGoodSpendsPointsAndOpensMyGifts() {
        Screens.logIn("token-player01");
        MainActivity main = Screens.main();
        Activity centre = integralCentre(main);
        selectTab(centre, 2);
        Screens.clickItem(centre, "剑影江湖积分礼包");
        Activity goods = Screens.next(centre);
        assertEquals(IntegralGoodsActivity.class, goods.getClass());
        // The exchange screen shows the good's price, stock and per-player limit as the server
        // holds them.
        assertEquals("50", text(goods, R.id.tv_integral_value));
        assertEquals("100", text(goods, R.id.tv_quantity_value));
        assertEquals("每人限兑1次", text(goods, R.id.tv_limit_value));
        assertTrue(goods.findViewById(R.id.btn_exchange).isEnabled());

        // After the exchange, stock drops from 100 to 99 and this player's count becomes 1. The
        // limit of one is then reached, so the button turns off.
        Screens.click(goods, R.id.btn_exchange);

        assertNotNull(Screens.findText(goods.getWindow().getDecorView(), "兑换成功"));
        assertEquals("99", text(goods, R.id.tv_quantity_value));
        assertEquals("1", text(goods, R.id.tv_exchange_value));
        assertFalse(goods.findViewById(R.id.btn_exchange).isEnabled());
        Screens.click(goods, R.id.tv_goto);
        Activity gifts = Screens.next(goods);
        assertEquals(MyGiftsActivity.class, gifts.getClass());
        assertNotNull(Screens.findText(gifts.getWindow().getDecorView(), "剑影江湖积分礼包"));
        // Back on the centre the points are reloaded: 350 less the good's 50 gives 300.
        Screens.returnTo(centre, goods);
        assertEquals("300", text(centre, R.id.tv_user_integral));
    }

    @Test
    public void theTurntableOpensTheSignedH5PageWithTheToken() {
        Screens.logIn("token-player01");
        Activity centre = integralCentre(Screens.main());

        // Only the URL's prefix, the token parameter and the turntable route are checked, not the
        // signature values between them.
        Screens.click(centre, R.id.v_turntable_block);

        Intent web = shadowOf(centre).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("积分转盘", web.getStringExtra("page_title"));
        String url = web.getStringExtra("request_url");
        assertTrue(url, url.startsWith("https://h5.example/h5BoxAndroid/?"));
        assertTrue(url, url.contains("&token=token-player01&"));
        assertTrue(url, url.endsWith("&#/turntable"));
    }

    @Test
    public void exchangesTheServerRefusesOrThatFail() {
        // player02 is used so the server refuses the exchange on points.
        Screens.logIn("token-player02");
        // No points: refused with the server's message, and no success popup.
        Activity voucher = goods(1);
        assertTrue(voucher.findViewById(R.id.btn_exchange).isEnabled());
        Screens.click(voucher, R.id.btn_exchange);
        assertEquals("积分不足", Screens.toast());
        assertNull(Screens.findText(voucher.getWindow().getDecorView(), "兑换成功"));
        // Below the good's VIP level, or sold out: the button stays off.
        Activity levelled = goods(2);
        assertEquals("VIP1及以上", text(levelled, R.id.tv_level_value));
        assertFalse(levelled.findViewById(R.id.btn_exchange).isEnabled());
        Activity soldOut = goods(5);
        assertEquals("0", text(soldOut, R.id.tv_quantity_value));
        assertFalse(soldOut.findViewById(R.id.btn_exchange).isEnabled());

        // A 500 on the buy path still surfaces its message as the toast.
        BoxServer.failPath("/activity/goods/buy", 500, "服务器繁忙");
        Screens.click(voucher, R.id.btn_exchange);
        assertEquals("服务器繁忙", Screens.toast());
        // The turntable page is not opened when its set-up fails.
        Screens.logIn("token-player01");
        Activity centre = Screens.open(IntegralCenterActivity.class, null);
        // vipInit answers with an error, so the block shows the message instead of starting
        // WebviewActivity.
        BoxServer.failPath("/activity/lottery/vipInit", 1, "活动未开始");
        Screens.click(centre, R.id.v_turntable_block);
        assertEquals("活动未开始", Screens.toast());
        assertNull(shadowOf(centre).getNextStartedActivity());
    }
}
