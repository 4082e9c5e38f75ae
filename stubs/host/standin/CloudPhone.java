// Stand-in for the cloud-phone host program and the Baidu cloud service (on the cloud phone, not here): the host speaks
// the app.obvonia framing on msg_trans_app_socket (acks 103 with 104, answers 101 with 102); both record what they get.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.baidu.cloud.service.IBaiduCloudAppChannel;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudPhone {
    static final String SOCKET = "msg_trans_app_socket";
    /** The hosts listening, by socket name. */
    static final Map<String, CloudPhone> listening = new ConcurrentHashMap<>();

    /** What came in: each frame as "type payload", each Baidu channel message as "baidu payload". */
    public final List<String> got = new CopyOnWriteArrayList<>();
    private final Consumer<String> log;
    private volatile DataOutputStream app;

    public CloudPhone(Consumer<String> log) {
        this.log = log;
    }

    /**
     * The device's cloud-phone side as -Dstandin.cloudPhone says: "socket" (the default) the host listens on
     * msg_trans_app_socket; "baidu" the Baidu cloud service is installed instead; "none" neither. Without the Baidu
     * service, binding to it fails as on a device without that app; unbinding does not call onServiceDisconnected,
     * as on Android.
     */
    static CloudPhone install(Application application, Consumer<String> log) {
        CloudPhone phone = new CloudPhone(log);
        String kind = System.getProperty("standin.cloudPhone", "socket");
        ComponentName baidu = new ComponentName("com.baidu.cloud.service", "com.baidu.cloud.service.CloudGaming");
        shadowOf(application).setUnbindServiceCallsOnServiceDisconnected(false);
        if (kind.equals("baidu")) {
            Intent bind = new Intent("baidu.cloud.gaming").setPackage(baidu.getPackageName()).setComponent(baidu);
            shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bind, baidu, phone.new Baidu());
        } else {
            shadowOf(application).declareComponentUnbindable(baidu);
        }
        listening.remove(SOCKET);
        if (kind.equals("socket")) {
            phone.listen();
        }
        return phone;
    }

    /** The host starts listening on msg_trans_app_socket. */
    public void listen() {
        listening.put(SOCKET, this);
    }

    /** A connection from the app: the host reads and answers on its end, the app gets the other end. */
    Socket accept() throws IOException {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Socket appEnd = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
            Socket hostEnd = server.accept();
            Thread reader = new Thread(() -> serve(hostEnd), "cloud-phone host");
            reader.setDaemon(true);
            reader.start();
            return appEnd;
        }
    }

    private void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            while (true) {
                int type = in.readInt();
                byte[] payload = new byte[in.readInt()];
                in.readFully(payload);
                String text = new String(payload, StandardCharsets.UTF_8);
                got.add(type + " " + text);
                JSONObject msg = new JSONObject(text);
                log.accept("got " + type + " from " + msg.optString("service") + ": " + msg.optString("msg"));
                if (type == 100) {
                    app = out;
                } else if (type == 101) {
                    write(out, frame(102, text), "102 heart-beat");
                } else if (type == 103) {
                    JSONObject ack = new JSONObject().put("service", msg.getString("service")).put("ts", msg.getLong("ts"));
                    write(out, frame(104, ack.toString()), "104 " + ack);
                }
            }
        } catch (IOException | JSONException e) {
            log.accept("connection ended: " + e);
        }
    }

    /** The host writes these bytes as they are to the app that registered last. */
    public void write(byte[] bytes) throws IOException {
        write(app, bytes, bytes.length + " bytes");
    }

    private synchronized void write(DataOutputStream out, byte[] bytes, String what) throws IOException {
        out.write(bytes);
        out.flush();
        log.accept("sent " + what);
    }

    /** A frame: int type, int length, the payload's UTF-8 bytes. */
    public static byte[] frame(int type, String payload) throws IOException {
        byte[] bytes = payload.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(frame);
        out.writeInt(type);
        out.writeInt(bytes.length);
        out.write(bytes);
        return frame.toByteArray();
    }

    /** The Baidu cloud service's channel. */
    class Baidu extends IBaiduCloudAppChannel.Stub {
        @Override
        public int sendCloudAppData(byte[] data) {
            String text = new String(data, StandardCharsets.UTF_8);
            got.add("baidu " + text);
            log.accept("baidu got " + text);
            return 0;
        }
    }
}
