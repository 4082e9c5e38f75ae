package app.obvonia;

import android.net.LocalSocket;
import android.os.Message;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 发消息
 */
public final class SendTask implements Runnable {

    public final ObvoNiaClient client;
    public final MsgPacket packet;
    public SendTask(ObvoNiaClient client, MsgPacket packet) {
        this.client = client;
        this.packet = packet;
    }

    @Override
    public void run() {
        final LocalSocket socket = client.socket;
        if (socket != null && socket.isConnected()) {
            boolean active;
            synchronized (client) {
                active = client.active;
            }
            if (active) {
                try {
                    Log.i("NZ_MSG_TRANS", "send msg:" + packet.toString());
                    final OutputStream outputStream = client.socket.getOutputStream();
                    final DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
                    dataOutputStream.writeInt(packet.type);
                    dataOutputStream.writeInt(packet.length);
                    dataOutputStream.write(packet.message.getBytes(StandardCharsets.UTF_8));
                    dataOutputStream.flush();

                } catch (IOException e) {
                    Log.e("NZ_MSG_TRANS", "get outputstream fail", new Throwable(e));

                    ObvoNiaClient.markInactive(client);

                    final Message reConnectMsg = client.handler.obtainMessage();
                    reConnectMsg.what = MessageHandler.MSG_TYPE_CONNECT_ERROR;
                    client.handler.sendMessage(reConnectMsg);
                }
                return;
            }
        }

        Log.e("NZ_MSG_TRANS", "socket is not connect");
    }
}
