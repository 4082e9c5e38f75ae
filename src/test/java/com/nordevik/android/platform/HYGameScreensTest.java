package com.nordevik.android.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordevik.ctrls.HYGamePolicyController;
import com.nordevik.views.HYGameAgeTipsIcon;
import com.nordevik.views.HYGameFindPwdView;
import com.nordevik.views.HYGameFloatDialog;
import com.nordevik.views.HYGameUserCenterView;
import com.nordevik.views.HYGamePrivacyTipsDialog;
import com.nordevik.views.activitys.ContainerActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.Server;

/** The HYGame screens besides login, each from the game's doAction with the server stand-ins switched as the job needs. */
@RunWith(RobolectricTestRunner.class)
public class HYGameScreensTest {
    private final ByteArrayOutputStream seen = new ByteArrayOutputStream();
    private final Host host = new Host();
    private final List<JSONObject> unity = host.unity;

    @Before
    public void setUp() throws Exception {
        host.out = new PrintStream(seen, true, "UTF-8");
        host.server = new Server();
    }

    @After
    public void tearDown() {
        host.server.stop();
    }

    private void action(String id, String fields) throws Exception {
        host.command("{\"type\":\"action\",\"data\":{\"id\":\"" + id + "\"" + fields + "}}");
    }

    private String seen() throws Exception {
        return seen.toString("UTF-8");
    }

    private int lastResultCode() throws Exception {
        return unity.get(unity.size() - 1).getInt("resultCode");
    }

    private static final String pay = ",\"value\":{\"orderId\":\"cp1\",\"productName\":\"60 gold\",\"productId\":\"gold60\",\"productDes\":\"\",\"productNumber\":1,\"productPrice\":6}";

    private int functionCode() {
        return host.top().getIntent().getIntExtra("FUNCTION_CODE", 0);
    }

    private String pageUrl(String webViewId) {
        return ((WebView) host.find(webViewId)).getUrl();
    }

    private boolean ageTipsShowing() {
        return host.dialogs().stream().anyMatch(d -> d instanceof HYGameAgeTipsIcon);
    }

    /** Launches the app and logs in a new account with quick login on the account screen. */
    private void launchAndLogIn() throws Exception {
        host.launch(MainActivity.class, null);
        action("login", "");
        host.command("tap nordevik_account_login_bt_agree");
        host.command("tap 快速游戏");
    }

    @Test
    public void realNameIsAskedAtLoginWhenSwitchedOnAndTheLoginCompletesOnceVerified() throws Exception {
        host.server.realName = true;
        launchAndLogIn();
        assertTrue(unity.isEmpty());
        assertEquals(8, functionCode());
        assertEquals("根据国家规定，游戏用户需要进行实名认证", ((TextView) host.find("nordevik_smrz_tv_msg")).getText().toString());
        host.command("type nordevik_smrz_et_name 张三");
        host.command("type nordevik_smrz_et_numbers 11010519491231002");
        host.command("tap nordevik_smrz_bt_confirm");
        assertTrue(seen().contains("[身份证号码输入有误！]"));
        host.command("type nordevik_smrz_et_numbers 110105194912310021");
        host.command("tap nordevik_smrz_bt_confirm");
        assertTrue(seen().contains("[身份证号码不正确]"));
        assertTrue(unity.isEmpty());
        host.command("type nordevik_smrz_et_numbers 11010519491231002X");
        host.command("tap nordevik_smrz_bt_confirm");
        assertEquals(101, lastResultCode());
        assertTrue(host.server.events.contains("hy identity user 10001 张三"));
        assertFalse(host.top() instanceof ContainerActivity);
    }

