/*
 * Tests the welfare pages reached from the home tab, the invitation screen with its code, friend
 * list and binding form, and which points entries need login. invitation logs in with the given
 * token, checks that the My tab's invite entry only toasts, then opens InvitationActivity
 * directly. Binding changes server state: after token-player02 binds token-player01's code, a new
 * invitation screen for player01 lists the new friend. failPath makes one path answer 500, so the
 * bind form's error toast can be checked.
 */
package com.valrevo.box;

import static com.valrevo.box.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.valrevo.box.activity.InvitationActivity;
import com.valrevo.box.activity.LoginActivity;
import com.valrevo.box.activity.MainActivity;
import com.valrevo.box.activity.NewUserWelfareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import boxstub.BoxServer;
import boxstub.BoxTestRunner;

/**
 * The new and returning user welfare page from the home tab, and inviting friends and binding an
 * inviter code. The My tab's invite entry only toasts 'coming soon', so InvitationActivity opens with a plain intent.
 */
@RunWith(BoxTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InviteTest {

    @Before
    public void server() {
        // Only resets, so tests choose their player through invitation or logIn.
        Screens.fresh();
    }

    /** The My tab's 邀请好友 entry toasts, then the invitation screen opens with the intent for its class. */
    private static Activity invitation(String token) {
        // Logging in again with another token switches player, which the binding test uses to view
        // player01's screen after player02 binds.
        Screens.logIn(token);
        MainActivity main = Screens.main();
        Screens.click(main, R.id.nv_my);
        Screens.click(main, R.id.cl_invite);
        assertEquals("敬请期待", Screens.toast());
        return Screens.open(InvitationActivity.class, new Intent(main, InvitationActivity.class));
    }


    /**
     * Same as HomeTest.clipboard, and it throws likewise when no clip has been set.
     */
    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void homeWelfareIconsOpenTheWelfarePage() {
        Screens.logIn("token-player01");
        MainActivity main = Screens.main();

        // Both welfare icons start NewUserWelfareActivity; the first start is taken with
        // Screens.next before the second click, so each start is checked on its own.
        Screens.click(main, R.id.iv_new_welfare);
        Activity welfare = Screens.next(main);
        Screens.click(main, R.id.iv_return_welfare);

        assertEquals(NewUserWelfareActivity.class, welfare.getClass());
        assertNotNull(Screens.findText(welfare.getWindow().getDecorView(), "新人福利"));
        assertEquals(NewUserWelfareActivity.class, Screens.next(main).getClass());
        // img_return finishes the welfare page.
        Screens.click(welfare, R.id.img_return);
        assertTrue(welfare.isFinishing());
    }

    @Test
    public void inviteFriendsShowsTheCodeFriendsAndShareLink() {
        Activity invite = invitation("token-player01");
        assertEquals("邀请有礼", text(invite, R.id.tv_title));
        // player01's code is WH10001, the code player02 binds in the tests below.
        assertEquals("WH10001", text(invite, R.id.tv_user_invitation_code));
        // The friend table's header and a masked phone number show that player01 already has a
        // friend.
        assertNotNull(Screens.findText(invite.getWindow().getDecorView(), "是否有效"));
        assertNotNull(Screens.findText(invite.getWindow().getDecorView(), "139****5678"));

        Screens.click(invite, R.id.btn_copy_invitation_code);
        assertEquals("邀请码已复制到粘贴板", Screens.toast());
        assertEquals("WH10001", clipboard());
        // btn_goto_invitation opens the share panel, and copying its link puts the invite address
        // carrying player01's code on the clipboard.
        Screens.click(invite, R.id.btn_goto_invitation);
        Screens.click(invite, R.id.img_copy_links);
        assertEquals("https://h5.example/invite/index.html?code=WH10001", clipboard());
    }

    @Test
    public void bindingAnInviterCodeShowsTheInviterAndAddsTheFriend() {
        Activity invite = invitation("token-player02");
        // player02 has no inviter yet, so the screen shows the bind label, the code form and an
        // empty friend list.
        assertEquals("关系绑定：", text(invite, R.id.textView_bind));
        assertEquals(View.VISIBLE, invite.findViewById(R.id.cl_code).getVisibility());
        assertNotNull(Screens.findText(invite.getWindow().getDecorView(), "您暂时还没有邀请好友哦！"));

        ((EditText) invite.findViewById(R.id.et_invitation_code)).setText("WH10001");
        // Binding player01's code switches the same screen, without reopening it, to the inviter's
        // name and hides the form.
        Screens.click(invite, R.id.btn_bind);

        assertEquals("绑定成功", Screens.toast());
        assertEquals("我的邀请者：", text(invite, R.id.textView_bind));
        assertEquals("玩家01", text(invite, R.id.tv_user_inviter));
        assertEquals(View.GONE, invite.findViewById(R.id.cl_code).getVisibility());
        // Reopening as player01 lists player02's masked phone, so the bind was stored by the
        // server.
        Activity inviters = invitation("token-player01");
        assertNotNull(Screens.findText(inviters.getWindow().getDecorView(), "138****0002"));
    }

    @Test
    public void codesTheAppOrServerRefuse() {
        Activity invite = invitation("token-player02");
        EditText code = invite.findViewById(R.id.et_invitation_code);

        // Each step tries a new input: empty input, player02's own code WH10002, an unknown code,
        // then a 500 on the bind path. Each is refused with its own toast, and the bind label
        // never changes.
        Screens.click(invite, R.id.btn_bind);
        assertEquals("请输入邀请码", Screens.toast());
        code.setText("WH10002");
        Screens.click(invite, R.id.btn_bind);
        assertEquals("不能绑定自己的邀请码", Screens.toast());
        code.setText("WH99999");
        Screens.click(invite, R.id.btn_bind);
        assertEquals("邀请码不存在", Screens.toast());
        BoxServer.failPath("/box/invite/bindCode", 500, "服务器繁忙");
        code.setText("WH10001");
        Screens.click(invite, R.id.btn_bind);
        assertEquals("服务器繁忙", Screens.toast());
        assertEquals("关系绑定：", text(invite, R.id.textView_bind));
    }

    @Test
    public void pointsEntriesAskLoggedOutUsersToLogIn() {
        MainActivity main = Screens.main();
        // Logged out, both home welfare icons and both My tab points entries show the login toast
        // and start LoginActivity; getNextStartedActivity consumes each intent, so each pass
        // checks only its own click's start.
        for (int entry : new int[]{R.id.iv_new_welfare, R.id.iv_return_welfare}) {
            Screens.click(main, entry);
            assertEquals("请先登录", Screens.toast());
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        Screens.click(main, R.id.nv_my);
        for (int entry : new int[]{R.id.cl_integral, R.id.cl_points_task}) {
            Screens.click(main, entry);
            assertEquals("请先登录", Screens.toast());
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
