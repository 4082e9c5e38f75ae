package com.nordevik.android.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortalor.NortaLorImp;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;

/** The bi_* commands: reports to the BI server stand-in, which refuses a body whose CRC32 does not match it. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private final List<String> unity = new ArrayList<>();
    private final Host host = new Host();

    @Before
    public void setUp() throws Exception {
        NortaLorImp.imp = null;
        UnityPlayer.receiver = (go, method, msg) -> unity.add(msg);
        host.launch(MainActivity.class, null);
        host.command("{\"type\":\"action\",\"data\":{\"id\":\"init\"}}");
    }

    @After
    public void tearDown() {
        host.server.stop();
    }

    private void action(String id, String fields) throws Exception {
        host.command("{\"type\":\"action\",\"data\":{\"id\":\"" + id + "\"" + fields + "}}");
    }

    /** What the BI server took since the last call, as "type eventName" then the data; asserts none was refused. */
    private List<Object[]> reports() throws Exception {
        List<Object[]> got = new ArrayList<>();
        for (String e : host.server.events) {
            assertFalse(e, e.startsWith("bi refused"));
            if (e.startsWith("bi mode 0 ")) {
                int brace = e.indexOf('{');
                got.add(new Object[]{e.substring(10, brace - 1), new JSONObject(e.substring(brace))});
            }
        }
        host.server.events.clear();
        return got;
    }

    @Test
    public void biCommandsReportUserAndEventsWithSuperAndPresetProperties() throws Exception {
        action("bi_setSuperProperty", ",\"lang\":\"CH\"");
        action("bi_setUserProperty", ",\"zl_uid\":\"1218\",\"zl_role_name\":\"安娜\"");
        action("bi_event", ",\"shop_open\":{\"page\":\"main\"},\"battle_win\":{\"stage\":\"2-1\"}");
        unity.clear();
        action("iddevice", "");
        JSONObject answer = new JSONObject(unity.get(0));
        assertEquals(1104, answer.getInt("resultCode"));
        String deviceId = answer.getJSONObject("data").getString("zl_device_id");

        List<Object[]> got = reports();
        assertEquals(3, got.size());
        assertEquals("reportUser 用户属性", got.get(0)[0]);
        JSONObject user = (JSONObject) got.get(0)[1];
        assertEquals("userSet", user.getString("#action_type"));
        assertEquals(deviceId, user.getString("zl_distinct_id"));
        assertEquals("{\"lang\":\"CH\",\"zl_uid\":\"1218\",\"zl_role_name\":\"安娜\"}", user.getJSONObject("properties").toString());
        assertEquals("reportEvent shop_open", got.get(1)[0]);
        assertEquals("reportEvent battle_win", got.get(2)[0]);
        JSONObject event = (JSONObject) got.get(2)[1];
        assertEquals("2-1", event.getString("stage"));
        assertEquals("CH", event.getString("lang"));
        assertEquals(deviceId, event.getString("zl_device_id"));
        assertEquals("com.belvano.az", event.getString("zl_bundle_id"));
        assertEquals("1.0.4", event.getString("zl_lib_version"));
        assertEquals(24, event.length());
    }

    @Test
    public void superPropertiesMergeAndAreClearedOnlyByAnotherRole() throws Exception {
        String role = ",\"rName\":\"Ann\",\"cTime\":\"1\",\"uTime\":\"2\",\"rId\":";
        action("bi_setSuperProperty", ",\"lang\":\"CH\",\"vip\":\"1\"");
        action("loginrole", role + "\"r1\"");
        action("bi_setSuperProperty", ",\"lang\":\"EN\"");
        action("loginrole", role + "\"r1\"");
        action("bi_event", ",\"a\":{}");
        JSONObject event = (JSONObject) reports().get(0)[1];
        assertEquals("EN", event.getString("lang"));
        assertEquals("1", event.getString("vip"));
        assertEquals("r1", event.getString("role_id"));

        action("loginrole", role + "\"r2\"");
        action("bi_event", ",\"b\":{}");
        event = (JSONObject) reports().get(0)[1];
        assertTrue(!event.has("lang") && !event.has("vip"));
        assertEquals("r2", event.getString("role_id"));
    }

    @Test
    public void superPropertiesAndRoleStayWhenTheSameAccountLogsInAgain() throws Exception {
        action("login", "");
        host.command("tap nordevik_account_login_bt_agree");
        host.command("tap 快速游戏");
        action("bi_setSuperProperty", ",\"lang\":\"CH\"");
        action("loginrole", ",\"rName\":\"Ann\",\"cTime\":\"1\",\"uTime\":\"2\",\"rId\":\"r1\"");
        action("logout", "");
        action("login", "");
        host.command("tap nordevik_account_login_bt_agree");
        host.command("tap nordevik_defaultlogin_bt_login");
        reports();
        action("bi_event", ",\"a\":{}");
        JSONObject event = (JSONObject) reports().get(0)[1];
        assertEquals("880001", event.getString("account_id"));
        assertEquals("CH", event.getString("lang"));
        assertEquals("r1", event.getString("role_id"));
    }
}
