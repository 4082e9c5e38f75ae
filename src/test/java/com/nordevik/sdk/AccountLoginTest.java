package com.nordevik.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.nordevik.android.platform.MainActivity;
import com.nordevik.tools.HYGameMD5;
import com.nordevik.tools.HYGameWebApi;
import com.nordevik.tools.UserDBManager;
import com.nordevik.utils.HYGameConstants;
import com.nordevik.utils.HYGameUserInfo;
import com.nordevik.views.activitys.ContainerActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import standin.Host;
import standin.Server;

/** Init, register, quick, account and auto login, logout, role data and exit, from MainActivity as Unity drives it. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    private final Host host = new Host();

    @Before
    public void setUp() throws Exception {
        host.server = new Server();
    }

    @After
    public void tearDown() {
        host.server.stop();
    }

    private void start() throws Exception {
        host.launch(MainActivity.class, null);
        action("init");
        action("login");
    }

    /** The result codes the game got, in order. */
    private List<Integer> codes() {
        List<Integer> codes = new ArrayList<>();
        for (JSONObject answer : host.unity) {
            codes.add(answer.optInt("resultCode"));
        }
        return codes;
    }

    private void action(String id) throws Exception {
        host.command("{\"type\":\"action\",\"data\":{\"id\":\"" + id + "\"}}");
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    /** The text of the code's own toast (a dialog) that came up last. */
    private String lastToast() {
        Activity activity = host.top();
        int id = activity.getResources().getIdentifier("nordevik_toast_tv", "id", activity.getPackageName());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void registerRefusesANumericNameThenLogsTheNewAccountIn() throws Exception {
        start();
        assertTrue(host.top() instanceof ContainerActivity);
        host.command("tap nordevik_defaultlogin_tv_register");
        host.command("tap nordevik_account_register_bt_agree");
        String password = text("nordevik_account_register_et_pwd1");
        host.command("type nordevik_account_register_et_user 123456");
        host.command("tap nordevik_account_register_bt_register");
        assertEquals("账号不能为纯数字", lastToast());
        host.command("type nordevik_account_register_et_user player01");
        host.command("tap nordevik_account_register_bt_register");
        assertEquals(HYGameMD5.upperCaseMd5(password), host.server.hy.accounts.get("player01").password);
        assertEquals(List.of(1, 101), codes());
        assertTrue(host.server.events.stream().anyMatch(event -> event.startsWith("bi mode 0 reportEvent sdk_view {")));
        JSONObject user = host.unity.get(1).getJSONObject("data");
        assertEquals("jh_player01", user.getString("userName"));
        assertEquals(user.getString("uid") + "&2001&10001&juhe", user.getString("productCode"));
    }

    @Test
    public void savedAccountsLogInAutomaticallyOrSwitchToTheAccountScreen() throws Exception {
        start();
        host.command("tap nordevik_account_login_bt_agree");
        host.command("tap 快速游戏");
        String name = host.server.hy.accounts.keySet().iterator().next();
        host.command("{\"type\":\"action\",\"data\":{\"id\":\"login\"}} &");
        assertEquals("账号：" + name, text("nordevik_auto_login_account"));
        host.command("tap nordevik_auto_login_tv_switch");
        assertEquals(name, text("nordevik_defaultlogin_et_user"));
        host.command("tap nordevik_account_login_bt_agree");
        host.command("type nordevik_defaultlogin_et_pwd wrong-password");
        host.command("tap nordevik_defaultlogin_bt_login");
        assertEquals("账号或密码错误", lastToast());
        host.command("type nordevik_defaultlogin_et_pwd");
        host.command("tap nordevik_defaultlogin_bt_login");
        assertEquals("请输入密码", lastToast());
        assertEquals(List.of(1, 101), codes());
        host.command("type nordevik_defaultlogin_et_pwd " + UserDBManager.getInstance().getAllUserInfo().get(0).getPassword());
        host.command("tap nordevik_defaultlogin_bt_login");
        assertEquals(List.of(1, 101, 101), codes());
        action("logout");
        assertEquals(List.of(1, 101, 101, 102), codes());
        assertTrue(host.server.hy.tokens.isEmpty());
    }

    @Test
    public void roleDataReachesTheServersWithTheRoleLevel() throws Exception {
        start();
        host.command("tap nordevik_account_login_bt_agree");
        host.command("tap 快速游戏");
        host.command("setdata {\"data\":{\"id\":\"servername\",\"value\":\"S1\"}}");
        host.command("{\"type\":\"action\",\"data\":{\"id\":\"createrole\",\"rName\":\"Hero\",\"rId\":\"r1\",\"cTime\":\"1700000000\"}}");
        host.command("{\"type\":\"action\",\"data\":{\"id\":\"loginrole\",\"rName\":\"Hero\",\"rId\":\"r1\",\"rLevel\":1,\"cTime\":\"1700000000\",\"uTime\":\"1700000100\"}}");
        host.command("{\"type\":\"action\",\"data\":{\"id\":\"levelup\",\"rName\":\"Hero\",\"rId\":\"r1\",\"rLevel\":2,\"nTime\":1700000200}}");
        host.command("{\"type\":\"action\",\"data\":{\"id\":\"joinguild\",\"guildName\":\"G1\",\"joinGuildTime\":\"1700000300\"}}");
        List<String> roleEvents = new ArrayList<>();
        for (String event : host.server.events) {
            if (event.contains(" r1 ")) {
                roleEvents.add(event);
            }
        }
        Collections.sort(roleEvents);
        assertEquals(List.of("box role-login r1 Hero server S1",
                "hy data/create_role user 10001 role r1 Hero level 1 server S1",
                "hy data/level user 10001 role r1 Hero level 2 server S1",
                "hy data/login user 10001 role r1 Hero level 1 server S1",
                "juhe role createRole r1 Hero level 1 server S1",
                "juhe role roleEnterParty r1 Hero level 2 server S1",
                "juhe role roleLevelUp r1 Hero level 2 server S1",
                "juhe role roleLogin r1 Hero level 1 server S1"), roleEvents);
        action("exit");
        assertEquals("确认现在结束游戏吗？", ((TextView) host.topDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void theEmulatorCheckRefusesQuickGameAndRegisterOnAnEmulatorWhileTheServerTurnsItOn() throws Exception {
        host.server.hy.config.put("simulator_register", "1");
        ShadowBuild.setFingerprint("generic/sdk_gphone64_x86_64/emu64x:15");
        start();
        host.command("tap nordevik_account_login_bt_agree");
        host.command("tap 快速游戏");
        assertEquals("不支持在模拟器上登录或注册", lastToast());
        host.command("tap nordevik_defaultlogin_tv_register");
        host.command("tap nordevik_account_register_bt_agree");
        host.command("type nordevik_account_register_et_user player01");
        host.command("type nordevik_account_register_et_pwd1 secret1");
        host.command("type nordevik_account_register_et_pwd2 secret1");
        host.command("tap nordevik_account_register_bt_register");
        assertEquals("不支持在模拟器上登录或注册", lastToast());
        assertTrue(host.server.hy.accounts.isEmpty());
    }

    @Test
    public void anEmulatorPlaysWhileTheEmulatorCheckIsOffAndTheQuickAccountsPictureLandsInTheGallery() throws Exception {
        ShadowBuild.setFingerprint("generic/sdk_gphone64_x86_64/emu64x:15");
        start();
        host.command("tap nordevik_account_login_bt_agree");
        host.command("tap 快速游戏");
        assertEquals(List.of(1, 101), codes());
        String name = host.server.hy.accounts.keySet().iterator().next();
        String[] pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list();
        assertTrue(pictures != null && pictures.length == 1 && pictures[0].startsWith("nordevik_" + name + "_"));
    }

    @Test
    public void theAccountScreenComesUpWhenALogoCannotBeDownloaded() throws Exception {
        host.server.route("/hy/39login/images/x/1_03.png", (form, body) -> null);
        start();
        assertTrue(host.top() instanceof ContainerActivity);
    }

    @Test
    public void theConfigSwitchesShapeTheAccountScreen() throws Exception {
        host.server.hy.config.put("show_terms", "0").put("new_login_type", new JSONArray("[1]"));
        start();
        assertEquals(View.INVISIBLE, host.top().findViewById(host.top().getResources()
                .getIdentifier("nordevik_defaultlogin_rl6", "id", host.top().getPackageName())).getVisibility());
        host.command("tap 快速游戏");
        assertEquals(List.of(1, 101), codes());
    }

    @Test
    public void anAccountOnlyConfigStillShowsTheAccountScreen() throws Exception {
        host.server.hy.config.put("new_login_type", new JSONArray("[3]"));
        start();
        assertEquals("5.1.0", text("nordevik_defaultlogin_tv_version"));
    }

    @Test
    public void requestsAreSignedWithTheSecretAndTheSortedKeysAndValues() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("username", "u1");
        params.put("app_id", "1001");
        params.put("sign", "old");
        assertEquals(HYGameMD5.upperCaseMd5("nordevik-app-secretapp_id1001usernameu1"), HYGameWebApi.getInstance().getSign(activity, params));
    }

    @Test
    public void theSavedAccountLoggedInLastComesFirst() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        HYGameConstants.initFileRootPath(activity);
        UserDBManager.getInstance().init(activity);
        for (String name : new String[]{"first", "second", "first"}) {
            UserDBManager.getInstance().addNormalUserInfo(name, "pw", "0", "0", "0", "0");
            Thread.sleep(5);
        }
        List<HYGameUserInfo> saved = UserDBManager.getInstance().getAllUserInfo();
        Collections.sort(saved);
        assertEquals(List.of("first", "second"), List.of(saved.get(0).getUsername(), saved.get(1).getUsername()));
    }
}
