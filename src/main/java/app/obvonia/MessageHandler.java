package app.obvonia;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nz.msgtranslib.NzMsgObj;

/*
 * Handler
 * 处理接收到消息/消息发送成功/连接失败后重连
 */
public final class MessageHandler extends Handler {

    // msg 类型定义
    public static final int MSG_TYPE_CONNECT_ERROR = -1;
    public static final int MSG_TYPE_RECEIVE_MSG = 1;
    public static final int MSG_TYPE_SEND_SUCCESS = 2;

    public final ObvoNiaClient client;

    public MessageHandler(final ObvoNiaClient obvoNiaClient, final Looper looper) {
        super(looper);
        this.client = obvoNiaClient;
    }

    @Override public void handleMessage(final Message msg) {
        if (msg.what == MSG_TYPE_RECEIVE_MSG) {
            client.listener.onReceiveMsg((NzMsgObj) msg.obj);

        } else if (msg.what == MSG_TYPE_SEND_SUCCESS) {
            client.listener.onMsgSendSuccess();

        } else if (msg.what == MSG_TYPE_CONNECT_ERROR) {
            boolean reconnecting;
            synchronized (client) {
                reconnecting = client.reconnecting;
            }
            if (reconnecting) {
                return;
            }

            ObvoNiaClient.markInactive(client);
            ObvoNiaClient.setReconnecting(client, true);

            ReconnectTask reconnectTask = new ReconnectTask(this);
            client.executor.execute(reconnectTask);
        }
    }
}
