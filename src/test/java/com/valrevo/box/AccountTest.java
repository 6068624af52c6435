/*
 * Robolectric tests, run by BoxTestRunner on a fixed 360x640dp xhdpi screen, that drive the
 * account screens by clicking views and typing into fields. They then check the toasts, the next
 * activity started, the DataManager state and the text shown. Each test begins with
 * Screens.fresh(). BoxServer supplies SMS codes the server accepts and makes chosen paths fail
 * with a given message. The private helpers reach the My tab, the profile and settings through the
 * same clicks a user makes.
 */
package com.valrevo.box;

import static com.valrevo.box.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.luck.picture.lib.config.SelectorConfig;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.valrevo.box.activity.BindPhoneActivity;
import com.valrevo.box.activity.LoginActivity;
import com.valrevo.box.activity.MainActivity;
import com.valrevo.box.activity.MySubAccountActivity;
import com.valrevo.box.activity.RegistActivity;
import com.valrevo.box.activity.RemoveAccountActivity;
import com.valrevo.box.activity.SettingActivity;
import com.valrevo.box.activity.UserInfoManageActivity;
import com.valrevo.box.activity.WebviewActivity;
import com.valrevo.box.adapter.node.XiaohaoFooterNode;
import com.valrevo.box.hander.GlideEngine;
import com.valrevo.box.manager.DataManager;
import com.valrevo.box.union.Shanyan.ShanyanHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import boxhost.AppStart;
import boxstub.BoxServer;
import boxstub.BoxTestRunner;

/**
 * Login, registration, profile edits, settings, phone binding, real name, sub-accounts, account deletion and the
 * agreement pages, against the box server stand-in.
 */
