package app.obvonia;

import android.os.Message;
import android.util.Log;

import com.nz.msgtranslib.NzMsgObj;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读消息
 */
public final class ReadTask implements Runnable{

    public final ObvoNiaClient client;
    public ReadTask(ObvoNiaClient client) {
        this.client = client;
    }

    @Override
    public void run() {

        final int BUFFER_MAX_SIZE = 1024;
        int msgLen;
        int msgType;
        int bytesRead;
        int totalBytesRead;
        byte[] tempBuffer;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();

        InputStream inputStream;
        DataInputStream input;
        try {
            inputStream = client.socket.getInputStream();
            input = new DataInputStream(inputStream);

        } catch (IOException e) {
            Log.e("NZ_MSG_TRANS", "get input stream error", new Throwable(e));

            ObvoNiaClient.markInactive(client);
            return;
        }

        while (true) {
            if (!client.socket.isConnected()) {
                return;
            }
            boolean active;
            synchronized (client) {
                active = client.active;
            }
            if (!active) {
                return;
            }

            try {
                // 复用buf, 这样可以避免重建缓冲区.
                buf.reset();

                // 先获取消息类型
                msgType = input.readInt();
                // 再获取消息长度(后续消息内容的长度)
                msgLen = input.readInt();

                // 内容长度为0时没有后续内容可读.
                if (msgLen > 0) {
                    // 获取后续消息内容
                    totalBytesRead = msgLen;
                    while (totalBytesRead > 0) {
                        final int len = Math.min(totalBytesRead, BUFFER_MAX_SIZE);
                        // 一次最多读取`BUFFER_MAX_SIZE`个字节
                        tempBuffer = new byte[len];
                        bytesRead = input.read(tempBuffer);

                        // 流已结束
                        if (bytesRead < 0) {
                            throw new EOFException();
                        }

                        if (bytesRead == 0) {
                            continue;
                        }

                        buf.write(tempBuffer, 0, bytesRead);
                        totalBytesRead -= bytesRead;

                        // 已读完
                        if (totalBytesRead <= 0) {
                            break;
                        }
                    }
                }

                final String strData = buf.toString();
                switch (msgType) {
                    // 服务端返回, 不处理.
                    case ObvoNiaClient.MSG_TYPE_HEARTBEAT_RES:
                        Log.d("NZ_MSG_TRANS", "heart beart res, msg=" + strData);
                        break;

                    // 服务端返回, 消息发送成功.
                    case ObvoNiaClient.MSG_TYPE_SEND_RES:
                        Log.i("NZ_MSG_TRANS", "msg send success");
                        final Message sendSuccessMessage = client.handler.obtainMessage();
                        sendSuccessMessage.what = MessageHandler.MSG_TYPE_SEND_SUCCESS;
                        // 执行消息发送成功回调
                        client.handler.sendMessage(sendSuccessMessage);
                        break;

                    // 收到一条消息.
                    case ObvoNiaClient.MSG_TYPE_SEND_REQ:
                        final JSONObject msgJson = new JSONObject(strData);
                        final NzMsgObj obj = new NzMsgObj();
                        obj.setService(msgJson.getString("service"));
                        obj.setMsg(msgJson.getString("msg"));

                        // 执行消息接收回调
                        final Message rvsMsgEvt = client.handler.obtainMessage();
                        rvsMsgEvt.obj = obj;
                        rvsMsgEvt.what = MessageHandler.MSG_TYPE_RECEIVE_MSG;
                        Log.i("NZ_MSG_TRANS", "recv msg:" + obj.toString());
                        client.handler.sendMessage(rvsMsgEvt);

                        // 回复一条已接收到消息的确认.
                        final NzMsgObj resMsgObj = new NzMsgObj();
                        resMsgObj.setService(client.service);
                        final JSONObject resMsgJson = new JSONObject();
                        resMsgJson.put("service", resMsgObj.getService());
                        resMsgJson.put("msg", resMsgObj.getMsg());
                        resMsgJson.put("ts", resMsgObj.getTs());

                        final String resMsg = resMsgJson.toString();
                        final byte[] msgByteArray = resMsg.getBytes();

                        final MsgPacket resPacket = new MsgPacket();
                        resPacket.type = ObvoNiaClient.MSG_TYPE_SEND_RES;
                        resPacket.length = msgByteArray.length;
                        resPacket.message = resMsg;

                        SendTask sendTask = new SendTask(client, resPacket);
                        client.executor.execute(sendTask);
                        break;
                }

            } catch (IOException e) {
                Log.e("NZ_MSG_TRANS", "processRead error", new Throwable(e));

                ObvoNiaClient.markInactive(client);

                final Message msg = client.handler.obtainMessage();
                msg.what = MessageHandler.MSG_TYPE_CONNECT_ERROR;
                client.handler.sendMessage(msg);

                break;

            } catch (JSONException e) {
                Log.e("NZ_MSG_TRANS", "parse msg error", new Throwable(e));
            }
        }
    }
}
