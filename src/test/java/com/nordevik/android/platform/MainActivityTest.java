package com.nordevik.android.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;

import androidx.core.app.ActivityCompat;

import com.nordevik.views.HYGameFloatDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;
import standin.Server;

/** MainActivity as Android starts it and Unity drives it through doAction / UnitySendMessage. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Host host = new Host();

    @Before
    public void setUp() throws Exception {
        host.launch(MainActivity.class, null);
    }

    @After
    public void tearDown() {
        host.server.stop();
    }

    private JSONObject action(String id) throws Exception {
        return action(host, id);
    }

    private JSONObject action(Host host, String id) throws Exception {
        host.unity.clear();
        host.command("{\"type\":\"action\",\"data\":{\"id\":\"" + id + "\"}}");
        assertEquals(1, host.unity.size());
        return host.unity.get(0);
    }

    @Test
    public void channelLabelAnswersTheChannelName() throws Exception {
        JSONObject answer = action("channelLabel");
        assertEquals(666, answer.getInt("resultCode"));
        assertEquals("NordeVik", answer.getJSONObject("data").getString("value"));
    }

    @Test
    public void openedFromTheBoxIsReportedBy39_667() throws Exception {
        assertEquals(false, action("39_667").getJSONObject("data").getBoolean("value"));
        Intent fromBox = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("from_box", true);
        host.running.get(0).controller.newIntent(fromBox);
        host.settle();
        JSONObject answer = action("39_667");
        assertEquals(667, answer.getInt("resultCode"));
        assertTrue(answer.getJSONObject("data").getBoolean("value"));
    }

    @Test
    public void initAnswersReadyOnceTheChannelIsInitialised() throws Exception {
        assertEquals(1, action("init").getInt("resultCode"));
    }

    @Test
    public void initAnswersNotReadyWhileTheServersCannotBeReached() throws Exception {
        Host down = new Host();
        down.server = new Server();
        down.server.stop();
        down.launch(MainActivity.class, null);
        assertEquals(2, action(down, "init").getInt("resultCode"));
    }

    @Test
    public void aPermissionTheGameAsksForLeavesTheSdkAndTheRoleDataAsTheyAre() throws Exception {
        host.command("setdata {\"data\":{\"id\":\"servername\",\"value\":\"S1\"}}");
        ActivityCompat.requestPermissions(host.top(), new String[]{Manifest.permission.RECORD_AUDIO}, 7);
        host.command("allow");
        assertEquals("S1", UserInfo.m_ServerName);
        assertEquals(1, host.server.events.stream().filter(event -> event.startsWith("juhe init")).count());
    }

    @Test
    public void linesThatAreNotKnownActionsAreIgnored() throws Exception {
        host.command("{\"type\":\"event\",\"data\":{\"id\":\"channelLabel\"}}");
        host.command("{\"type\":\"action\",\"data\":{\"id\":\"no_such_action\"}}");
        host.command("{\"type\":\"action\"");
        host.command("{\"type\":\"action\",\"data\":{}}");
        assertTrue(host.unity.isEmpty());
    }

    @Test
    public void floatBringsTheFloatWindowBackAfterALogout() throws Exception {
        host.command("{\"type\":\"action\",\"data\":{\"id\":\"login\"}}");
        host.command("tap nordevik_account_login_bt_agree");
        host.command("tap 快速游戏");
        assertEquals(102, action("logout").getInt("resultCode"));
        assertNull(host.topDialog());
        host.command("{\"type\":\"action\",\"data\":{\"id\":\"float\"}}");
        assertTrue(host.topDialog() instanceof HYGameFloatDialog);
    }
}
