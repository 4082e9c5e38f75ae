package com.nordevik.android.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.chuanglan.shanyan_sdk.PhoneInfoManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.Server;

/** WeChat, one-key carrier and box-app login: each from its screen, through the other app's answer, to resultCode 101. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
    private final ByteArrayOutputStream shown = new ByteArrayOutputStream();
    private final Host host = new Host();
    private final List<JSONObject> unity = host.unity;

    @After
    public void tearDown() {
        host.server.stop();
    }

    /** Starts the app with these init config switches and opens its login screen. */
    private void login(String... config) throws Exception {
        host.out = new PrintStream(shown, true, "UTF-8");
        host.server = new Server();
        for (int i = 0; i < config.length; i += 2) {
            host.server.hy.config.put(config[i], new JSONTokener(config[i + 1]).nextValue());
        }
        host.launch(MainActivity.class, null);
        host.command("{\"type\":\"action\",\"data\":{\"id\":\"init\"}}");
        host.command("{\"type\":\"action\",\"data\":{\"id\":\"login\"}}");
        unity.clear();
    }

    /** Asserts the start showed that since the last look. */
    private void assertShown(String part) throws Exception {
        String text = shown.toString("UTF-8");
        shown.reset();
        assertTrue(text, text.contains(part));
    }

    private void assertLoggedIn(String event) {
        assertEquals(1, unity.size());
        assertEquals(101, unity.get(0).optInt("resultCode"));
        assertTrue(host.server.events.toString(), host.server.events.stream().anyMatch(e -> e.startsWith(event)));
    }

    @Test
    public void wechatLoginSendsTheCodeWeChatGivesAndSaysWhenTheUserCancels() throws Exception {
        login("new_login_type", "[4]");
        host.command("tap nordevik_wechat_login_bt_agree");
        host.command("tap nordevik_wechat_login_bt_wechat");
        host.command("wechat cancel");
        assertShown("dialog> HYGameToast (gone) [微信登录失败：用户取消授权登录]");
        assertTrue(unity.isEmpty());

        host.command("tap nordevik_wechat_login_bt_wechat");
        host.command("wechat 071AbCwechat");
        assertLoggedIn("hy wx login 071AbCwechat -> user 10001 wx10001 (new)");
    }

    @Test
    public void carrierLoginShowsTheMaskedNumberAndLogsInWithTheCarrierToken() throws Exception {
        login("new_local_mobile_login", "true", "fast_login_type", "\"2\"");
        host.command("screen");
        assertShown("nordevik_cl_pns_login_tv_number  TextView  \"138****8000\"");
        host.command("tap nordevik_cl_pns_login_bt_agree");
        String phone = PhoneInfoManager.PHONE;
        PhoneInfoManager.PHONE = ""; // the SIM is gone: the carrier gives no token
        try {
            host.command("tap nordevik_cl_pns_login_bt_login");
        } finally {
            PhoneInfoManager.PHONE = phone;
        }
        assertShown("dialog> HYGameToast (gone) [no phone number]");
        assertTrue(unity.isEmpty());

        host.command("tap nordevik_cl_pns_login_bt_login");
        assertLoggedIn("hy cl login 13800138000 -> user 10001");
    }

    @Test
    public void boxLoginOpensTheBoxAppAndLogsInWithTheCodeItSendsBack() throws Exception {
        login("new_local_mobile_login", "true", "fast_login_type", "\"1\"");
        host.command("tap nordevik_box_login_bt_agree");
        host.command("tap nordevik_box_login_bt_login");
        assertEquals("com.sjbox.az://gameLogin?appid=2001", host.external.get(0).getDataString());
        host.command("box");
        assertShown("dialog> HYGameToast (gone) [");
        assertTrue(unity.isEmpty());

        host.command("tap nordevik_box_login_bt_login");
        host.command("box 6f1c2a 39001");
        assertLoggedIn("hy box login 39001 -> user 10001 box10001 (new)");
    }
}
