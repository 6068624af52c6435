/*
 * Opens WebviewActivity and ExplainActivity under Robolectric and checks what their web views load
 * and which links leave the app. A web page is reached either through the launch screen, via
 * AppStart, a click on its privacy link and the next started activity, or by intent extras.
 * webView() advances the main looper before taking the first child of ll_web. Link handling is
 * tested by calling the page's WebViewClient directly with hand-built requests: first while no app
 * can take the links, then after an Alipay handler and the Douyin package are registered.
 */
package com.valrevo.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valrevo.box.activity.ExplainActivity;
import com.valrevo.box.activity.WebviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Map;

import boxhost.AppStart;
import boxstub.BoxTestRunner;

/**
 * Web pages (WebviewActivity by URL, from the launch screen's privacy link, or by HTML, with its "sybox"
 * bridge), rule pages (ExplainActivity as text or web page, texts from /box/rule) and the app links that
 * WebViewHelper hands to other apps.
 */
@RunWith(BoxTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WebPagesTest {

    @Before
    public void server() {
        Screens.fresh();
    }

    @Test
    public void thePrivacyLinkOfTheFirstStartOpensItsPageWithTheBridge() throws Exception {
        WebviewActivity page = privacyPage();

        // The page title and the loaded URL both come from the privacy link, and the bridge object
        // under "sybox" is the activity itself, not a separate helper.
        assertEquals("隐私政策", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        WebView web = webView(page);
        assertEquals("https://h5.example/agreement/privacy.html", shadowOf(web).getLastLoadedUrl());
        assertSame(page, shadowOf(web).getJavascriptInterface("sybox"));
    }

    @Test
    public void anArticleIsShownFromItsHtml() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class);
        intent.putExtra("page_title", "开服活动");
        intent.putExtra("jump_page_string_data", "<p>充值返利</p>");
        WebviewActivity page = Screens.open(WebviewActivity.class, intent);

        WebView web = webView(page);
        // HTML passed in the extra goes through loadDataWithBaseURL, so no URL load is recorded at
        // all.
        assertEquals("<p>充值返利</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertNull(shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aRuleShowsAsTextOrAsAWebPage() {
        // Load type 1 shows the rule as text: the web container is hidden and the text view holds
        // the rule fetched for tryPlayIllustrate.
        ExplainActivity text = explain(1);
        assertEquals(View.GONE, text.findViewById(R.id.ll_web).getVisibility());
        assertTrue(((TextView) text.findViewById(R.id.tv_des_content)).getText().toString().contains("每项奖励只能领取一次"));

        // Load type 0 does the reverse: the text layout is hidden and the rule's HTML is loaded
        // into the web view.
        ExplainActivity web = explain(0);
        assertEquals(View.GONE, web.findViewById(R.id.cl_view).getVisibility());
        assertTrue(shadowOf(webView(web)).getLastLoadDataWithBaseURL().data.startsWith("<p>每个账号每款游戏限领一次"));
    }

    @Test
    public void payAndDouyinLinksGoToTheirAppsWhenInstalled() throws Exception {
        WebviewActivity page = privacyPage();
        WebView web = webView(page);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // A link with no app to handle it still returns true, so the web view never tries to load
        // the scheme itself; the user gets a toast instead.
        assertTrue(client.shouldOverrideUrlLoading(web, request("weixin://wap/pay?orderNo=SY1")));
        assertEquals("您未安装微信客户端，不能支付!", Screens.toast());
        String alipay = "alipays://platformapi/startApp?orderNo=SY1";
        assertTrue(client.shouldOverrideUrlLoading(web, request(alipay)));
        assertEquals("您未安装支付宝客户端，不能支付!", Screens.toast());
        String douyin = "https://www.iesdouyin.com/share/video/1";
        assertTrue(client.shouldOverrideUrlLoading(web, request(douyin)));
        assertEquals("未安装“抖音”", Screens.toast());
        // None of the three links started anything while no handler or package was present.
        assertNull(shadowOf(page).getNextStartedActivity());

        // The two apps are found in different ways: Alipay through an activity that resolves its
        // VIEW intent, Douyin through an installed package with that name.
        install("com.eg.android.AlipayGphone", new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")));
        PackageInfo aweme = new PackageInfo();
        aweme.packageName = "com.ss.android.ugc.aweme";
        shadowOf(page.getPackageManager()).installPackage(aweme);
        // Once each app is present, its link is handed over unchanged as a VIEW intent, query
        // string included.
        for (String url : new String[]{alipay, douyin}) {
            assertTrue(client.shouldOverrideUrlLoading(web, request(url)));
            Intent started = shadowOf(page).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(url, started.getDataString());
        }
        // An ordinary https page returns false, so the web view loads it in place.
        assertFalse(client.shouldOverrideUrlLoading(web, request("https://h5.example/agreement/user.html")));
    }

    /** The privacy policy linked from the consent dialog of the first start. */
    private static WebviewActivity privacyPage() throws Exception {
        Activity splash = AppStart.start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        Screens.click(splash, R.id.tv_privacy);
        // The activity started by the privacy click, taken from the splash screen's shadow.
        return (WebviewActivity) Screens.next(splash);
    }

    /** The rule page as the app's screens open it (title, rule key, load type). */
    private static ExplainActivity explain(int loadType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExplainActivity.class);
        intent.putExtra("explain_title", "试玩说明");
        intent.putExtra("explain_rule_key", "tryPlayIllustrate");
        // 1 selects the text form and 0 the web form, as shown by aRuleShowsAsTextOrAsAWebPage.
        intent.putExtra("explain_load_type", loadType);
        return Screens.open(ExplainActivity.class, intent);
    }

    /** The web view that WebViewHelper has put into ll_web (WebviewActivity adds it 15 ms after start). */
    private static WebView webView(Activity activity) {
        // Without this advance ll_web has no child yet, getChildAt(0) returns null and later calls
        // on the result fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15));
        return (WebView) ((ViewGroup) activity.findViewById(R.id.ll_web)).getChildAt(0);
    }

    private static void install(String packageName, Intent intent) {
        // The ResolveInfo names a concrete activity in the package, so a lookup for this intent
        // finds an app that can take it.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private static WebResourceRequest request(String url) {
        // Apart from getUrl, every field is fixed (a main-frame GET with a gesture, no redirect,
        // no headers), so calls differ only in their URL.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }
}