    @Test
    public void payEndsUnpaidUntilTheChannelNotifiesThePaymentThenAnswers201() throws Exception {
        launchAndLogIn();
        action("pay", pay);
        assertTrue(seen().contains("toast> 角色id不能为空"));
        host.command("setdata {\"data\":{\"id\":\"servername\",\"value\":\"S7\"}}");
        action("loginrole", ",\"rName\":\"Hero\",\"rId\":\"r1\",\"cTime\":\"1700000000\",\"uTime\":\"1700000100\"");
        action("pay", pay);
        assertEquals(7, functionCode());
        assertTrue(pageUrl("nordevik_function_webview").endsWith("/hy/store/index?orderId=HY200001"));
        host.command("tap nordevik_function_bt_close");
        assertTrue(seen().contains("toast> 订单未支付"));
        assertFalse(host.top() instanceof ContainerActivity);
        assertEquals(101, lastResultCode());

        action("pay", pay);
        new URL(host.server.url("/hy/pay/notify?order_id=HY200002")).openStream().close();
        host.command("js closeWebView {}");
        assertEquals(201, lastResultCode());
        assertTrue(seen().contains("toast> 支付成功"));
    }

    @Test
    public void aWeChatPayLinkWithoutWeChatOffersItsInstallOverTheKeptPayPage() throws Exception {
        launchAndLogIn();
        host.command("setdata {\"data\":{\"id\":\"servername\",\"value\":\"S7\"}}");
        action("loginrole", ",\"rName\":\"Hero\",\"rId\":\"r1\",\"cTime\":\"1700000000\",\"uTime\":\"1700000100\"");
        action("pay", pay);
        shadowOf(host.top().getPackageManager()).removePackage("com.tencent.mm");
        WebView page = (WebView) host.find("nordevik_function_webview");
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://wap/pay?prepayid=wx1"));
        host.command("tap 立即安装");
        assertEquals("https://weixin.qq.com", host.external.get(host.external.size() - 1).getDataString());
    }

