package com.nordevik.android.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;

import com.alvarel.cloudphonetransmsg.QcpTransMsgSDK;
import com.alvarel.cloudphonetransmsg.TransConstants;
import com.baidu.cloud.service.IBaiduCloudAppChannel;
import com.nordevik.views.activitys.ContainerActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import standin.Host;
import standin.Server;
import standin.ShadowLocalSocket;
import standin.ShadowYunPayAssets;

/** The cloud-phone build (Yun_Pay_Open true) hands the pay URL to the cloud-phone host instead of opening the pay page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowLocalSocket.class, ShadowYunPayAssets.class})
public class CloudPhonePayTest {
    private final Host host = new Host();

    @Before
    public void setUp() throws Exception {
        System.setProperty("standin.yunPay", "true");
        host.out = new PrintStream(new ByteArrayOutputStream(), true, "UTF-8");
        host.server = new Server();
    }

    @After
    public void tearDown() {
        System.clearProperty("standin.yunPay");
        System.clearProperty("standin.cloudPhone");
        host.server.stop();
    }

    private void action(String id, String fields) throws Exception {
        host.command("{\"type\":\"action\",\"data\":{\"id\":\"" + id + "\"" + fields + "}}");
    }

    @Test
    public void payHandsTheStoreUrlToTheHostOverTheLocalSocketAndTheHostAcks() throws Exception {
        host.launch(MainActivity.class, null);
        action("login", "");
        host.command("tap nordevik_account_login_bt_agree");
        host.command("tap 快速游戏");
        host.command("setdata {\"data\":{\"id\":\"servername\",\"value\":\"S7\"}}");
        action("loginrole", ",\"rName\":\"Hero\",\"rId\":\"r1\",\"cTime\":\"1700000000\",\"uTime\":\"1700000100\"");
        action("pay", ",\"value\":{\"orderId\":\"cp1\",\"productName\":\"60 gold\",\"productId\":\"gold60\",\"productDes\":\"\",\"productNumber\":1,\"productPrice\":6}");

        List<String> got = host.cloudPhone.got;
        assertTrue(got.get(0).startsWith("100 {\"service\":\"com.belvano.az\",\"msg\":\"register\","));
        JSONObject data = null;
        for (String frame : got) {
            data = frame.startsWith("103 ") ? new JSONObject(frame.substring(4)) : data;
        }
        assertEquals("com.belvano.az", data.getString("service"));
        JSONObject pay = new JSONObject(data.getString("msg"));
        assertEquals("PAY", pay.getString("type"));
        assertEquals(host.server.url("/hy/store/index?orderId=HY200001"), pay.getString("data"));
        assertTrue(ShadowLog.getLogsForTag(TransConstants.TAG).stream().anyMatch(l -> l.msg.equals("gy onMsgSendSuccess")));
        assertFalse(host.top() instanceof ContainerActivity);
    }

    @Test
    public void withTheBaiduCloudServiceTheMessageGoesOverItsChannelInstead() throws Exception {
        System.setProperty("standin.cloudPhone", "baidu");
        Activity activity = host.launch(MainActivity.class, null);
        assertTrue(QcpTransMsgSDK.getInstance().init(activity));
        QcpTransMsgSDK.getInstance().sendMsg("http://store.example/index?orderId=HY1");
        host.settle();
        assertEquals(List.of("baidu {\"type\":\"PAY\",\"data\":\"http:\\/\\/store.example\\/index?orderId=HY1\"}"), host.cloudPhone.got);
    }

    @Test
    public void aMessageSentBeforeTheBaiduServiceConnectsGoesOutWhenItConnects() throws Exception {
        System.setProperty("standin.cloudPhone", "none");
        Activity activity = host.launch(MainActivity.class, null);
        List<ServiceConnection> bound = new ArrayList<>();
        assertTrue(QcpTransMsgSDK.getInstance().init(new ContextWrapper(activity) {
            @Override
            public boolean bindService(Intent service, ServiceConnection conn, int flags) {
                return bound.add(conn);
            }
        }));
        QcpTransMsgSDK.getInstance().sendMsg("http://store.example/index?orderId=HY1");
        host.settle();
        List<String> got = new ArrayList<>();
        bound.get(0).onServiceConnected(new ComponentName("com.baidu.cloud.service", "com.baidu.cloud.service.CloudGaming"),
                new IBaiduCloudAppChannel.Stub() {
                    @Override
                    public int sendCloudAppData(byte[] data) {
                        return got.add(new String(data)) ? 0 : 1;
                    }
                });
        assertEquals(List.of("{\"type\":\"PAY\",\"data\":\"http:\\/\\/store.example\\/index?orderId=HY1\"}"), got);
    }

    @Test
    public void withNoHostTheRelayFailsAndTheClientRetriesUntilAHostListens() throws Exception {
        System.setProperty("standin.cloudPhone", "none");
        Activity activity = host.launch(MainActivity.class, null);
        assertFalse(QcpTransMsgSDK.getInstance().init(activity));
        host.settle();
        host.cloudPhone.listen();
        for (long end = System.currentTimeMillis() + 5000; host.cloudPhone.got.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
        }
        assertTrue(host.cloudPhone.got.get(0).startsWith("100 {\"service\":\"com.belvano.az\",\"msg\":\"register\","));
    }
}
