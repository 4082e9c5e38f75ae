package com.nordevik.cqssydb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.belvano.az.R;
import com.nordevik.android.platform.MainActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.Host;

/** The update launcher as the device starts it: permissions, the update service, then the game. */
@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};
    private final Host host = new Host();
    private final List<String> tips = new ArrayList<>();
    private final List<String> unity = new ArrayList<>();

    /** UpdateActivity with the resource download not skipped. */
    public static class Downloading extends UpdateActivity {
        @Override
        public void getCDN() {
            isSkipCDN = false;
            super.getCDN();
        }
    }

    @Before
    public void setUp() {
        UnityPlayer.receiver = (go, method, msg) -> unity.add(msg);
    }

    @After
    public void tearDown() {
        host.server.stop();
    }

    private Activity launch(Class<? extends Activity> cls) throws Exception {
        Activity update = host.launch(cls, null);
        TextView labTip = update.findViewById(R.id.labTip);
        tips.add(labTip.getText().toString());
        labTip.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) {
                tips.add(s.toString());
            }
        });
        return update;
    }

    @Test
    public void deniedPermissionsAreAskedAgainThenTheUpdateServiceIsAskedAndTheGameStarts() throws Exception {
        Activity update = launch(UpdateActivity.class);
        ShadowActivity.PermissionsRequest first = shadowOf(update).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, first.requestedPermissions);
        host.command("deny");
        assertTrue(shadowOf(update).getLastRequestedPermission() != first);
        assertEquals(List.of(), host.server.events);
        host.command("allow");
        assertEquals("update check com.belvano.az -> resources 3", host.server.events.get(0));
        assertEquals(List.of("正在检查更新…", "资源版本 3，跳过资源更新"), tips);
        assertTrue(update.isFinishing());
        assertEquals(1, host.running.size());
        assertTrue(host.top() instanceof MainActivity);
        host.command("{\"type\":\"action\",\"data\":{\"id\":\"init\"}}");
        assertEquals(List.of("{\"id\":\"init\",\"resultCode\":1,\"data\":\"\"}"), unity);
    }

    @Test
    public void grantedPermissionsAreNotAskedAndADownServiceLeavesTheFailureMessage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        host.server = new standin.Server();
        host.server.stop();
        Activity update = host.launch(UpdateActivity.class, null);
        assertEquals(null, shadowOf(update).getLastRequestedPermission());
        assertEquals("网络连接失败，请稍后重试", ((TextView) update.findViewById(R.id.labTip)).getText().toString());
        assertFalse(update.isFinishing());
    }

    @Test
    public void withoutSkipCDNTheResourcesAreDownloadedAndUnzippedBeforeTheGame() throws Exception {
        launch(Downloading.class);
        host.command("allow");
        assertEquals("update cdn sends 2 files", host.server.events.get(1));
        assertEquals("正在解压资源 2/2 res/version.txt", tips.get(tips.size() - 1));
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        assertEquals("3", new String(Files.readAllBytes(new File(files, "res/version.txt").toPath())));
        assertTrue(host.top() instanceof MainActivity);
    }
}
