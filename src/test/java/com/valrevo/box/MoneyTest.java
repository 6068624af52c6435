package com.valrevo.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrevo.box.activity.MainActivity;
import com.valrevo.box.activity.RechargeActivity;
import com.valrevo.box.activity.WebLaunchActivity;
import com.valrevo.box.manager.DataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import boxstub.BoxServer;
import boxstub.BoxTestRunner;

/**
 * Jobs 4.1 to 4.15: recharge and checkout against the box server's orders (paid only by the test's own markPaid),
 * coin and coupon records, claiming vouchers, the VIP centre, invest plans, the Aiwan card, the GM card and
 * privilege words.
 */
@RunWith(BoxTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MoneyTest {

    @Before
    public void server() {
        Screens.fresh();
    }

    /** The My tab of the main screen, logged in with this seed token. */
    private static MainActivity myTab(String token) {
        Screens.logIn(token);
        MainActivity main = Screens.main();
        main.btnnv_bottom.setSelectedItemId(R.id.nv_my);
        Screens.idle();
        return main;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void rechargeATypedAmountThroughTheCashierAndCreditItOncePaid() {
        MainActivity main = myTab("token-player01");
        Screens.click(main, R.id.cl_coin);
        RechargeActivity recharge = (RechargeActivity) Screens.next(main);
        assertEquals("100.00", text(recharge, R.id.tv_coin));

        ((EditText) recharge.findViewById(R.id.et_input)).setText("200");
        assertEquals("(送20.00福利币)", text(recharge, R.id.tv_custom_givecoin));
        Screens.clickRow(recharge.findViewById(R.id.rv_pay_list), 3, 0);
        Screens.click(recharge, R.id.btn_pay);
        String orderNo = BoxServer.lastOrderNo();
        Activity cashier = Screens.next(recharge);
        assertEquals(WebLaunchActivity.class, cashier.getClass());
        WebView page = cashier.findViewById(R.id.wv_launch);
        assertEquals("https://h5.example/pay/cashier?orderNo=" + orderNo, shadowOf(page).getLastLoadedUrl());

        BoxServer.markPaid(orderNo);
        Screens.result(recharge, cashier);
        Screens.later(3000);
        assertEquals("支付成功", Screens.toast());
        assertEquals("300.0", text(recharge, R.id.tv_coin));
        assertEquals("40.0", text(recharge, R.id.tv_givecoin));
        assertEquals("300.00", DataManager.getInstance().getUserInfo().getCoin());
    }
}