    @Test
    public void theUserCenterPageCallsServiceFromItsBridgeThreadAndOpensOtherSitesInTheBrowser() throws Exception {
        launchAndLogIn();
        action("forum", "");
        WebView page = (WebView) host.find("nordevik_user_center_webview");
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, host.server.url("/uc/#/gift")));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://news.example/a"));
        assertEquals("https://news.example/a", shadowOf(host.top()).getNextStartedActivity().getDataString());
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mqqwpa://im/chat?chat_type=wpa&uin=10001"));
        // the page's calls come on the WebView's own bridge thread
        Thread bridge = new Thread(() -> ((HYGameUserCenterView) shadowOf(page).getJavascriptInterface("android")).startCallPhone("{\"phone\":\"4001234567\"}"));
        bridge.start();
        bridge.join();
        host.settle();
        host.command("tap 确定");
        host.command("allow");
        assertEquals("tel:4001234567", host.external.get(host.external.size() - 1).getDataString());
    }

    @Test
    public void theFloatIconsSecondTapOpensTheUserCenterWhosePageLogsOut() throws Exception {
        launchAndLogIn();
        assertTrue(host.topDialog() instanceof HYGameFloatDialog);
        host.command("tap nordevik_floatButton");
        host.command("tap nordevik_floatButton");
        assertEquals(6, functionCode());
        String token = host.server.hy.tokens.keySet().iterator().next();
        assertTrue(pageUrl("nordevik_user_center_webview").startsWith(host.server.url("/uc/#?access_token=" + token + "&")));
        host.command("js close x");
        assertFalse(host.top() instanceof ContainerActivity);

        action("forum", "");
        assertTrue(pageUrl("nordevik_user_center_webview").contains("&open=1&"));
        host.command("js logout x");
        assertEquals(102, lastResultCode());
        assertFalse(host.top() instanceof ContainerActivity);
        assertNull(host.topDialog());
    }

    @Test
    public void theTermsAlertAsksForConsentAndTheConsentIsKeptUntilLogout() throws Exception {
        host.server.hy.config.put("is_alert_terms", true);
        host.launch(MainActivity.class, null);
        action("login", "");
        host.command("tap nordevik_account_login_tv_agree2");
        assertEquals(3, functionCode());
        assertEquals(host.server.url("/pages/agreement"), pageUrl("nordevik_argeement_webview"));
        host.command("tap nordevik_argeement_close");
        host.command("tap 快速游戏");
        assertTrue(host.topDialog() instanceof HYGamePrivacyTipsDialog);
        host.command("tap nordevik_privacy_tips_refuse");
        assertFalse(host.topDialog() instanceof HYGamePrivacyTipsDialog);
        host.command("tap 快速游戏");
        host.command("tap nordevik_privacy_tips_agree");
        assertTrue(unity.isEmpty());
        host.command("tap 快速游戏");
        assertEquals(101, lastResultCode());
        assertTrue(HYGamePolicyController.instance().getPolicyStatus(host.top()));
        action("logout", "");
        assertFalse(HYGamePolicyController.instance().getPolicyStatus(host.top()));
    }

    @Test
    public void theAgeTipsIconShowsTheInitInfoImageOpensItsPageAndFollows39_669() throws Exception {
        host.launch(MainActivity.class, null);
        action("login", "");
        ImageView icon = (ImageView) host.find("nordevik_age_tips_iv");
        assertTrue(((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() > 1);
        host.command("tap nordevik_age_tips_iv");
        assertEquals(11, functionCode());
        assertEquals(host.server.url("/pages/age_tips"), pageUrl("nordevik_age_fit_webview"));
        host.command("tap nordevik_age_fit_close");
        host.command("tap nordevik_account_login_bt_agree");
        host.command("tap 快速游戏");
        assertFalse(ageTipsShowing());

        action("39_669", ",\"show\":\"1\"");
        assertEquals(668, lastResultCode());
        assertTrue(ageTipsShowing());
        action("39_669", "");
        assertFalse(ageTipsShowing());
    }

    @Test
    public void anOfferedUpdateHoldsInitOnItsScreenWhichOpensTheDownload() throws Exception {
        host.server.hy.update = new JSONObject().put("title", "新版本 1.1").put("content", "修复问题").put("update_url", "https://dl.example/s.apk");
        host.launch(MainActivity.class, null);
        action("init", "");
        assertEquals(2, lastResultCode());
        assertEquals(16, functionCode());
        host.command("back");
        assertEquals(16, functionCode());
        host.command("tap nordevik_update_submit_bt");
        Intent view = shadowOf(host.top()).getNextStartedActivity();
        assertEquals("https://dl.example/s.apk", view.getDataString());
        assertEquals(1, unity.size());
    }

    @Test
    public void theFindPasswordPageDialsOnlyThroughTheDialerOrItsOwnConfirmDialog() throws Exception {
        host.launch(MainActivity.class, null);
        host.top().startActivity(new Intent(host.top(), ContainerActivity.class).putExtra("FUNCTION_CODE", 5));
        host.settle();
        WebView page = (WebView) host.find("nordevik_find_pwd_webview");
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:4001234567");
        assertEquals(Intent.ACTION_DIAL, shadowOf(host.top()).getNextStartedActivity().getAction());
        HYGameFindPwdView bridge = (HYGameFindPwdView) shadowOf(page).getJavascriptInterface("android");
        FutureTask<?> call = new FutureTask<>(() -> bridge.startCallPhone("{\"phone\":\"4001234567\"}"), null);
        new Thread(call).start(); // the page calls the bridge on the WebView's own thread
        call.get();
        host.settle();
        assertEquals("即将拨打客服电话:4001234567", ((TextView) host.topDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void openGalleryAnswersThePickedPicturesPath() throws Exception {
        host.launch(MainActivity.class, null);
        action("OpenGallery", "");
        JSONObject answer = unity.get(0);
        assertEquals(5001, answer.getInt("resultCode"));
        assertTrue(answer.getJSONObject("data").getString("imagePath").endsWith("/DCIM/IMG_0001.png"));
    }
}
