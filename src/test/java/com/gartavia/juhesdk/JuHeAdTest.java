package com.gartavia.juhesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.gartavia.callback.OnLoginCallBack;
import com.gartavia.models.JuHeAdCtrl;
import com.gartavia.oaid.JuHeSdkOaidHelper;
import com.gartavia.oaid.JuHeSdkOaidImp_Oaid;
import com.gartavia.utils.ChannelUserInfo;
import com.gartavia.utils.JuHeSHA256;
import com.gartavia.utils.JuHeUserInfo;
import com.nordevik.android.platform.MainActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AdRoutes;
import standin.Host;

/** JuHe ad attribution: reports to the ad server stand-in, the ad-package update dialog. */
@RunWith(RobolectricTestRunner.class)
public class JuHeAdTest {
    private final Host host = new Host();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = (MainActivity) host.launch(MainActivity.class, null);
    }

    @After
    public void tearDown() {
        host.server.stop();
    }

    private long count(String prefix) {
        return host.server.events.stream().filter(e -> e.startsWith(prefix)).count();
    }

    private String last(String prefix) {
        String found = null;
        for (String e : host.server.events) {
            found = e.startsWith(prefix) ? e : found;
        }
        return found;
    }

    private void channelLogin(String channelUser) throws Exception {
        ChannelUserInfo user = new ChannelUserInfo();
        user.setChannel_userid(channelUser);
        user.setChannel_username("name_" + channelUser);
        JuHeSdk.getInstance().onLoginSuccess(user);
        host.settle();
    }

    @Test
    public void initLoginRoleLoginAndLevelUpAreReported() throws Exception {
        assertTrue(last("ad do=active").contains(" gid=5001 ") && last("ad do=active").contains(" oaid=" + MdidSdkHelper.deviceOaid + " "));
        // the HY login screens do not answer yet: the channel login arrives through JuHeSdk's channel-login callback
        JuHeSdk.getInstance().doJuHeLogin(new OnLoginCallBack() {
            public void onLoginSuccess(JuHeUserInfo userInfo) { }
            public void onLoginFailed(String code, String message, String desInfo) { }
            public void onLogoutSuccess(String message) { }
        });
        channelLogin("c1");
        assertTrue(last("ad do=reg").contains(" user_name=880001 "));
        channelLogin("c1");
        assertEquals(1, count("ad do=reg"));
        host.command("setdata {\"data\":{\"id\":\"servername\",\"value\":\"S1\"}}");
        host.command("setdata {\"data\":{\"id\":\"serverid\",\"value\":\"7\"}}");
        host.command("{\"type\":\"action\",\"data\":{\"id\":\"loginrole\",\"rName\":\"Hero\",\"rId\":\"r1\",\"rLevel\":3,\"cTime\":\"1700000000\",\"uTime\":\"1700000100\"}}");
        assertTrue(last("ad do=login").contains(" user_name=880001 server_id=7 role_id=r1 "));
        host.command("setdata {\"data\":{\"id\":\"level\",\"value\":\"4\"}}");
        host.command("{\"type\":\"action\",\"data\":{\"id\":\"levelup\",\"rName\":\"Hero\",\"rId\":\"r1\",\"nTime\":1700000200}}");
        assertTrue(last("ad do=update_level").contains(" server_id=7 user_name=880001 level=4 role_id=r1 "));
    }

    @Test
    public void aNewerAdPackageIsOfferedInADialogThatOpensItsDownload() throws Exception {
        assertNull(host.topDialog());
        AdRoutes.offeredVersion = 2;
        main.Init();
        host.settle();
        AlertDialog dialog = (AlertDialog) host.topDialog();
        assertEquals("检查到有新的版本，请先更新版本！", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(host.server.url("/ad/download/0/2.apk"), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void installIsReportedOnlyAtTheFirstOpenOfEachAdGame() throws Exception {
        main.Init();
        host.settle();
        assertEquals(1, count("ad do=active"));
        try {
            JuHeAdCtrl.instance().setAdParams(main, "7001", null);
            main.Init();
            host.settle();
            main.Init();
            host.settle();
        } finally {
            JuHeAdCtrl.instance().setAdParams(main, null, null);
        }
        assertEquals(2, count("ad do=active"));
        assertTrue(last("ad do=active").contains(" gid=7001 "));
    }

    @Test
    public void aLimitedDeviceThatCannotAskForTheOaidAnswersAnEmptyOne() throws Exception {
        JuHeSdkOaidImp_Oaid imp = new JuHeSdkOaidImp_Oaid();
        Field helper = JuHeSdkOaidImp_Oaid.class.getDeclaredField("oaidHelper");
        helper.setAccessible(true);
        helper.set(imp, new JuHeSdkOaidHelper(null, "msaoaidsec") {
            @Override public boolean getIsLimited() { return true; }
            @Override public boolean getIsSupportRequestOAIDPermission() { return false; }
        });
        List<String> got = new ArrayList<>();
        imp.initOaid(main, got::add);
        assertEquals(List.of(""), got);
    }

    @Test
    public void theSignIsTheFullLowerCaseSha256() {
        assertEquals("00328ce57bbc14b33bd6695bc8eb32cdf2fb5f3a7d89ec14a42825e15d39df60", JuHeSHA256.shaEncrypt("286"));
    }
}
