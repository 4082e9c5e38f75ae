/*
 * Thin wrapper over an ObvoNiaClient that reports connection state and hands outgoing messages to
 * the client's executor. init must run first; it creates the client once and reuses it on later
 * calls. Before init, isConnected returns false and sendMsg logs and returns. sendMsg builds a
 * JSON envelope and packs it into a send-request packet, so it returns before the message goes
 * out.
 */
package com.nz.msgtranslib;

import app.obvonia.SendTask;
import app.obvonia.ObvoNiaClient;
import app.obvonia.MsgPacket;

import android.net.LocalSocket;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class NzObvoNiaSdk {
    private ObvoNiaClient nzSdkIns;

    private String LOG_TAG = "NZ_MSG_TRANS";

    public interface NzObvoNiaInterface {
        void onReceiveMsg(NzMsgObj msg);

        void onMsgSendSuccess();
    }

    public boolean isConnected() {
        if (nzSdkIns == null) {
            Log.e(LOG_TAG, "isConnected: sdk not init");
            return false;
        }

        // Reads the client's active flag under a lock on the client object itself.
        synchronized (nzSdkIns) {
            return nzSdkIns.active;
        }
    }

    public void sendMsg(NzMsgObj msg) {
        if (nzSdkIns == null) {
            Log.e(LOG_TAG, "sendMsg: sdk not init");
            return;
        }

        LocalSocket socket = nzSdkIns.socket;
        if (socket == null || socket.isConnected() == false) {
            Log.e(LOG_TAG, "socket is not connect");
            return;
        }
        try {
            if (msg.getTs() == 0) {
                msg.setTs(System.currentTimeMillis());
            }

            // The limit is 1024 * 1024 = 1,048,576 bytes of message text; a message one byte
            // longer is logged and dropped.
            if (msg.getMsg().getBytes().length > 1024 * 1024) {
                Log.e(LOG_TAG, "msg length more tan 1MB");
                return;
            }

            msg.setService(nzSdkIns.service);
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("service", msg.getService());
            jsonObject.put("msg", msg.getMsg());
            jsonObject.put("ts", msg.getTs());

            String data = jsonObject.toString();

            byte[] content = data.getBytes();

            MsgPacket packet = new MsgPacket();
            packet.type = ObvoNiaClient.MSG_TYPE_SEND_REQ;
            // Length is the byte count of the JSON text, so a character such as é counts as two
            // bytes under Android's UTF-8 default.
            packet.length = content.length;
            packet.message = data;

            SendTask task = new SendTask(nzSdkIns, packet);
            nzSdkIns.executor.execute(task);

        } catch (JSONException e) {
            Log.e(LOG_TAG, "msg to json error", new Throwable(e));
        }
    }

    public boolean init(String pkg, NzObvoNiaInterface transInterface) {
        if (nzSdkIns == null) {
            nzSdkIns = new ObvoNiaClient();
        }

        return nzSdkIns.init(pkg, transInterface);
    }
}
