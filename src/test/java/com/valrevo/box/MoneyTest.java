/*
 * Covers paid features end to end with Robolectric and BoxServer. Every purchase takes one path: a
 * pay screen lists channels, payWith picks one and presses pay so the server makes an order, and
 * the screen starts a pay page. On return it checks the order on the server, and markPaid decides
 * whether that check succeeds. Screens that open a pay screen get result code 888 back on success
 * and then show what was bought. Other tests read records, coupons, VIP, invest and Aiwan card
 * screens through list rows and pager pages. The last tests use failPath and the missing payment
 * apps to drive the error branches.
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
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valrevo.box.activity.AiwanCardActivity;
import com.valrevo.box.activity.AiwanCardOpenActivity;
import com.valrevo.box.activity.AiwanCardRecordsActivity;
import com.valrevo.box.activity.CouponsActivity;
import com.valrevo.box.activity.ExplainActivity;
import com.valrevo.box.activity.GMPrivileActivity;
import com.valrevo.box.activity.GameCouponsListActivity;
import com.valrevo.box.activity.GameDetailsActivity;
import com.valrevo.box.activity.GiveCoinActivity;
import com.valrevo.box.activity.GiveCoinRecordsActivity;
import com.valrevo.box.activity.InvestActivity;
import com.valrevo.box.activity.InvestCardInfoActivity;
import com.valrevo.box.activity.MainActivity;
import com.valrevo.box.activity.PayDialogActivity;
import com.valrevo.box.activity.RechargeActivity;
import com.valrevo.box.activity.RechargeRecordActivity;
import com.valrevo.box.activity.VIPActivity;
import com.valrevo.box.activity.VIPPrivilegeActivity;
import com.valrevo.box.activity.VipRecordsActivity;
import com.valrevo.box.activity.WebLaunchActivity;
import com.valrevo.box.adapter.VPFAdapter;
import com.valrevo.box.manager.DataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import boxstub.BoxServer;
import boxstub.BoxTestRunner;

/**
 * Recharge and checkout against the box server's orders (paid only by the test's own markPaid),
 * coin and coupon records, claiming vouchers, the VIP centre, invest plans, the Aiwan card, the GM card and
 * privilege words; then the checks and error branches they rest on.
 */
