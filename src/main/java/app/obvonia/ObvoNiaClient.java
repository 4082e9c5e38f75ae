package app.obvonia;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.nz.msgtranslib.NzMsgObj;
import com.nz.msgtranslib.NzObvoNiaSdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息传输SDK核心代码
 */
public final class ObvoNiaClient {

    public static final int MSG_TYPE_REGISTER = 100;
    public static final int MSG_TYPE_HEARTBEAT = 101;
    public static final int MSG_TYPE_HEARTBEAT_RES = 102;
    public static final int MSG_TYPE_SEND_REQ = 103;
    public static final int MSG_TYPE_SEND_RES = 104;

    // 服务名称
    public String service;
    // UNIX Domain Socket服务端和客户端需要"相同命名空间"和"相同名称"
    public LocalSocket socket;
    // 发送消息用的线程池
    public ExecutorService executor;
    // handler, 用于消息回调
    public MessageHandler handler;
    // 接口
    public NzObvoNiaSdk.NzObvoNiaInterface listener;
    // 连接是否处于活跃状态
    public boolean active;
    // 判断当前是否是重连状态
    public boolean reconnecting;

    // 标识连接为失活状态
    public static void markInactive(ObvoNiaClient client) {
        synchronized (client) {
            client.active = false;
        }
    }

    public synchronized void markActive() {
        active = true;
    }

    public synchronized void resetReconnecting() {
        reconnecting = false;
    }
    public static void setReconnecting(ObvoNiaClient client, boolean isReConnecting) {
        synchronized (client) {
            client.reconnecting = isReConnecting;
        }
    }

    // 服务端需要拿到服务名称, 来知道是谁在连接
    public void sendRegister() {
        if (socket.isConnected()) {
            MsgPacket msgPacket = new MsgPacket();

            final NzMsgObj registerMsg = new NzMsgObj();
            registerMsg.setService(service);
            registerMsg.setMsg("register");
            registerMsg.setTs(System.currentTimeMillis());

            final JSONObject registerJson = new JSONObject();

            try {
                registerJson.put("service", registerMsg.getService());
                registerJson.put("msg", registerMsg.getMsg());
                registerJson.put("ts", registerMsg.getTs());

            } catch (JSONException e) {
                Log.e("NZ_MSG_TRANS", "parse msg error", new Throwable(e));
                return;
            }

            final String registerStr = registerJson.toString();
            final byte[] registerByteArray = registerStr.getBytes();

            msgPacket.type = MSG_TYPE_REGISTER;
            msgPacket.length = registerByteArray.length;
            msgPacket.message = registerStr;

            SendTask sendTask = new SendTask(this, msgPacket);
            executor.execute(sendTask);
        }
    }

    /**
     * 初始化操作, 并尝试socket连接
     * @param service 服务名称
     * @param listener 监听
     * @return 初始化成功, 则返回`true`, 否则返回`false`
     */
    public boolean init(final String service, final NzObvoNiaSdk.NzObvoNiaInterface listener) {

        if (socket != null) {
            return false;
        }

        if (service.isEmpty()) {
            Log.e("NZ_MSG_TRANS", "init fail, service is empty");
            return false;
        }

        if (listener == null) {
            Log.e("NZ_MSG_TRANS", "init fail, handler is null");
            return false;
        }

        this.service = service;
        this.listener = listener;

        markInactive(this);

        resetReconnecting();

        // 单线程的（队列），是一条线跑完再一条线
        executor = Executors.newSingleThreadExecutor();
        handler = new MessageHandler(this, Looper.getMainLooper());

        reConnect();
        return true;
    }

    public boolean reConnect() {
        socket = new LocalSocket();
        try {
            Log.d("NZ_MSG_TRANS", "socket path:msg_trans_app_socket");

            socket.connect(new LocalSocketAddress("msg_trans_app_socket",
                    LocalSocketAddress.Namespace.ABSTRACT));
            Log.d("NZ_MSG_TRANS", "connect server ok");

            markActive();
            sendRegister();

            // 读消息
            final ReadTask readTask = new ReadTask(this);
            new Thread(readTask).start();

            final HeartbeatTask heartbeatTask = new HeartbeatTask(this);
            new Thread(heartbeatTask).start();
            return true;

        } catch (Exception e) {
            Log.e("NZ_MSG_TRANS", "connect fail:" + e.toString());

            // 连接失败, 后续需要重连.
            markInactive(this);
            final Message msg = handler.obtainMessage();
            msg.what = MessageHandler.MSG_TYPE_CONNECT_ERROR;
            handler.sendMessage(msg);
            return false;
        }
    }
}
