package com.nordevik.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.nordevik.android.platform.MainActivity;
import com.nordevik.tools.UserDBManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.HyRoutes;
import standin.Server;

/** The screens that work with codes sent by SMS / e-mail: phone login (FUNCTION_CODE 4), find password (12-15), device check (10). */
@RunWith(RobolectricTestRunner.class)
public class CodeScreensTest {
    private final Host host = new Host();
    private final List<JSONObject> unity = host.unity;
    private final ByteArrayOutputStream said = new ByteArrayOutputStream();

    @Before
    public void setUp() throws Exception {
        host.out = new PrintStream(said, true, "UTF-8");
        host.server = new Server();
    }

    @After
    public void tearDown() {
        host.server.stop();
    }

    /** Launches the game (which inits) and opens the account screen. */
    private void toLoginScreen() throws Exception {
        host.launch(MainActivity.class, null);
        run("{\"type\":\"action\",\"data\":{\"id\":\"init\"}}", "{\"type\":\"action\",\"data\":{\"id\":\"login\"}}");
    }

    private void run(String... lines) throws Exception {
        for (String line : lines) {
            String[] words = line.replace("{code}", lastCode()).split(" ", 3);
            if (words[0].equals("type")) {
                ((TextView) host.find(words[1])).setText(words[2]); // typing starts nothing to wait for
            } else {
                host.command(line);
            }
        }
    }

    private String lastCode() {
        String code = "";
        for (String e : host.server.events) {
            code = e.startsWith("hy code to ") ? e.substring(e.indexOf(": ") + 2) : code;
        }
        return code;
    }

    /** True if the app showed that text (toast, dialog) since the last call. */
    private boolean said(String text) throws Exception {
        boolean was = said.toString("UTF-8").contains(text);
        said.reset();
        return was;
    }

    private HyRoutes.Account account(String name, String password, String phone) {
        HyRoutes.Account account = new HyRoutes.Account("20001", name, Server.md5(password).toUpperCase());
        account.phone = phone;
        host.server.hy.accounts.put(name, account);
        return account;
    }

    private void loginWith(String name, String password) throws Exception {
        run("type nordevik_defaultlogin_et_user " + name, "type nordevik_defaultlogin_et_pwd " + password,
                "tap nordevik_defaultlogin_bt_login");
    }

    private boolean loggedIn() {
        return !unity.isEmpty() && unity.get(unity.size() - 1).optInt("resultCode") == 101;
    }

