package app.obvonia;

import android.util.Log;

import com.nz.msgtranslib.NzMsgObj;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送心跳包线程
 */
public final class HeartbeatTask implements Runnable {
    public final ObvoNiaClient client;

    public HeartbeatTask(ObvoNiaClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        while (true) {
            boolean active;
            synchronized (client) {
                active = client.active;
            }
            if (!active) {
                return;
            }

            // 发送非空的心跳数据, 使用`SendTask`来发送数据.
            if (client.socket.isConnected()) {
                MsgPacket msgPacket = new MsgPacket();

                final NzMsgObj heartBeatMsg = new NzMsgObj();
                heartBeatMsg.setService(client.service);
                heartBeatMsg.setMsg("heart-beat");
                heartBeatMsg.setTs(System.currentTimeMillis());

                final JSONObject heartBeatMsgJson = new JSONObject();

                try {
                    heartBeatMsgJson.put("service", heartBeatMsg.getService());
                    heartBeatMsgJson.put("msg", heartBeatMsg.getMsg());
                    heartBeatMsgJson.put("ts", heartBeatMsg.getTs());

                } catch (JSONException e) {
                    Log.e("NZ_MSG_TRANS", "parse msg error", new Throwable(e));
                    return;
                }

                final String heartBeatMsgStr = heartBeatMsgJson.toString();
                final byte[] heartBeatMsgBytes = heartBeatMsgStr.getBytes();

                msgPacket.type = ObvoNiaClient.MSG_TYPE_HEARTBEAT;
                msgPacket.length = heartBeatMsgBytes.length;
                msgPacket.message = heartBeatMsgStr;

                SendTask sendTask = new SendTask(client, msgPacket);
                client.executor.execute(sendTask);
            }

            try {
                // 发送心跳数据, 休眠20秒
                int SLEEP_MS = 20000;

                Thread.sleep(SLEEP_MS);

            } catch (InterruptedException e) {
                Log.e("NZ_MSG_TRANS", "sleep error", new Throwable(e));
                return;
            }
        }
    }
}