@RunWith(BoxTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountTest {

    /**
     * Phone used by the logged-out login tests; the settings tests also expect it shown for
     * player01 as that user's bound phone.
     */
    private static final String PHONE01 = "13800000001";

    @Before
    public void server() {
        // Runs before each test, ahead of any logIn or failPath the test sets up itself.
        Screens.fresh();
    }

    // ---- 2.1 to 2.5: login and registration ----

    @Test
    public void phoneAndSmsCodeLogInFromTheMyTab() {
        // Starts logged out: the My tab's user name field is the way into LoginActivity.
        MainActivity main = myTab();
        Screens.click(main, R.id.tv_user_name);
        Activity login = Screens.next(main);
        assertEquals(LoginActivity.class, login.getClass());

        type(login, R.id.et_regist_call_num, PHONE01);
        Screens.click(login, R.id.btn_verification_code);
        assertEquals("发送成功", Screens.toast());
        // A successful send both toasts and disables the send button.
        assertFalse(login.findViewById(R.id.btn_verification_code).isEnabled());
        // Uses the code BoxServer issues for PHONE01, so only the agreement box is left before
        // login.
        type(login, R.id.et_verification_code, BoxServer.smsCode(PHONE01, 1));
        ((CheckBox) login.findViewById(R.id.cb_read)).setChecked(true);
        Screens.click(login, R.id.btn_login);

        assertTrue(login.isFinishing());
        assertEquals("player01", DataManager.getInstance().getUserInfo().getUsername());
        // The My tab, still alive under the login screen, shows the nickname 玩家01 rather than the
        // username player01.
        assertEquals("玩家01", text(main, R.id.tv_user_name));
    }

    @Test
    public void accountAndPasswordLogInFromALoginGate() {
        MainActivity main = myTab();
        // Opening sub-accounts while logged out shows the gate toast and opens the login screen
        // instead.
        Screens.click(main, R.id.cl_xiaohao);
        assertEquals("请先登录", Screens.toast());
        Activity login = Screens.next(main);

        // tv_login_type switches from the phone form to the account form, as the two visibility
        // checks confirm.
        Screens.click(login, R.id.tv_login_type);
        assertEquals(View.VISIBLE, login.findViewById(R.id.cl_account_login).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.cl_phone_login).getVisibility());
        type(login, R.id.et_login_user_name, "player02");
        type(login, R.id.et_login_user_password, "654321");
        ((CheckBox) login.findViewById(R.id.cb_read)).setChecked(true);
        Screens.click(login, R.id.btn_login);

        assertTrue(login.isFinishing());
        assertEquals("10002", DataManager.getInstance().getUserInfo().getId());
        assertNotEquals("token-player02", DataManager.getInstance().getLoginData().getData().getToken());
    }

    @Test
    public void oneKeyLoginFallsBackToTheLoginScreen() {
        // As the start does for a logged-out user; the sign-in service answers that one-key login can't be used.
        ShanyanHelper.getInstance().initSDK(MyApplication.getInstance());
        MainActivity main = myTab();
        Screens.click(main, R.id.cl_vip);
        Activity login = Screens.next(main);
        assertEquals(LoginActivity.class, login.getClass());

        Screens.click(login, R.id.tv_login_onekey);

        // The login screen shows the helper's fallback message, stays open and starts no other
        // activity.
        assertEquals("当前未开启移动网络，不能使用一键登录", Screens.toast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registeringANewPhoneLogsItsNewUserIn() {
        // RegistActivity has no opener in the app: opened with the intent its own class takes.
        Activity regist = Screens.open(RegistActivity.class, null);
        // An unregistered phone; after registration the stored user has this phone and id 10004.
        String phone = "13900000009";
        type(regist, R.id.et_regist_call_num, phone);
        Screens.click(regist, R.id.btn_verification_code);
        assertFalse(regist.findViewById(R.id.btn_verification_code).isEnabled());
        type(regist, R.id.et_verification_code, BoxServer.smsCode(phone, 1));
        // The agreement box is clicked here rather than set through setChecked, so it goes through
        // its click handling.
        Screens.click(regist, R.id.cb_read);
        Screens.click(regist, R.id.btn_regist);

        assertTrue(regist.isFinishing());
        assertEquals(phone, DataManager.getInstance().getUserInfo().getMobile());
        assertEquals("10004", DataManager.getInstance().getUserInfo().getId());
    }

    @Test
    public void loginChecksTheAgreementPhoneCodeAndPassword() {
        Activity login = Screens.open(LoginActivity.class, null);
        // The checks run in a fixed order: agreement first, then phone format, then whether a code
        // is present, then whether the code is correct.
        Screens.click(login, R.id.btn_login);
        assertEquals("请先阅读《用户协议》和《隐私政策》", Screens.toast());
        ((CheckBox) login.findViewById(R.id.cb_read)).setChecked(true);

        type(login, R.id.et_regist_call_num, "1380000");
        Screens.click(login, R.id.btn_verification_code);
        assertEquals("请输入正确手机号码", Screens.toast());
        // The send button and the login button word the phone error differently (请输入正确手机号码 and
        // 请输入正确的手机号码).
        Screens.click(login, R.id.btn_login);
        assertEquals("请输入正确的手机号码", Screens.toast());
        type(login, R.id.et_regist_call_num, PHONE01);
        Screens.click(login, R.id.btn_login);
        assertEquals("请输入验证码", Screens.toast());
        type(login, R.id.et_verification_code, "000000");
        Screens.click(login, R.id.btn_login);
        assertEquals("验证码错误", Screens.toast());

        // With the send-code path failing, the server's message is toasted and the button stays
        // enabled so the user can retry.
        BoxServer.failPath("/auth/send/code", 1, "发送过于频繁，请稍后再试");
        Screens.click(login, R.id.btn_verification_code);
        assertEquals("发送过于频繁，请稍后再试", Screens.toast());
        assertTrue(login.findViewById(R.id.btn_verification_code).isEnabled());

        Screens.click(login, R.id.tv_login_type);
        Screens.click(login, R.id.btn_login);
        assertEquals("用户名或密码为空", Screens.toast());
        type(login, R.id.et_login_user_name, "player01");
        // Five characters trip the length check before any request is sent; at least 6 are needed.
        type(login, R.id.et_login_user_password, "12345");
        Screens.click(login, R.id.btn_login);
        assertEquals("密码不能少于6位数", Screens.toast());
        // 654321 is player02's password in the account login test, so player01 with it is refused.
        type(login, R.id.et_login_user_password, "654321");
        Screens.click(login, R.id.btn_login);
        assertEquals("账号或密码错误", Screens.toast());

        assertFalse(login.isFinishing());
        assertFalse(DataManager.getInstance().isLoginState());
    }

    @Test
    public void registrationChecksTheAgreementAndTheCode() {
        Activity regist = Screens.open(RegistActivity.class, null);
        Screens.click(regist, R.id.btn_regist);
        assertEquals("请先阅读《用户协议》和《隐私政策》", Screens.toast());

        // The failure is set up before the send, so this first send attempt fails.
        BoxServer.failPath("/auth/send/code", 1, "发送过于频繁，请稍后再试");
        type(regist, R.id.et_regist_call_num, "13900000009");
        Screens.click(regist, R.id.btn_verification_code);
        assertEquals("发送过于频繁，请稍后再试", Screens.toast());
        assertTrue(regist.findViewById(R.id.btn_verification_code).isEnabled());

        Screens.click(regist, R.id.cb_read);
        // 123456 is not an accepted code, so registration is refused and nobody is logged in.
        type(regist, R.id.et_verification_code, "123456");
        Screens.click(regist, R.id.btn_regist);
        assertEquals("验证码错误", Screens.toast());
        assertFalse(regist.isFinishing());
        assertFalse(DataManager.getInstance().isLoginState());
    }

    // ---- 2.6 to 2.10: profile ----

    @Test
    public void profileShowsTheUserAndCopiesTheId() {
        // Starts logged in as player01 through its token, without going through the login screen.
        Screens.logIn("token-player01");
        Activity profile = profile(myTab());

        for (String shown : new String[]{"player01", "10001", "玩家01", "男"}) {
            // The first argument names the missing text if the assertion fails.
            assertNotNull(shown, Screens.findText(profile.getWindow().getDecorView(), shown));
        }
        // Clicking the user ID row copies the id to the clipboard and toasts.
        row(profile, "用户ID");
        assertEquals("复制成功", Screens.toast());
        assertEquals("10001", clipboard());
    }

    @Test
    public void avatarFromTheAlbumIsUploadedAndSet() throws Exception {
        Screens.logIn("token-player01");
        MainActivity main = myTab();
        Activity profile = profile(main);
        row(profile, "头像");
        Screens.pictureSelectorRested();
        Screens.click(profile, R.id.tv_goto_photo_album);
        // Only the started intent's class name is checked; the picker screen itself does not run.
        assertTrue(shadowOf(profile).getNextStartedActivity().getComponent().getClassName().contains("PictureSelector"));

        // The person picks a photo in the picker (a device screen): its result goes to the dialog's callback.
        SelectorConfig picker = SelectorProviders.getInstance().getSelectorConfig();
        assertTrue(picker.imageEngine instanceof GlideEngine);
        File photo = File.createTempFile("head", ".png");
        // A file that starts with the PNG signature and holds a few more bytes is enough for the
        // upload here.
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setRealPath(photo.getPath());
        ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(media);
        // Calling the selector's result listener directly delivers the photo as though the user
        // had picked it; Screens.idle then lets the upload and the profile update finish.
        picker.onResultCallListener.onResult(result);
        Screens.idle();

        assertEquals("修改成功", Screens.toast());
        // The album option's text is gone, so the avatar dialog closed after success.
        assertNull(Screens.findText(profile.getWindow().getDecorView(), "从相册选择"));
        // The My tab reloads the user from the server after the edit.
        assertTrue(DataManager.getInstance().getUserInfo().getHead().startsWith("https://upload.example/uploads/"));
    }

    @Test
    public void nicknameIsChanged() {
        Screens.logIn("token-player01");
        MainActivity main = myTab();
        Activity profile = profile(main);
        // The 昵称 row opens an edit dialog inside the profile window, where et_modify and
        // btn_define are then found.
        row(profile, "昵称");
        type(profile, R.id.et_modify, "江湖少侠");
        Screens.click(profile, R.id.btn_define);

        assertEquals("修改成功", Screens.toast());
        assertNotNull(Screens.findText(profile.getWindow().getDecorView(), "江湖少侠"));
        // The My tab's label changes too, so the edit reaches the screen behind the profile.
        assertEquals("江湖少侠", text(main, R.id.tv_user_name));
    }

    @Test
    public void sexIsChanged() {
        Screens.logIn("token-player01");
        Activity profile = profile(myTab());
        row(profile, "性别");
        // Choosing rb_girl stores sex 2, and the row shows 女.
        Screens.click(profile, R.id.rb_girl);
        Screens.click(profile, R.id.btn_sex_define);

        assertEquals("修改成功", Screens.toast());
        assertNotNull(Screens.findText(profile.getWindow().getDecorView(), "女"));
        assertEquals(2, DataManager.getInstance().getUserInfo().getSex());
    }

    @Test
    public void logOutClearsTheUser() {
        Screens.logIn("token-player01");
        MainActivity main = myTab();
        Activity profile = profile(main);
        // Logout finishes the profile, and the My tab goes back to its 请先登录 label.
        Screens.click(profile, R.id.btn_logout_user);

        assertTrue(profile.isFinishing());
        assertFalse(DataManager.getInstance().isLoginState());
        assertEquals("请先登录", text(main, R.id.tv_user_name));
    }

    @Test
    public void profileEditsCheckTheirInputAndKeepTheOldValueOnAServerError() {
        Screens.logIn("token-player01");
        // Opened directly rather than from the My tab, since these checks only need the profile
        // screen.
        Activity profile = Screens.open(UserInfoManageActivity.class, null);
        row(profile, "昵称");
        // An empty nickname is refused on the device with a toast.
        Screens.click(profile, R.id.btn_define);
        assertEquals("请输入新昵称", Screens.toast());
        BoxServer.failPath("/user/updateNickname", 1, "昵称包含敏感词");
        type(profile, R.id.et_modify, "坏名字");
        Screens.click(profile, R.id.btn_define);
        assertEquals("昵称包含敏感词", Screens.toast());
        // After the server error the stored nickname is still 玩家01.
        assertEquals("玩家01", DataManager.getInstance().getUserInfo().getNickname());

        // The same sex again sends nothing and leaves the dialog open.
        row(profile, "性别");
        Screens.click(profile, R.id.btn_sex_define);
        assertNotNull(profile.getWindow().getDecorView().findViewById(R.id.btn_sex_define));
        // The last toast is still the nickname error, so picking the same sex produced no new
        // message.
        assertEquals("昵称包含敏感词", Screens.toast());
    }

    @Test
    public void aFailedAvatarUploadKeepsTheOldAvatar() throws Exception {
        Screens.logIn("token-player01");
        BoxServer.failPath("/upload.php", 1, "上传失败，请重试");
        UserInfoManageActivity profile = Screens.open(UserInfoManageActivity.class, null);
        File photo = File.createTempFile("head", ".png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // modifyHead is given a path directly, which skips the picker.
        profile.modifyHead(photo.getPath());
        Screens.idle();

        assertEquals("上传失败，请重试", Screens.toast());
        // The avatar keeps the URL player01 had before.
        assertEquals("https://h5.example/img/head1.png", DataManager.getInstance().getUserInfo().getHead());
    }

    // ---- 2.11 to 2.16: settings and what its rows open ----

    @Test
    public void settingsShowTheUserCopyTheAccountAndCheckTheVersion() {
        Screens.logIn("token-player01");
        Activity settings = settings();
        // The values shown in settings include the installed version as name and code.
        for (String shown : new String[]{"player01", "10001", PHONE01, "Version 1.0.42 (42)"}) {
            assertNotNull(shown, Screens.findText(settings.getWindow().getDecorView(), shown));
        }
        row(settings, "用户账号");
        assertEquals("player01", clipboard());

        row(settings, "检查新版本");
        // The first check runs with the installed code equal to the server's 42, so no update is
        // offered.
        assertEquals("当前已是最新版本", Screens.toast());
        // An older copy of the app is installed: the server's version 42 is newer.
        Context app = RuntimeEnvironment.getApplication();
        // Lowering the package's versionCode to 41 in the shadow package manager makes the same
        // row open the update dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 41;
        row(settings, "检查新版本");
        TextView dialog = settings.getWindow().getDecorView().findViewById(R.id.tv_updata_code);
        assertTrue(dialog.getText().toString().contains("发现新版本 1.0.42"));
    }

    @Test
    public void changingThePhoneChecksTheOldOneFirst() {
        Screens.logIn("token-player01");
        Activity settings = settings();
        row(settings, "绑定手机");
        Activity bind = Screens.next(settings);
        assertEquals(BindPhoneActivity.class, bind.getClass());
        // With a phone already bound, the field is pre-filled and disabled, so the old number must
        // be confirmed first.
        assertEquals(PHONE01, text(bind, R.id.et_bind_phone));
        assertFalse(bind.findViewById(R.id.et_bind_phone).isEnabled());

        Screens.click(bind, R.id.btn_verification_code);
        type(bind, R.id.et_bind_code, BoxServer.smsCode(PHONE01, 5));
        Screens.click(bind, R.id.btn_bind_confirm);
        // Once the old number's code is accepted, the field is cleared for the new number.
        assertEquals("", text(bind, R.id.et_bind_phone));
        String phone = "13900000001";
        type(bind, R.id.et_bind_phone, phone);
        Screens.click(bind, R.id.btn_verification_code);
        type(bind, R.id.et_bind_code, BoxServer.smsCode(phone, 2));
        Screens.click(bind, R.id.btn_bind_confirm);

        assertEquals("更换成功", Screens.toast());
        assertTrue(bind.isFinishing());
        // Back in settings, the row shows the new phone.
        assertNotNull(Screens.findText(settings.getWindow().getDecorView(), phone));
    }

    @Test
    public void aUserWithoutAPhoneBindsOne() {
        // player03 has no bound phone, so settings offers 立即绑定 and the bind screen is titled 绑定手机.
        Screens.logIn("token-player03");
        Activity settings = settings();
        assertNotNull(Screens.findText(settings.getWindow().getDecorView(), "立即绑定"));
        row(settings, "绑定手机");
        Activity bind = Screens.next(settings);
        assertEquals("绑定手机", text(bind, R.id.tv_title));

        String phone = "13900000003";
        type(bind, R.id.et_bind_phone, phone);
        Screens.click(bind, R.id.btn_verification_code);
        type(bind, R.id.et_bind_code, BoxServer.smsCode(phone, 2));
        Screens.click(bind, R.id.btn_bind_confirm);

        assertEquals("绑定成功", Screens.toast());
        assertEquals(phone, DataManager.getInstance().getUserInfo().getMobile());
        assertNotNull(Screens.findText(settings.getWindow().getDecorView(), phone));
    }

    @Test
    public void phoneChangeRefusesAWrongCodeAndATakenPhone() {
        Screens.logIn("token-player01");
        Activity bind = Screens.open(BindPhoneActivity.class, null);
        // An empty code, then a wrong code, then a valid old-phone code; the field stays disabled
        // until the old phone passes.
        Screens.click(bind, R.id.btn_bind_confirm);
        assertEquals("请输入验证码", Screens.toast());
        type(bind, R.id.et_bind_code, "000000");
        Screens.click(bind, R.id.btn_bind_confirm);
        assertEquals("验证码错误", Screens.toast());
        assertFalse(bind.findViewById(R.id.et_bind_phone).isEnabled());

        Screens.click(bind, R.id.btn_verification_code);
        type(bind, R.id.et_bind_code, BoxServer.smsCode(PHONE01, 5));
        Screens.click(bind, R.id.btn_bind_confirm);
        type(bind, R.id.et_bind_phone, "139");
        Screens.click(bind, R.id.btn_verification_code);
        assertEquals("请输入正确手机号码", Screens.toast());
        // The server refuses 13800000002 as already bound, so the stored phone stays PHONE01 and
        // the screen stays open.
        type(bind, R.id.et_bind_phone, "13800000002");
        Screens.click(bind, R.id.btn_verification_code);
        type(bind, R.id.et_bind_code, BoxServer.smsCode("13800000002", 2));
        Screens.click(bind, R.id.btn_bind_confirm);

        assertEquals("该手机号已被绑定", Screens.toast());
        assertFalse(bind.isFinishing());
        assertEquals(PHONE01, DataManager.getInstance().getUserInfo().getMobile());
    }

    @Test
    public void realNameIsVerifiedFromSettings() {
        Screens.logIn("token-player01");
        Activity settings = settings();
        row(settings, "实名认证");
        // The real-name dialog opens in the settings window; on success it closes and the name
        // appears in settings.
        type(settings, R.id.et_user_real_name, "李四");
        type(settings, R.id.et_user_card_id, "11010119900101123X");
        Screens.click(settings, R.id.btn_define);

        assertEquals("实名成功", Screens.toast());
        assertNull(settings.getWindow().getDecorView().findViewById(R.id.et_user_real_name));
        assertNotNull(Screens.findText(settings.getWindow().getDecorView(), "李四"));
        row(settings, "实名认证");
        // A second click on the row only toasts, because the user is now verified.
        assertEquals("已实名认证", Screens.toast());
    }

    @Test
    public void subAccountsAreListedPerGameAndExpand() {
        Screens.logIn("token-player01");
        MainActivity main = myTab();
        Screens.click(main, R.id.cl_xiaohao);
        Activity subs = Screens.next(main);
        assertEquals(MySubAccountActivity.class, subs.getClass());
        View screen = subs.getWindow().getDecorView();
        // While collapsed, the list shows each game with its sub-account count and no individual
        // sub-account such as 小号2.
        for (String shown : new String[]{"剑影江湖", "共2个小号", "三国霸业", "共1个小号", "仙途问道", "共3个小号"}) {
            assertNotNull(shown, Screens.findText(screen, shown));
        }
        assertNull(Screens.findText(screen, "小号2"));

        // Clicking the game row expands its sub-accounts in place.
        row(subs, "剑影江湖");

        assertNotNull(Screens.findText(screen, "小号1"));
        assertNotNull(Screens.findText(screen, "小号2"));
        BaseNodeAdapter adapter = (BaseNodeAdapter) ((RecyclerView) subs.findViewById(R.id.rv_common)).getAdapter();
        // Checks that data index 2 is a XiaohaoFooterNode once the group is expanded.
        assertTrue(adapter.getData().get(2) instanceof XiaohaoFooterNode);
    }

    @Test
    public void deletingTheAccountLogsOutAndGoesHome() {
        Screens.logIn("token-player01");
        Activity settings = settings();
        row(settings, "注销账号");
        Activity remove = Screens.next(settings);
        assertEquals(RemoveAccountActivity.class, remove.getClass());
        // The removal screen shows the notice text before anything is sent.
        assertTrue(text(remove, R.id.tv_content).contains("注销须知"));

        // The accept box must be checked; without it btn_next only toasts, as the last test shows.
        Screens.click(remove, R.id.cb_accept);
        Screens.click(remove, R.id.btn_next);

        assertEquals("您的注销申请已提交，请耐心等待", Screens.toast());
        assertFalse(DataManager.getInstance().isLoginState());
        // Deletion logs the user out and starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(remove).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void agreementPagesOpenFromSettingsAndTheLoginScreen() throws Exception {
        // Starts through AppStart.launch instead of Screens.main, so the app's own launch path
        // opens the main screen.
        MainActivity main = (MainActivity) AppStart.launch();
        main.btnnv_bottom.setSelectedItemId(R.id.nv_my);
        Screens.idle();
        Screens.click(main, R.id.iv_setting);
        Activity settings = Screens.next(main);
        row(settings, "用户协议");
        Activity page = Screens.next(settings);
        assertEquals(WebviewActivity.class, page.getClass());
        assertEquals("用户协议", text(page, R.id.tv_title));
        // Runs 20 ms of the main looper's posted work before the WebView is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // The page's WebView is the first child of ll_web.
        WebView web = (WebView) ((LinearLayout) page.findViewById(R.id.ll_web)).getChildAt(0);
        assertEquals("https://h5.example/agreement/user.html", shadowOf(web).getLastLoadedUrl());

        Screens.click(main, R.id.tv_user_name);
        Activity login = Screens.next(main);
        TextView read = login.findViewById(R.id.tv_read);
        // The agreement sentence holds clickable spans; index 1 is the privacy link, and its
        // intent carries the URL in request_url.
        ClickableSpan[] links = ((Spanned) read.getText()).getSpans(0, read.length(), ClickableSpan.class);
        links[1].onClick(read);
        Intent privacy = shadowOf(login).getNextStartedActivity();
        assertEquals("https://h5.example/agreement/privacy.html", privacy.getStringExtra("request_url"));
    }

    @Test
    public void settingsRowsNeedALoginAndTheirChecksHold() {
        Activity settings = Screens.open(SettingActivity.class, null);
        // Logged out, settings shows 用户未登录, and each gated row only toasts and starts nothing.
        assertNotNull(Screens.findText(settings.getWindow().getDecorView(), "用户未登录"));
        for (String label : new String[]{"绑定手机", "实名认证", "注销账号"}) {
            row(settings, label);
            assertEquals(label, "请先登录", Screens.toast());
            assertNull(label, shadowOf(settings).getNextStartedActivity());
        }
        // A failing version check shows the server's message.
        BoxServer.failPath("/box/version/update", 500, "服务器维护中");
        row(settings, "检查新版本");
        assertEquals("服务器维护中", Screens.toast());

        // Logging in while settings is open lets the same screen run the real-name checks.
        Screens.logIn("token-player01");
        row(settings, "实名认证");
        Screens.click(settings, R.id.btn_define);
        // The checks run in order: name, ID number present, then ID number format.
        assertEquals("请输入您的姓名", Screens.toast());
        type(settings, R.id.et_user_real_name, "李四");
        Screens.click(settings, R.id.btn_define);
        assertEquals("请输入您的身份证号", Screens.toast());
        type(settings, R.id.et_user_card_id, "12345");
        Screens.click(settings, R.id.btn_define);
        assertEquals("身份证号格式错误", Screens.toast());
        // The dialog stays open after a format error.
        assertNotNull(settings.getWindow().getDecorView().findViewById(R.id.et_user_real_name));

        Activity remove = Screens.open(RemoveAccountActivity.class, null);
        // Without the box checked the request is refused and the user stays logged in.
        Screens.click(remove, R.id.btn_next);
        assertEquals("请先勾选同意注销声明", Screens.toast());
        assertTrue(DataManager.getInstance().isLoginState());
    }

    // ---- helpers ----

    /** MainActivity on the My tab. */
    private static MainActivity myTab() {
        MainActivity main = Screens.main();
        // Selecting the nav item and then idling lets the My tab finish loading before tests click
        // into it.
        main.btnnv_bottom.setSelectedItemId(R.id.nv_my);
        Screens.idle();
        return main;
    }

    /** The profile, from the My tab's avatar. */
    private static Activity profile(MainActivity main) {
        Screens.click(main, R.id.iv_portrait);
        Activity profile = Screens.next(main);
        assertEquals(UserInfoManageActivity.class, profile.getClass());
        return profile;
    }

    /** Settings, from the My tab's settings icon. */
    private static Activity settings() {
        MainActivity main = myTab();
        Screens.click(main, R.id.iv_setting);
        Activity settings = Screens.next(main);
        assertEquals(SettingActivity.class, settings.getClass());
        return settings;
    }

    /** Clicks the list row that shows this text. */
    private static void row(Activity activity, String label) {
        View view = Screens.findText(activity.getWindow().getDecorView(), label);
        assertNotNull("no row " + label, view);
        // Walks up from the label's view to the direct child of the RecyclerView, the item view
        // that performClick targets.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Idling after each click lets responses arrive and opened dialogs appear before the next
        // step.
        Screens.idle();
    }

    /**
     * Looks the field up in the whole window, so it also finds EditTexts inside dialogs shown
     * there.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.getWindow().getDecorView().findViewById(id)).setText(text);
    }


    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip; this throws if nothing has been copied.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