@RunWith(BoxTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MoneyTest {

    /**
     * Runs before each test. The setting below makes Robolectric throw ActivityNotFoundException
     * for any started intent that nothing resolves, instead of only recording it.
     * payChecksAndErrors relies on this for its WeChat and Alipay cases.
     */
    @Before
    public void server() {
        Screens.fresh();
        // This device has neither WeChat nor Alipay: starting their schemes fails as it does on such a phone.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /** The main screen logged in with this seed token, on the My tab. */
    private static MainActivity myTab(String token) {
        // The bottom nav is switched and idled so the My fragment's entries are bound before tests
        // click them.
        Screens.logIn(token);
        MainActivity main = Screens.main();
        main.btnnv_bottom.setSelectedItemId(R.id.nv_my);
        Screens.idle();
        return main;
    }

    /** The screen that the home tab's menu entry at this position opens, logged in with this seed token. */
    private static Activity homeMenu(String token, int position) {
        Screens.logIn(token);
        MainActivity main = Screens.main();
        // A last argument of 0 clicks the row itself; other tests pass a child's id to click that
        // child instead.
        Screens.clickRow(main.homePageFragment.getView().findViewById(R.id.rv_menu), position, 0);
        return Screens.next(main);
    }


    private static RecyclerView list(Activity activity, int id) {
        return activity.getWindow().getDecorView().findViewById(id);
    }

    /** The text of the view with this id in the row at this position of the list. */
    private static String rowText(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition gives null for a row that isn't laid out, so the assert
        // names the position instead of failing later with a NullPointerException.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, row);
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    /** The view of the page at this position of a pager of fragments. */
    private static View page(Activity activity, int id, int position) {
        // As with the pager helper in the download tests, this relies on getItem returning the
        // attached fragment so that getView is not null.
        return ((VPFAdapter) ((ViewPager) activity.findViewById(id)).getAdapter()).getItem(position).getView();
    }

    /** Picks the pay channel at this position on a pay screen and pays: the order's pay page is started. */
    private static String payWith(Activity pay, int channel) {
        // The order BoxServer made last is the one this press created; tests pass it to markPaid
        // or ignore it.
        Screens.clickRow(list(pay, R.id.rv_pay_list), channel, 0);
        Screens.click(pay, R.id.btn_pay);
        return BoxServer.lastOrderNo();
    }

    /** The pay page (WebLaunchActivity) that the pay screen starts once its order is made. */
    private static Activity payPage(Activity pay) {
        // The pay page starts only once the order request answers, so this waits until a started
        // activity is queued before taking it.
        Screens.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        return Screens.next(pay);
    }

    /** Comes back from the web pay page the pay screen started for its order, and lets its order check run. */
    private static void backFromPayPage(Activity pay) {
        Screens.result(pay, payPage(pay));
        // Advances the clock by 3000 ms so the order check that the return triggers has run before
        // the test reads its toast.
        Screens.later(3000);
    }

    @Test
    public void rechargeATypedAmountThroughTheCashierAndCreditItOncePaid() {
        MainActivity main = myTab("token-player01");
        Screens.click(main, R.id.cl_coin);
        RechargeActivity recharge = (RechargeActivity) Screens.next(main);
        // player01 starts with a coin balance of 100.00 and a welfare-coin balance of 20.00, which
        // the sums below build on.
        assertEquals("100.00", text(recharge, R.id.tv_coin));
        assertEquals(6, list(recharge, R.id.rv_amount).getAdapter().getItemCount());

        ((EditText) recharge.findViewById(R.id.et_input)).setText("200");
        assertEquals("(送20.00福利币)", text(recharge, R.id.tv_custom_givecoin));
        // Channel 3 starts WebLaunchActivity, whose WebView loads the cashier URL carrying this
        // order's number.
        String orderNo = payWith(recharge, 3);
        Activity cashier = payPage(recharge);
        assertEquals(WebLaunchActivity.class, cashier.getClass());
        WebView page = cashier.findViewById(R.id.wv_launch);
        assertEquals("https://h5.example/pay/cashier?orderNo=" + orderNo, shadowOf(page).getLastLoadedUrl());

        // With the order marked paid, the check succeeds. The coin balance goes from 100.00 to
        // 300.0 with the typed 200. The bonus goes from 20.00 to 40.0 with this order's 20. The
        // screen shows one decimal while the stored user info keeps two.
        BoxServer.markPaid(orderNo);
        Screens.result(recharge, cashier);
        Screens.later(3000);
        assertEquals("支付成功", Screens.toast());
        assertEquals("300.0", text(recharge, R.id.tv_coin));
        assertEquals("40.0", text(recharge, R.id.tv_givecoin));
        assertEquals("300.00", DataManager.getInstance().getUserInfo().getCoin());
    }

    @Test
    public void checkoutOfAnInvestPlanPaidByQrCodeReturns888AndTheCardShows() {
        InvestActivity invest = (InvestActivity) homeMenu("token-player01", 0);
        // Menu position 0 opens the invest screen; row 1's cv_btn buys the plan priced at 98.
        Screens.clickRow(list(invest, R.id.rv_left), 1, R.id.cv_btn);
        PayDialogActivity pay = (PayDialogActivity) Screens.next(invest);
        assertEquals("投资计划购买", text(pay, R.id.tv_title));
        assertEquals("￥98", text(pay, R.id.tv_price));
        assertEquals(4, list(pay, R.id.rv_pay_list).getAdapter().getItemCount());

        // Channel 2 puts a QR code image into the pay window once the order is made, so the test
        // waits for it; its bitmap is 168 px wide.
        String orderNo = payWith(pay, 2);
        Screens.waitFor(() -> pay.getWindow().getDecorView().findViewById(R.id.img_qr_code) != null);
        ImageView code = pay.getWindow().getDecorView().findViewById(R.id.img_qr_code);
        assertEquals(168, ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth());
        BoxServer.markPaid(orderNo);
        // tv_confirm runs the check; on success the pay screen sets result 888 and finishes.
        Screens.click(pay, R.id.tv_confirm);
        Screens.later(3000);
        assertEquals("支付成功", Screens.toast());
        assertEquals(888, shadowOf(pay).getResultCode());
        assertTrue(pay.isFinishing());

        // Handing that result to the invest screen shows the bought card with 30 days left and
        // turns plan 1's button into renew.
        Screens.result(invest, pay);
        assertEquals(View.VISIBLE, invest.findViewById(R.id.cl_welfare_card_top_content).getVisibility());
        assertEquals("至尊首投卡", rowText(list(invest, R.id.rv_had), 0, R.id.tv_name));
        assertEquals("30", rowText(list(invest, R.id.rv_had), 0, R.id.tv_endDay));
        assertEquals("立即续费", rowText(list(invest, R.id.rv_left), 1, R.id.tv_btn));
    }

    @Test
    public void coinRecordsListIncomeAndExpense() {
        MainActivity main = myTab("token-player01");
        Screens.click(main, R.id.cl_coin);
        Activity recharge = Screens.next(main);
        Screens.click(recharge, R.id.tv_text);
        RechargeRecordActivity records = (RechargeRecordActivity) Screens.next(recharge);

        // Page 0 holds income and page 1 expense; after Screens.restore the income row must still
        // be shown.
        RecyclerView income = page(records, R.id.vp_gift, 0).findViewById(R.id.rv);
        assertEquals(3, income.getAdapter().getItemCount());
        assertEquals("平台币充值", rowText(income, 0, R.id.tv_abi_budget));
        assertEquals("+100.00", rowText(income, 0, R.id.tv_abi_balance));
        RecyclerView expense = page(records, R.id.vp_gift, 1).findViewById(R.id.rv);
        assertEquals("-30.00", rowText(expense, 0, R.id.tv_abi_balance));
        Activity restored = Screens.restore(records);
        assertNotNull(Screens.findText(restored.getWindow().getDecorView(), "+100.00"));
    }

    @Test
    public void welfareCoinPageShowsTheBalanceAndRules() {
        MainActivity main = myTab("token-player01");
        Screens.click(main, R.id.cl_givecoin);
        GiveCoinActivity page = (GiveCoinActivity) Screens.next(main);

        assertEquals("20.00", text(page, R.id.tv_my_abi));
        assertTrue(text(page, R.id.tv_01).startsWith("1. 福利币由充值赠送"));
        assertTrue(text(page, R.id.tv_02).startsWith("福利币可在游戏内支付时抵扣"));
        Screens.click(page, R.id.tv_text);
        assertEquals(GiveCoinRecordsActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void welfareCoinRecordsPageInTheWelfareCoinMoves() {
        MainActivity main = myTab("token-player01");
        Screens.click(main, R.id.cl_givecoin);
        Activity page = Screens.next(main);
        Screens.click(page, R.id.tv_text);
        GiveCoinRecordsActivity records = (GiveCoinRecordsActivity) Screens.next(page);

        RecyclerView rows = list(records, R.id.rv_common);
        // Six welfare-coin moves, credits with a plus sign and spends with a minus sign.
        assertEquals(6, rows.getAdapter().getItemCount());
        assertEquals("+10.00", rowText(rows, 0, R.id.tv_abi_balance));
        assertEquals("星海征途 福利币抵扣", rowText(rows, 1, R.id.tv_abi_budget));
        assertEquals("-8.00", rowText(rows, 1, R.id.tv_abi_balance));
    }

    @Test
    public void myCouponsAreSplitByStateWithTheirHowTo() {
        MainActivity main = myTab("token-player01");
        Screens.click(main, R.id.cl_coupons);
        CouponsActivity coupons = (CouponsActivity) Screens.next(main);

        ViewPager pages = coupons.findViewById(R.id.vp);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals("已过期", pages.getAdapter().getPageTitle(2));
        RecyclerView usable = page(coupons, R.id.vp, 0).findViewById(R.id.rv);
        assertEquals(2, usable.getAdapter().getItemCount());
        assertEquals("剑影江湖专属券", rowText(usable, 0, R.id.tv_name));
        // Coupons already owned hide their claim button.
        assertEquals(View.GONE, usable.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_get).getVisibility());
        RecyclerView used = page(coupons, R.id.vp, 1).findViewById(R.id.rv);
        assertEquals("三国霸业专属券", rowText(used, 0, R.id.tv_name));

        Screens.click(coupons, R.id.tv_text);
        Intent howTo = shadowOf(coupons).getNextStartedActivity();
        assertEquals(ExplainActivity.class.getName(), howTo.getComponent().getClassName());
        assertEquals("voucherRule", howTo.getStringExtra("explain_rule_key"));
    }

    @Test
    public void claimingAGamesCouponPutsItInMyCoupons() {
        Screens.logIn("token-player01");
        GameDetailsActivity details = Screens.open(GameDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GameDetailsActivity.class).putExtra("gameAlias", "1"));
        Screens.click(details, R.id.cl_game_coupons);
        GameCouponsListActivity coupons = (GameCouponsListActivity) Screens.next(details);

        RecyclerView rows = list(coupons, R.id.rv_common);
        assertEquals(3, rows.getAdapter().getItemCount());
        // Row 1 is already claimed. Claiming row 0 changes its label and sets RESULT_OK on the
        // list screen.
        assertEquals("已领取", rowText(rows, 1, R.id.btn_get));
        Screens.clickRow(rows, 0, R.id.btn_get);
        assertEquals("领取成功，可到“我的卡券”页面查看", Screens.toast());
        assertEquals("已领取", rowText(rows, 0, R.id.btn_get));
        assertEquals(Activity.RESULT_OK, shadowOf(coupons).getResultCode());

        CouponsActivity mine = Screens.open(CouponsActivity.class, null);
        RecyclerView usable = page(mine, R.id.vp, 0).findViewById(R.id.rv);
        // My coupons now lists 3 usable coupons, one more than the 2 player01 starts with.
        assertEquals(3, usable.getAdapter().getItemCount());
    }

    @Test
    public void vipCentreShowsLevelGrowthAndPrivileges() {
        MainActivity main = myTab("token-player01");
        Screens.click(main, R.id.cl_vip);
        VIPActivity vip = (VIPActivity) Screens.next(main);

        // Growth 350 against the next level's 1000: 1000 − 350 = 650 still needed, and 350 of 1000
        // gives progress 35.
        assertEquals("VIP2", text(vip, R.id.tv_vip_level));
        assertEquals("350", text(vip, R.id.tv_growth_value));
        assertEquals("升级还需650成长值", text(vip, R.id.tv_need_growth_value));
        assertEquals(35, ((ProgressBar) vip.findViewById(R.id.pb_growth_value)).getProgress());
        assertEquals("4", text(vip, R.id.tv_privilege_count));
        assertEquals(11, list(vip, R.id.rv_privilege).getAdapter().getItemCount());

        // A privilege row starts VIPPrivilegeActivity with CurrentFragment set to that row's
        // position, here 3.
        Screens.clickRow(list(vip, R.id.rv_privilege), 3, 0);
        Intent privilege = shadowOf(vip).getNextStartedActivity();
        assertEquals(VIPPrivilegeActivity.class.getName(), privilege.getComponent().getClassName());
        assertEquals(3, privilege.getIntExtra("CurrentFragment", -1));
        Screens.click(vip, R.id.img_question_rule);
        assertEquals("vipPointRule", shadowOf(vip).getNextStartedActivity().getStringExtra("explain_rule_key_01"));
    }

    @Test
    public void vipPrivilegesClaimTheLevelsVoucherAndShowTheRules() {
        MainActivity main = myTab("token-player01");
        Screens.click(main, R.id.cl_vip);
        Activity vip = Screens.next(main);
        Screens.click(vip, R.id.tv_check_privilege);
        VIPPrivilegeActivity privileges = (VIPPrivilegeActivity) Screens.next(vip);

        ViewPager pages = privileges.findViewById(R.id.vp);
        assertEquals(11, pages.getAdapter().getCount());
        // Page 0 holds two lists: rv_01 with a claimable voucher and rv_02 whose first row is not
        // yet reached.
        RecyclerView current = page(privileges, R.id.vp, 0).findViewById(R.id.rv_01);
        assertEquals(2, current.getAdapter().getItemCount());
        assertEquals("领取", rowText(current, 0, R.id.btn_get));
        assertEquals("未达标", rowText(page(privileges, R.id.vp, 0).findViewById(R.id.rv_02), 0, R.id.btn_get));
        Screens.clickRow(current, 0, R.id.btn_get);
        assertEquals("领取成功", Screens.toast());
        assertEquals("已领取", rowText(current, 0, R.id.btn_get));

        // Page 2's rules WebView is the first child of ll_web, and its HTML is read from the last
        // loadDataWithBaseURL call.
        pages.setCurrentItem(2);
        Screens.idle();
        WebView rules = (WebView) ((ViewGroup) page(privileges, R.id.vp, 2).findViewById(R.id.ll_web)).getChildAt(0);
        assertTrue(shadowOf(rules).getLastLoadDataWithBaseURL().data.contains("福利币返还"));
    }

    @Test
    public void vipGrowthRecordsComeFromTheServer() {
        MainActivity main = myTab("token-player01");
        Screens.click(main, R.id.cl_vip);
        Activity vip = Screens.next(main);
        Screens.click(vip, R.id.tv_toolbar_right);
        VipRecordsActivity records = (VipRecordsActivity) Screens.next(vip);

        RecyclerView rows = list(records, R.id.rv_common);
        // Four growth records, signed as the server gives them: row 0 +100, row 2 −20.
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals("+100", rowText(rows, 0, R.id.tv_number));
        assertEquals("-20", rowText(rows, 2, R.id.tv_number));
    }

    @Test
    public void investPlansShowTheCardsHeldThePlansAndTheirDetails() {
        InvestActivity invest = (InvestActivity) homeMenu("token-player01", 0);

        assertEquals("玩家01", text(invest, R.id.tv_name));
        assertEquals("已失效", rowText(list(invest, R.id.rv_had), 0, R.id.tv_efficacy));
        RecyclerView plans = list(invest, R.id.rv_left);
        assertEquals(2, plans.getAdapter().getItemCount());
        assertEquals("原价：98", rowText(plans, 0, R.id.tv_price_ori));
        // The week/month button hides the left panel and shows the right one.
        Screens.click(invest, R.id.tv_buy_week_month);
        assertEquals(View.VISIBLE, invest.findViewById(R.id.cl_right).getVisibility());
        assertEquals(View.GONE, invest.findViewById(R.id.cl_left).getVisibility());

        Screens.clickRow(plans, 1, R.id.tv_detail);
        InvestCardInfoActivity info = (InvestCardInfoActivity) Screens.next(invest);
        assertEquals("首投98元，30天每日领取福利币和代金券", text(info, R.id.tv_content));
        assertEquals("每周满50减10代金券×1", rowText(list(info, R.id.rv_gift), 2, R.id.tv_gift_data));
    }

    @Test
    public void openingAnAiwanCardPaysAndShowsItOpen() {
        // Menu position 5 opens the Aiwan card screen; with no card open its top block is hidden.
        AiwanCardActivity aiwan = (AiwanCardActivity) homeMenu("token-player01", 5);
        RecyclerView cards = list(aiwan, R.id.rv_aiwanka);
        assertEquals(2, cards.getAdapter().getItemCount());
        assertEquals(View.GONE, aiwan.findViewById(R.id.cl_bg_top).getVisibility());
        assertEquals("开卡礼包", text(aiwan, R.id.tv_rule_title));

        // Clicking row 1's activate button first selects that card, so the rule title changes, and
        // then opens AiwanCardOpenActivity.
        Screens.clickRow(cards, 1, R.id.btn_activate);
        assertEquals("尊享开卡礼包", text(aiwan, R.id.tv_rule_title));
        AiwanCardOpenActivity open = (AiwanCardOpenActivity) Screens.next(aiwan);
        assertEquals("开通爱玩卡（尊享版）", text(open, R.id.tv_title));
        // The second buy option sets the amount to 548, which the pay screen repeats as its price.
        Screens.clickRow(list(open, R.id.rv_buy), 1, 0);
        assertEquals("¥ 548", text(open, R.id.tv_amount));
        Screens.click(open, R.id.btn_pay);
        PayDialogActivity pay = (PayDialogActivity) Screens.next(open);
        assertEquals("￥548", text(pay, R.id.tv_price));
        BoxServer.markPaid(payWith(pay, 3));
        backFromPayPage(pay);
        // Results are passed back two levels: from the pay screen to the open screen (888), then
        // from the open screen to the card screen, which then shows the card open, renew on its
        // row and its top block.
        Screens.result(open, pay);
        assertEquals(888, shadowOf(open).getResultCode());

        Screens.result(aiwan, open);
        assertEquals("已开通", text(aiwan, R.id.tv_open_state));
        assertEquals("续 费", rowText(cards, 1, R.id.btn_activate));
        assertEquals(View.VISIBLE, aiwan.findViewById(R.id.cl_bg_top).getVisibility());
        Screens.clickRow(cards, 1, R.id.tv_not_available);
        assertNotNull(Screens.findText(aiwan.getWindow().getDecorView(), "全游戏可用!"));
    }

    @Test
    public void investAndAiwanRecordsListTheirPayments() {
        InvestActivity invest = (InvestActivity) homeMenu("token-player01", 0);
        Screens.click(invest, R.id.tv_btn_record);
        AiwanCardRecordsActivity records = (AiwanCardRecordsActivity) Screens.next(invest);
        assertEquals("购买记录", text(records, R.id.tv_title));
        RecyclerView rows = list(records, R.id.rv);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("超值首投卡", rowText(rows, 0, R.id.tv_budget));
        assertEquals("30.00", rowText(rows, 0, R.id.tv_balance));

        AiwanCardActivity aiwan = Screens.open(AiwanCardActivity.class, null);
        Screens.click(aiwan, R.id.tv_btn_record);
        AiwanCardRecordsActivity sent = (AiwanCardRecordsActivity) Screens.next(aiwan);
        assertEquals("发放记录", text(sent, R.id.tv_title));
        assertEquals("爱玩卡（基础版）开卡礼包", rowText(list(sent, R.id.rv), 0, R.id.tv_budget));
    }

    @Test
    public void buyingTheGmCardOpensThePrivilege() {
        // Menu row 1 of homePageFragment opens the GM screen; player02 has not bought it yet.
        MainActivity main = myTab("token-player02");
        main.btnnv_bottom.setSelectedItemId(R.id.nv_find);
        Screens.idle();
        Screens.clickRow(main.homePageFragment.getView().findViewById(R.id.rv_menu), 1, 0);
        GMPrivileActivity gm = (GMPrivileActivity) Screens.next(main);
        assertTrue(text(gm, R.id.tv_des_content).startsWith("1. 开通GM特权后"));

        Screens.click(gm, R.id.btn_purchase);
        PayDialogActivity pay = (PayDialogActivity) Screens.next(gm);
        assertEquals("GM特权卡购买", text(pay, R.id.tv_title));
        assertEquals("￥1888", text(pay, R.id.tv_price));
        // Paid through channel 3, then back from its page; the result reaching the GM screen makes
        // it show the success text.
        BoxServer.markPaid(payWith(pay, 3));
        backFromPayPage(pay);
        Screens.result(gm, pay);
        assertNotNull(Screens.findText(gm.getWindow().getDecorView(), "恭喜您，特权已开通"));

        // Confirming reloads the user info (the My tab listens), and the card shows as active.
        Screens.click(gm, R.id.btn_define);
        // The reloaded user info has discount_switch at 1, and a new GM screen labels its purchase
        // button as active.
        assertEquals(1, DataManager.getInstance().getUserInfo().getDiscount_switch());
        assertEquals("已激活", text(Screens.open(GMPrivileActivity.class, null), R.id.btn_purchase));
    }

    @Test
    public void aPrivilegeWordIsRedeemedOnce() {
        MainActivity main = myTab("token-player01");
        Screens.click(main, R.id.cl_word);
        ((EditText) main.getWindow().getDecorView().findViewById(R.id.et_word)).setText("FULI888");
        Screens.click(main, R.id.iv_gon_in);
        assertEquals("兑换成功", Screens.toast());
        assertEquals("28.88", DataManager.getInstance().getUserInfo().getGiveCoin());

        // The same word a second time is refused by the server with its already-used message.
        Screens.click(main, R.id.cl_word);
        ((EditText) main.getWindow().getDecorView().findViewById(R.id.et_word)).setText("FULI888");
        Screens.click(main, R.id.iv_gon_in);
        assertEquals("该特权口令已被使用", Screens.toast());
    }

    @Test
    public void aGmWordOpensThePrivilegeFromTheGmScreen() {
        GMPrivileActivity gm = (GMPrivileActivity) homeMenu("token-player02", 1);
        // tv_activation opens the word input. Once a GM word succeeds, the input is gone and the
        // success text shows.
        Screens.click(gm, R.id.tv_activation);
        ((EditText) gm.getWindow().getDecorView().findViewById(R.id.et_word)).setText("GMVIP2024");
        Screens.click(gm, R.id.iv_gon_in);
        assertNull(gm.getWindow().getDecorView().findViewById(R.id.et_word));
        assertNotNull(Screens.findText(gm.getWindow().getDecorView(), "恭喜您，特权已开通"));
    }

    @Test
    public void payChecksAndErrors() {
        GMPrivileActivity gm = (GMPrivileActivity) homeMenu("token-player02", 1);
        Screens.click(gm, R.id.btn_purchase);
        PayDialogActivity pay = (PayDialogActivity) Screens.next(gm);

        // WeChat and Alipay are not installed: the launcher hands back 998 / 999 and the checkout says so.
        payWith(pay, 0);
        // Screens.result passes the pay page's result to the pay screen, which shows the install
        // hint for the missing app.
        Screens.result(pay, payPage(pay));
        assertNotNull(Screens.findText(pay.getWindow().getDecorView(), "启动微信失败，请安装微信后重试！"));
        payWith(pay, 1);
        Screens.result(pay, payPage(pay));
        assertNotNull(Screens.findText(pay.getWindow().getDecorView(), "启动支付宝失败，请安装支付宝后重试！"));

        // An order left unpaid is reported as not paid, and the checkout stays.
        payWith(pay, 3);
        backFromPayPage(pay);
        assertEquals("支付失败", Screens.toast());
        assertFalse(pay.isFinishing());

        // A failed check and a refused order show the server's message.
        BoxServer.failPath("/box/pay/check", 1, "订单查询失败");
        payWith(pay, 3);
        backFromPayPage(pay);
        assertEquals("订单查询失败", Screens.toast());
        BoxServer.failPath("/activity/discountSwitch/doOrder", 1, "订单创建失败");
        // Pay is pressed again with the channel picked last; because the order is refused, no pay
        // page is started.
        Screens.click(pay, R.id.btn_pay);
        assertEquals("订单创建失败", Screens.toast());
        assertNull(shadowOf(pay).getNextStartedActivity());

        // With no channel list there is nothing to pay with.
        BoxServer.failPath("/box/pay/order", 500, "服务器维护中");
        // With /box/pay/order failing, RechargeActivity has no channels to pay with, and typing an
        // amount only sets the field's text.
        Activity recharge = Screens.open(RechargeActivity.class, null);
        Screens.click(recharge, R.id.btn_pay);
        assertEquals("未配置支付方式，请联系客服！", Screens.toast());
        // Nor a bonus to work out for a typed amount.
        ((EditText) recharge.findViewById(R.id.et_input)).setText("50");
        assertEquals("50", text(recharge, R.id.et_input));
    }

    @Test
    public void voucherAndWordChecks() {
        MainActivity main = myTab("token-player01");
        Screens.click(main, R.id.cl_word);
        // An empty word gets a prompt to type one, and an unknown word gets the server's message.
        Screens.click(main, R.id.iv_gon_in);
        assertEquals("请输入特权口令", Screens.toast());
        ((EditText) main.getWindow().getDecorView().findViewById(R.id.et_word)).setText("NOSUCHWORD");
        Screens.click(main, R.id.iv_gon_in);
        assertEquals("特权口令不存在", Screens.toast());

        // Two lists opened before a claim: the second claim of the same coupon is refused.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameCouponsListActivity.class).putExtra("gameAlias", "2");
        // Both lists load while the coupon is unclaimed, so the second still offers it; its claim
        // is refused and its row keeps the claim label.
        GameCouponsListActivity first = Screens.open(GameCouponsListActivity.class, intent);
        GameCouponsListActivity second = Screens.open(GameCouponsListActivity.class, intent);
        Screens.clickRow(list(first, R.id.rv_common), 0, R.id.btn_get);
        Screens.clickRow(list(second, R.id.rv_common), 0, R.id.btn_get);
        assertEquals("您已领取过该代金券", Screens.toast());
        assertEquals("领取", rowText(list(second, R.id.rv_common), 0, R.id.btn_get));
    }
}