    private boolean visible(String id) {
        return host.top().findViewById(host.top().getResources().getIdentifier(id, "id", host.top().getPackageName())).getVisibility() == View.VISIBLE;
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    @Test
    public void aNewPhoneLogsInWithItsSmsCodeAndGetsAnAccountWhosePasswordIsSaved() throws Exception {
        toLoginScreen();
        run("tap 手机登录", "tap nordevik_phone_login_by_code_bt_agree", "type nordevik_phone_login_by_code_et_phone 13800138000",
                "tap nordevik_phone_login_by_code_bt_getCode", "type nordevik_phone_login_et_code {code}",
                "tap nordevik_phone_login_by_code_bt_login");
        assertTrue(loggedIn());
        HyRoutes.Account account = host.server.hy.byPhone("13800138000");
        String saved = UserDBManager.getInstance().getAllUserInfo().get(0).getPassword();
        assertEquals(account.password, Server.md5(saved).toUpperCase());
    }

    @Test
    public void aPhoneOnlyConfigStillOpensThePhoneScreen() throws Exception {
        host.server.hy.config.put("new_login_type", new JSONArray("[2]"));
        toLoginScreen();
        run("tap 手机登录");
        assertTrue(visible("nordevik_phone_login_by_code_bt_getCode"));
    }

    @Test
    public void phoneCodeNeedsAWellFormedPhoneThePictureWhenTheServerAsksAndTheRightCode() throws Exception {
        host.server.hy.config.put("is_captcha", true);
        toLoginScreen();
        run("tap 手机登录", "tap nordevik_phone_login_by_code_bt_agree", "type nordevik_phone_login_by_code_et_phone 1380013800",
                "tap nordevik_phone_login_by_code_bt_getCode");
        assertTrue(said("手机号格式不正确"));
        run("type nordevik_phone_login_by_code_et_phone 13800138000", "tap nordevik_phone_login_by_code_bt_getCode");
        assertTrue(visible("nordevik_phone_login_rl_pic_code"));
        assertEquals("", lastCode());
        String picture = host.server.hy.captchas.values().iterator().next();
        run("type nordevik_phone_login_picrl_et_code " + picture, "tap nordevik_phone_login_picrl_submit",
                "type nordevik_phone_login_et_code 000000", "tap nordevik_phone_login_by_code_bt_login");
        assertFalse(visible("nordevik_phone_login_rl_pic_code"));
        assertFalse(lastCode().isEmpty());
        assertTrue(said("验证码错误"));
        assertFalse(loggedIn());
    }

    @Test
    public void aPasswordFoundByPhoneLogsIn() throws Exception {
        account("nv100001", "oldpass1", "13900139000");
        toLoginScreen();
        run("tap nordevik_account_login_bt_agree", "tap nordevik_defaultlogin_tv_forgetpwd", "tap nordevik_findpwd_methods_tv_phone",
                "type nordevik_findpwd_byphone_et_phone 13900139000", "tap nordevik_findpwd_byphone_bt_getCode",
                "type nordevik_findpwd_byphone_et_code {code}", "type nordevik_findpwd_byphone_et_pwd1 newpass1",
                "type nordevik_findpwd_byphone_et_pwd2 newpass1", "tap nordevik_findpwd_byphone_bt_confirm");
        assertTrue(said("密码已重置"));
        loginWith("nv100001", "newpass1");
        assertTrue(loggedIn());
    }

    @Test
    public void findByEmailNeedsABoundEmailAndTheCodeSentToIt() throws Exception {
        HyRoutes.Account account = account("nv100001", "oldpass1", "");
        account.email = "me@example.com";
        toLoginScreen();
        run("tap nordevik_defaultlogin_tv_forgetpwd", "tap nordevik_findpwd_methods_tv_email",
                "type nordevik_findpwd_byemail_et_email other@example.com", "tap nordevik_findpwd_byemail_bt_getCode");
        assertTrue(said("该邮箱未绑定账号"));
        run("type nordevik_findpwd_byemail_et_email me@example.com", "tap nordevik_findpwd_byemail_bt_getCode",
                "type nordevik_findpwd_byemail_et_code 000000", "type nordevik_findpwd_byemail_et_pwd1 newpass1",
                "type nordevik_findpwd_byemail_et_pwd2 newpass1", "tap nordevik_findpwd_byemail_bt_confirm");
        assertTrue(said("验证码错误"));
        assertEquals(Server.md5("oldpass1").toUpperCase(), account.password);
        run("type nordevik_findpwd_byemail_et_code {code}", "tap nordevik_findpwd_byemail_bt_confirm");
        assertEquals(Server.md5("newpass1").toUpperCase(), account.password);
    }

    @Test
    public void theFirstLoginOnThisDeviceIsCheckedByACodeToTheBoundPhone() throws Exception {
        host.server.hy.config.put("devicelogin", "1");
        account("nv100001", "oldpass1", "13900139000");
        toLoginScreen();
        run("tap nordevik_account_login_bt_agree");
        loginWith("nv100001", "oldpass1");
        assertEquals("您正在新设备上登录，验证码将发送到手机139xxxx9000", text("nordevik_deviceverification_tv1"));
        run("tap nordevik_device_verification_bt_getCode", "type nordevik_device_verification_et_code {code}",
                "tap nordevik_device_verification_bt_confirm");
        assertTrue(loggedIn());
    }

    @Test
    public void theDeviceCheckGivesThreeTriesAndAnAccountWithoutPhoneOnlyAWarning() throws Exception {
        host.server.hy.config.put("devicelogin", "1");
        account("nv100001", "oldpass1", "13900139000");
        account("nv100002", "oldpass2", "");
        toLoginScreen();
        run("tap nordevik_account_login_bt_agree");
        loginWith("nv100001", "oldpass1");
        run("tap nordevik_device_verification_bt_getCode", "type nordevik_device_verification_et_code 000000");
        for (int tries = 2; tries >= 0; tries--) {
            run("tap nordevik_device_verification_bt_confirm");
            assertEquals("验证码错误，还可以尝试" + tries + "次", text("nordevik_deviceverification_tv2"));
        }
        run("type nordevik_device_verification_et_code {code}", "tap nordevik_device_verification_bt_confirm");
        assertTrue(said("验证次数已用完"));
        assertFalse(loggedIn());

        run("tap nordevik_deviceverification_bt_back");
        loginWith("nv100002", "oldpass2");
        assertTrue(said("账号未绑定手机"));
        assertTrue(loggedIn());
    }
}
