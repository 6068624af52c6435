/*
 * Drives the account-trading screens under Robolectric against BoxServer: the market list with its
 * sort and search, a listing's details, favourites, buying through the checkout and the external
 * pay page, the trade records, the recycled accounts for sale (tao), the description and the hot
 * questions. Each test opens one screen, acts on views or on rows found by their text, and follows
 * the activity started next with Screens.next. It then checks views, intent extras and toasts.
 * Screens and BoxServer hold the state all tests share, so setup resets it before logging in.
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
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrevo.box.activity.PayDialogActivity;
import com.valrevo.box.activity.TradeAccountDetailsActivity;
import com.valrevo.box.activity.TradeBuyActivity;
import com.valrevo.box.activity.TradeDescriptionActivity;
import com.valrevo.box.activity.TradeQuestionActivity;
import com.valrevo.box.activity.TradeRecordActivity;
import com.valrevo.box.activity.TradeTaoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.time.Duration;

import boxstub.BoxServer;
import boxstub.BoxTestRunner;

/**
 * The account market and its search and sort, a listing's details, favourites,
 * buying through the checkout, the trade records, the recycled accounts for sale, the trade description and the hot
 * questions. The trade tab only toasts 'coming soon', so the market and tao screens open with the intent their own
 * code would be started with; everything after that is reached through the screens.
 */
