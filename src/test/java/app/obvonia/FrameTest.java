package app.obvonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nz.msgtranslib.NzMsgObj;
import com.nz.msgtranslib.NzObvoNiaSdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.CloudPhone;
import standin.ShadowLocalSocket;

/** The frames on msg_trans_app_socket: int type, int length, payload, as SendTask writes them and ReadTask reads them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalSocket.class)
public class FrameTest {
    private final CloudPhone host = new CloudPhone(s -> { });
    private final NzObvoNiaSdk sdk = new NzObvoNiaSdk();
    private final List<NzMsgObj> received = new ArrayList<>();
    private int sent;

    @Before
    public void setUp() {
        host.listen();
        sdk.init("com.example.game", new NzObvoNiaSdk.NzObvoNiaInterface() {
            @Override
            public void onReceiveMsg(NzMsgObj msg) {
                received.add(msg);
            }

            @Override
            public void onMsgSendSuccess() {
                sent++;
            }
        });
        waitFor(() -> host.got.size() >= 2);
    }

    private void waitFor(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 3000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private JSONObject last(String type) throws Exception {
        String frame = null;
        for (String f : host.got) {
            frame = f.startsWith(type + " ") ? f : frame;
        }
        return new JSONObject(frame.substring(4));
    }

    @Test
    public void eachSendIsOneFrameOfTypeLengthAndPayloadWithTheClientsServiceAndATime() throws Exception {
        assertEquals("register", last("100").getString("msg"));
        assertEquals("heart-beat", last("101").getString("msg"));
        NzMsgObj msg = new NzMsgObj();
        msg.setService("someone else");
        msg.setMsg("{\"type\":\"PAY\",\"data\":\"u\"}");
        sdk.sendMsg(msg);
        waitFor(() -> sent == 1);
        JSONObject data = last("103");
        assertEquals("com.example.game", data.getString("service"));
        assertEquals("{\"type\":\"PAY\",\"data\":\"u\"}", data.getString("msg"));
        assertTrue(data.getLong("ts") > 0);
    }

    @Test
    public void aFrameSplitAcrossReadsAfterAnEmptyOneIsDecodedAndAcked() throws Exception {
        char[] text = new char[1500];
        Arrays.fill(text, 'x');
        String msg = new String(text);
        byte[] empty = CloudPhone.frame(ObvoNiaClient.MSG_TYPE_HEARTBEAT_RES, "");
        byte[] data = CloudPhone.frame(ObvoNiaClient.MSG_TYPE_SEND_REQ,
                new JSONObject().put("service", "com.example.game").put("msg", msg).put("ts", 1).toString());
        host.write(empty);
        host.write(Arrays.copyOfRange(data, 0, 6));
        Thread.sleep(100);
        host.write(Arrays.copyOfRange(data, 6, 700));
        Thread.sleep(100);
        host.write(Arrays.copyOfRange(data, 700, data.length));
        waitFor(() -> received.size() == 1 && host.got.stream().anyMatch(f -> f.startsWith("104 ")));
        assertEquals(msg, received.get(0).getMsg());
        assertEquals("com.example.game", received.get(0).getService());
        assertEquals("{\"service\":\"com.example.game\",\"ts\":0}", last("104").toString());
    }
}
