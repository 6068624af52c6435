/*
 * Tests selling a sub-account and managing one's listings. The sale runs from choosing a game and
 * sub-account, through the form with server, role, price, text and screenshots, to the notice with
 * its SMS code, and ends in the sell records. There the listing awaits review and opens its
 * details. The listing tests change a price, take a listing down and reach the sell screen again
 * from a taken-down or refused listing. fill, pickPictures and popup are shared with the other
 * trade tests, pickPictures answering the picture selector in place of its gallery.
 */
package com.valrevo.box;

import static com.valrevo.box.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.valrevo.box.activity.SellAccountActivity;
import com.valrevo.box.activity.TradeAccountDetailsActivity;
import com.valrevo.box.activity.TradeRecordActivity;
import com.valrevo.box.activity.TradeSellActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import boxstub.BoxServer;
import boxstub.BoxTestRunner;

/**
 * Selling a sub-account (the form, its screenshots through the picker and the upload host, the sale
 * notice with its SMS code) and managing one's listings (price, take down, list again). The sell screen has no opener
 * (the trade tab toasts 'coming soon'), so it opens with the intent its own code builds.
 */
@RunWith(BoxTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TradeSellTest {

    @Before
    public void server() {
        // Each test starts from the reset seed state with a new event bus and player01 logged in.
        Screens.fresh();
        Screens.newEventBus();
        Screens.logIn("token-player01");
    }

    @Test
    public void sellingASubAccountSubmitsItForReviewWithItsScreenshots() throws Exception {
        TradeSellActivity sell = Screens.open(TradeSellActivity.class, null);
        // Picking the game loads its sub-accounts after the main looper runs, so the list is idled
        // before looking for 星海小号A.
        Screens.row(sell, "星海征途").performClick();
        Screens.idle();
        Screens.row(sell, "星海小号A").findViewById(R.id.btn_selete_sub_account).performClick();
        SellAccountActivity form = (SellAccountActivity) Screens.next(sell);
        assertEquals("星海征途", text(form, R.id.tv_select_game));
        // The form is opened for the chosen game and shows the sub-account's recharge total,
        // 128.00.
        assertEquals("128.00", text(form, R.id.tv_recharge_money));

        Screens.click(form, R.id.cv_spinner_bg);
        // Choosing the server fills in the role name and role id of that sub-account.
        Screens.clickText(form, "星海1服");
        assertEquals("舰长阿星", text(form, R.id.tv_role_name));
        assertEquals("X1-3301", text(form, R.id.tv_role_id));
        fill(form, "50", "星海征途舰长号", "舰队完整，资源充足，可直接上手");
        pickPictures(form, 2);
        // Two picked screenshots plus the add cell give three items.
        assertEquals(3, ((RecyclerView) form.findViewById(R.id.rv_game_picture)).getAdapter().getItemCount());
        Screens.click(form, R.id.cl_read);
        // cl_read ticks the agreement on the form before the sell button is pressed.
        Screens.click(form, R.id.btn_sell);

        View notice = popup(form);
        assertEquals("卖号须知", ((TextView) notice.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) notice.findViewById(R.id.tv_content)).getText().toString().contains("出售的小号须为本人所有"));
        // The confirm button stays disabled until the read box on the notice is ticked.
        assertFalse(notice.findViewById(R.id.btn_confirm).isEnabled());
        notice.findViewById(R.id.cb_read).performClick();
        notice.findViewById(R.id.btn_get_code).performClick();
        Screens.idle();
        assertEquals("发送成功", Screens.toast());
        ((TextView) notice.findViewById(R.id.et_code)).setText(BoxServer.smsCode("13800000001", 7));
        notice.findViewById(R.id.btn_confirm).performClick();
        Screens.idle();

        assertEquals("已提交上架申请", Screens.toast());
        // Submitting finishes the form and opens the sell records with flag 3, where the new
        // listing awaits review.
        assertTrue(form.isFinishing());
        TradeRecordActivity records = (TradeRecordActivity) Screens.next(form);
        assertEquals(3, records.getIntent().getIntExtra("jump_page_flag", 0));
        View listing = Screens.row(records, "星海征途");
        assertEquals("待审核", ((TextView) listing.findViewById(R.id.tv_state)).getText().toString());
        assertEquals("X1-3301", ((TextView) listing.findViewById(R.id.tv_role_id)).getText().toString());
        listing.performClick();
        TradeAccountDetailsActivity details = (TradeAccountDetailsActivity) Screens.next(records);
        assertEquals("星海征途舰长号", text(details, R.id.tv_acc_title));
        // The listing's details show the two uploaded screenshots; the add cell is not part of
        // them.
        assertEquals(2, ((RecyclerView) details.findViewById(R.id.rv_game_image)).getAdapter().getItemCount());
        assertEquals("审核中", text(details, R.id.tv_bottom_state));
    }

    @Test
    public void ownListingGetsANewPriceIsTakenDownAndListedAgain() {
        TradeSellActivity sell = Screens.open(TradeSellActivity.class, null);
        // The sell screen lists 极速狂飙 among its games.
        assertNotNull(Screens.findText(sell.getWindow().getDecorView(), "极速狂飙"));
        // The left sub-title opens the sell records.
        Screens.click(sell, R.id.ll_sub_title_left);
        TradeRecordActivity sold = (TradeRecordActivity) Screens.next(sell);
        assertEquals("出售记录", text(sold, R.id.tv_title));

        Screens.row(sold, "三国霸业").findViewById(R.id.btn_modify).performClick();
        Screens.idle();
        // The price dialog is the last view added over the records' content.
        View dialog = popup(sold);
        ((TextView) dialog.findViewById(R.id.et_price)).setText("88");
        dialog.findViewById(R.id.tv_confirm).performClick();
        Screens.idle();
        assertEquals("修改成功", Screens.toast());
        // The row shows the new price as "¥ 88.00" only after the list reloads, so the test polls.
        Screens.waitFor(() -> "¥ 88.00".equals(TradeRecycleTest.rowText(sold, "三国霸业", R.id.tv_sell_money)));

        Screens.row(sold, "三国霸业").findViewById(R.id.btn_cancel).performClick();
        Screens.idle();
        // Taking the listing down asks for confirmation first.
        Screens.clickText(sold, "确定");
        assertEquals("取消成功", Screens.toast());
        Screens.waitFor(() -> "已下架".equals(TradeRecycleTest.rowText(sold, "三国霸业", R.id.tv_state)));

        Screens.row(sold, "极速狂飙").performClick();
        TradeAccountDetailsActivity details = (TradeAccountDetailsActivity) Screens.next(sold);
        // A listing from the sell records opens with flag 3; once taken down, its right button
        // reads "重新上架" and leads back to the sell screen.
        assertEquals(3, details.getIntent().getIntExtra("jump_page_flag", 0));
        assertEquals("已下架", text(details, R.id.tv_bottom_state));
        assertEquals("重新上架", text(details, R.id.btn_bottom_right));
        Screens.click(details, R.id.btn_bottom_right);
        assertEquals(TradeSellActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        Screens.row(sold, "剑影江湖").performClick();
        TradeAccountDetailsActivity refused = (TradeAccountDetailsActivity) Screens.next(sold);
        // A refused listing shows cl_bottom_03 with the refusal reason and a reshelf button that
        // also opens the sell screen.
        assertEquals(View.VISIBLE, refused.findViewById(R.id.cl_bottom_03).getVisibility());
        assertEquals("截图不清晰，请重新上传", text(refused, R.id.tv_fail_reason));
        Screens.click(refused, R.id.btn_reshelf);
        assertEquals(TradeSellActivity.class.getName(), shadowOf(refused).getNextStartedActivity().getComponent().getClassName());
    }

    /** Fills price, title and description of the sell form. */
    static void fill(SellAccountActivity form, String price, String title, String describe) {
        ((TextView) form.findViewById(R.id.et_sell_money)).setText(price);
        ((TextView) form.findViewById(R.id.et_title)).setText(title);
        ((TextView) form.findViewById(R.id.et_describe)).setText(describe);
    }

    /**
     * Taps the add cell, which opens the picture selector, and answers as its gallery would with this many pictures
     * (temporary files).
     */
    static void pickPictures(SellAccountActivity form, int count) throws Exception {
        // The selector is reset before the tap so that its result listener belongs to this form.
        Screens.pictureSelectorRested();
        RecyclerView pictures = form.findViewById(R.id.rv_game_picture);
        // The add cell is the last child of the picture list.
        pictures.getChildAt(pictures.getChildCount() - 1).findViewById(R.id.img_post_picture).performClick();
        Intent gallery = shadowOf(form).getNextStartedActivity();
        assertEquals(PictureSelectorSupporterActivity.class.getName(), gallery.getComponent().getClassName());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File file = File.createTempFile("shot", ".png");
            file.deleteOnExit();
            // Each file starts with the PNG signature bytes and ends with its index, so every file
            // is a distinct image file.
            Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', (byte) i});
            LocalMedia media = new LocalMedia();
            media.setPath(file.getPath());
            media.setRealPath(file.getPath());
            picked.add(media);
        }
        // Calls the selector's result listener directly with the picked list, as the gallery would
        // on finishing; idle then runs the upload and the list update.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);
        Screens.idle();
    }

    /** The popup shown last over the activity. */
    static View popup(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Popups here are views added to the activity's content, so the newest is its last child.
        return content.getChildAt(content.getChildCount() - 1);
    }

}