@RunWith(BoxTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TradeMarketTest {

    @Before
    public void server() {
        // Each test starts from the same reset state with a new event bus and player01 logged in;
        // the assertions count on the seed listings, favourites and records being unchanged by
        // earlier tests.
        Screens.fresh();
        Screens.newEventBus();
        Screens.logIn("token-player01");
    }

    @Test
    public void marketListsSortsAndSearchesListedAccounts() {
        // In the default order there are four listings; titles joins them with "|" so the whole
        // order is checked in one comparison.
        TradeBuyActivity market = Screens.open(TradeBuyActivity.class, null);

        assertEquals(titles("仙途问道高阶号 元神满级", "剑影江湖满级号 神装在身", "三国霸业VIP号 武将齐全", "星海征途舰队号 资源丰富"),
                titles(market));
        // Opening the spinner and picking "价格最低" re-sorts the list cheapest first, e.g. 剑影 at
        // 128.00 comes before 仙途 at 520.00, the prices the details and checkout show further down.
        Screens.click(market, R.id.cv_spinner_bg);
        Screens.clickText(market, "价格最低");
        assertEquals("价格最低", text(market, R.id.tv_type));
        assertEquals(titles("星海征途舰队号 资源丰富", "剑影江湖满级号 神装在身", "三国霸业VIP号 武将齐全", "仙途问道高阶号 元神满级"),
                titles(market));

        ((TextView) market.findViewById(R.id.et_search_order)).setText("剑影");
        // The search keeps only listings whose title matches the typed text, so of the four only
        // the 剑影 listing is left.
        Screens.click(market, R.id.img_search_order);
        assertEquals(titles("剑影江湖满级号 神装在身"), titles(market));

        Screens.click(market, R.id.ll_sub_title_left);
        // getNextStartedActivity removes the intent it returns, so the next call sees only the
        // start made by the right sub-title; left opens the bought records with flag 1 and right
        // the favourites with flag 2.
        assertEquals(1, shadowOf(market).getNextStartedActivity().getIntExtra("jump_page_flag", 0));
        Screens.click(market, R.id.ll_sub_title_right);
        assertEquals(2, shadowOf(market).getNextStartedActivity().getIntExtra("jump_page_flag", 0));
    }

    @Test
    public void listingDetailsShowTheAccountItsGameAndTheBuyBar() {
        TradeBuyActivity market = Screens.open(TradeBuyActivity.class, null);

        // Screens.row finds the list row that shows this title, and its click opens the listing's
        // details.
        Screens.row(market, "剑影江湖满级号 神装在身").performClick();
        TradeAccountDetailsActivity details = (TradeAccountDetailsActivity) Screens.next(market);

        assertEquals("剑影江湖", text(details, R.id.tv_game_name));
        assertEquals("￥128.00", text(details, R.id.tv_price));
        assertEquals("剑影高手", text(details, R.id.tv_name));
        assertEquals("剑影一区", text(details, R.id.tv_server));
        // The total is shown with two trailing spaces, and the assertion matches them exactly.
        assertEquals("1580.00元  ", text(details, R.id.tv_total));
        // The listing has two screenshots, one adapter item each.
        assertEquals(2, ((RecyclerView) details.findViewById(R.id.rv_game_image)).getAdapter().getItemCount());
        // A listing reached from the market shows the buy bar and the favourite icon, and hides
        // cl_bottom_02; records opened by flag change which bar shows.
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_bottom_01).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.img_collect).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.cl_bottom_02).getVisibility());

        Screens.click(details, R.id.img_question_rule);
        // The rule text sits in a popup, so shown searches the whole window rather than the
        // activity's content.
        assertEquals("小号累计消费为该小号在本游戏全部区服的实际充值总额。", shown(details, R.id.tv_content));
    }

    @Test
    public void favouriteIsKeptInTheRecordsAndDroppedThere() {
        TradeBuyActivity market = Screens.open(TradeBuyActivity.class, null);
        Screens.row(market, "剑影江湖满级号 神装在身").performClick();
        TradeAccountDetailsActivity details = (TradeAccountDetailsActivity) Screens.next(market);

        Screens.click(details, R.id.img_collect);
        assertEquals("收藏成功", Screens.toast());

        // The market still lies under the details, so its right sub-title opens the favourites,
        // where the listing just favourited now appears.
        Screens.click(market, R.id.ll_sub_title_right);
        Activity favourites = Screens.next(market);
        assertEquals("小号收藏", text(favourites, R.id.tv_title));
        View row = Screens.row(favourites, "剑影江湖满级号 神装在身");
        row.findViewById(R.id.btn_cancel).performClick();
        // The cancel request runs before its toast is read.
        Screens.idle();
        assertEquals("取消成功", Screens.toast());
        // The row goes only once the list has reloaded, so the test polls instead of checking at
        // once.
        Screens.waitFor(() -> Screens.findText(favourites.getWindow().getDecorView(), "剑影江湖满级号 神装在身") == null);
        // 星海 was a favourite in the seed data and must survive the other row's removal.
        assertNotNull(Screens.findText(favourites.getWindow().getDecorView(), "星海征途舰队号 资源丰富"));
    }

    @Test
    public void boughtAccountStaysUnpaidUntilPaidThenShowsInTheRecords() {
        TradeBuyActivity market = Screens.open(TradeBuyActivity.class, null);
        Screens.row(market, "仙途问道高阶号 元神满级").performClick();
        TradeAccountDetailsActivity details = (TradeAccountDetailsActivity) Screens.next(market);

        Screens.click(details, R.id.btn_purchase);
        // peekNextStartedActivity leaves the intent queued, so Screens.next can still open the
        // checkout from it; the request intent is kept to hand the result back later.
        Intent checkout = shadowOf(details).peekNextStartedActivity();
        assertEquals(3, checkout.getIntExtra("pay_type", 0));
        // buy_id 4 is the id of the 仙途 listing, and goods_price carries its 520.00 price as a
        // string.
        assertEquals(4, checkout.getIntExtra("buy_id", 0));
        assertEquals("520.00", checkout.getStringExtra("goods_price"));
        assertEquals("transactionPay", checkout.getStringExtra("rule_key"));
        PayDialogActivity pay = (PayDialogActivity) Screens.next(details);

        Screens.click(pay, R.id.btn_pay);
        Intent payPage = shadowOf(pay).getNextStartedActivity();
        // The pay page URL ends with the order number the server created on the tap of btn_pay.
        assertTrue(payPage.getStringExtra("launchUrl").endsWith(BoxServer.lastOrderNo()));
        // The first return comes before the order is paid, so the checkout's check fails, it
        // toasts the failure and stays open for another try.
        backFromPayPage(pay, payPage);
        assertEquals("支付失败", Screens.toast());
        assertFalse(pay.isFinishing());

        BoxServer.markPaid(BoxServer.lastOrderNo());
        backFromPayPage(pay, payPage);
        assertEquals("支付成功", Screens.toast());
        // Once the server marks the order paid, the same return succeeds and the checkout ends
        // with result code 888.
        assertEquals(888, shadowOf(pay).getResultCode());

        // The result is handed to the details with its original request intent; on 888 the details
        // open the bought records (flag 1) and finish.
        shadowOf(details).receiveResult(checkout, 888, null);
        Activity records = Screens.next(details);
        assertEquals(1, records.getIntent().getIntExtra("jump_page_flag", 0));
        // The bought row is found by its role id XT1-0001 and shows the trade as completed.
        assertEquals("交易完成", ((TextView) Screens.row(records, "XT1-0001").findViewById(R.id.tv_state)).getText().toString());
        assertTrue(details.isFinishing());
    }

    @Test
    public void recordsByFlagOpenTheDetailsWithTheirBottomBar() {
        TradeBuyActivity market = Screens.open(TradeBuyActivity.class, null);

        Screens.click(market, R.id.ll_sub_title_left);
        TradeRecordActivity bought = (TradeRecordActivity) Screens.next(market);
        assertEquals("购买记录", text(bought, R.id.tv_title));
        Screens.row(bought, "J2-3344").performClick();
        // Details opened from the bought records carry flag 1: the state reads "已购买", the right
        // button is disabled and the buy bar is hidden.
        TradeAccountDetailsActivity details = (TradeAccountDetailsActivity) Screens.next(bought);
        assertEquals(1, details.getIntent().getIntExtra("jump_page_flag", 0));
        assertEquals("已购买", text(details, R.id.tv_bottom_state));
        assertFalse(details.findViewById(R.id.btn_bottom_right).isEnabled());
        assertEquals(View.GONE, details.findViewById(R.id.ll_bottom_01).getVisibility());

        Screens.click(market, R.id.ll_sub_title_right);
        TradeRecordActivity favourites = (TradeRecordActivity) Screens.next(market);
        Screens.row(favourites, "战舰世界舰队号 航母在列").performClick();
        // A favourite whose listing is sold or taken down starts no activity; a notice with a
        // "我知道了" button is shown instead and dismissed.
        assertNull(shadowOf(favourites).getNextStartedActivity());
        assertNotNull(Screens.findText(favourites.getWindow().getDecorView(), "该小号已售出或已下架，无法查看"));
        Screens.clickText(favourites, "我知道了");
        Screens.row(favourites, "星海征途舰队号 资源丰富").performClick();
        details = (TradeAccountDetailsActivity) Screens.next(favourites);
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_bottom_01).getVisibility());
        ImageView collect = details.findViewById(R.id.img_collect);
        // A favourite still for sale opens with the buy bar and the yellow favourite icon, as it
        // is already favourited.
        assertEquals(R.drawable.icon_collect_yellow, shadowOf(collect.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void taoListsRecycledAccountsAndBuysOneThroughTheCheckout() {
        TradeTaoActivity tao = Screens.open(TradeTaoActivity.class, null);
        // The adapter holds one item besides the three accounts for sale, hence the count minus
        // one.
        assertEquals(3, ((RecyclerView) tao.findViewById(R.id.rv)).getAdapter().getItemCount() - 1);

        Screens.row(tao, "剑影江湖").performClick();
        TradeAccountDetailsActivity details = (TradeAccountDetailsActivity) Screens.next(tao);
        // Tao rows open the details with flag 4, under which there is no favourite icon.
        assertEquals(4, details.getIntent().getIntExtra("jump_page_flag", 0));
        assertEquals("剑影官方小号", text(details, R.id.tv_name));
        assertEquals(View.GONE, details.findViewById(R.id.img_collect).getVisibility());

        Screens.row(tao, "战舰世界").findViewById(R.id.btn_buy).performClick();
        // The buy button's start comes after the main looper runs, so it is idled before peeking.
        Screens.idle();
        Intent checkout = shadowOf(tao).peekNextStartedActivity();
        // buy_id is the id of the tao account, 102 for 战舰世界.
        assertEquals(102, checkout.getIntExtra("buy_id", 0));
        PayDialogActivity pay = (PayDialogActivity) Screens.next(tao);
        Screens.click(pay, R.id.btn_pay);
        BoxServer.markPaid(BoxServer.lastOrderNo());
        // The order is marked paid before the return, so this single return ends the checkout with
        // 888.
        backFromPayPage(pay, shadowOf(pay).getNextStartedActivity());
        assertEquals(888, shadowOf(pay).getResultCode());

        // On 888 the tao screen opens its records ("淘号记录"), where the bought account's role id
        // appears, and drops the bought row once its list reloads.
        shadowOf(tao).receiveResult(checkout, 888, null);
        Activity records = Screens.next(tao);
        assertEquals("淘号记录", text(records, R.id.tv_title));
        assertNotNull(Screens.findText(records.getWindow().getDecorView(), "ZJ3-1002"));
        Screens.waitFor(() -> Screens.findText(tao.getWindow().getDecorView(), "战舰世界") == null);
    }

    @Test
    public void descriptionShowsTheRulesAndWhatASubAccountIs() {
        TradeBuyActivity market = Screens.open(TradeBuyActivity.class, null);
        // tv_text on the market opens the trade description.
        Screens.click(market, R.id.tv_text);
        TradeDescriptionActivity description = (TradeDescriptionActivity) Screens.next(market);

        // The description fields may carry surrounding whitespace, hence trim.
        assertEquals("小号交易是玩家之间转让游戏小号的服务，角色迁移，无需换绑。", text(description, R.id.tv_description).trim());
        assertEquals("买家：选好小号后下单支付，支付成功后小号立即转入您的账号。", text(description, R.id.tv_buyers).trim());
        assertEquals("卖家：选择小号填写信息提交审核，售出后获得平台币收入。", text(description, R.id.tv_sellers).trim());
        // cl_what shows in a popup what a sub-account is, read through shown.
        Screens.click(description, R.id.cl_what);
        assertEquals("小号是您在游戏盒子中为同一游戏创建的游戏账号，一个账号可以有多个小号。", shown(description, R.id.tv_content));
    }

    @Test
    public void hotQuestionsExpandToTheirAnswers() {
        // The description opens on its own here; cl_hot leads to the hot questions.
        TradeDescriptionActivity description = Screens.open(TradeDescriptionActivity.class, null);
        Screens.click(description, R.id.cl_hot);
        TradeQuestionActivity questions = (TradeQuestionActivity) Screens.next(description);
        RecyclerView list = questions.findViewById(R.id.rv_common);
        // The row count before the tap, to compare after the answer is added.
        int rows = list.getAdapter().getItemCount();

        Screens.row(questions, "出售的小号多久能上架？").performClick();
        Screens.idle();

        // Tapping a question inserts one answer row below it, so the count grows by exactly one.
        assertEquals(rows + 1, list.getAdapter().getItemCount());
        assertEquals("提交后客服会在24小时内审核，审核通过即自动上架。", shown(questions, R.id.tv_answer));
    }

    /** The user comes back from the pay page; the checkout checks the order three seconds later. */
    private static void backFromPayPage(PayDialogActivity pay, Intent payPage) {
        // A canceled result is what the checkout gets when the user backs out of the pay page,
        // paid or not.
        shadowOf(pay).receiveResult(payPage, Activity.RESULT_CANCELED, null);
        // Advancing the main looper's clock by three seconds lets the delayed order check run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The check's request and the toast or finish it causes are run before the caller asserts.
        Screens.idle();
    }

    /** The text (trimmed) of the view with this id in the activity's window, popups included. */
    private static String shown(Activity activity, int id) {
        // If no view in the window has this id, findViewById gives null and the call throws,
        // failing the test.
        return ((TextView) activity.getWindow().getDecorView().findViewById(id)).getText().toString().trim();
    }


    /**
     * Builds the expected string in the same form as titles(Activity), e.g. ("a", "b") gives
     * "a|b".
     */
    private static String titles(String... titles) {
        return String.join("|", titles);
    }

    /** The titles of the market's rows, top down. */
    private static String titles(Activity market) {
        RecyclerView list = market.findViewById(R.id.rv);
        StringBuilder titles = new StringBuilder();
        // Only rows currently laid out are children, so this reads the top of the list; four
        // listings fit on the 640dp screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_business_title);
            // Children without a title view are skipped, and the "|" goes only between titles,
            // never in front of the first.
            if (title != null) {
                titles.append(titles.length() == 0 ? "" : "|").append(title.getText());
            }
        }
        return titles.toString();
    }
}
