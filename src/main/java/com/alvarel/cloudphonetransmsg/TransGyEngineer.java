/*
 * Sends messages through the socket-based message library wrapped by NzObvoNiaSdk. init creates a
 * new library object on every call and registers a callback that only logs received messages and
 * send confirmations. It succeeds only if the library's init returns true and the library already
 * reports a connection. sendMsg wraps the text in the same type/data JSON as the other engine
 * before handing it on.
 */
package com.alvarel.cloudphonetransmsg;

import android.content.Context;
import android.util.Log;

import com.nz.msgtranslib.NzMsgObj;
import com.nz.msgtranslib.NzObvoNiaSdk;

import org.json.JSONObject;

public class TransGyEngineer implements TransEngineer {

    private NzObvoNiaSdk nzObvoNiaSdk;

    @Override
    public Boolean init(Context context) {
        try {
            nzObvoNiaSdk = new NzObvoNiaSdk();
            boolean isSuccess = nzObvoNiaSdk.init(context.getPackageName(), new NzObvoNiaSdk.NzObvoNiaInterface() {
                @Override
                public void onReceiveMsg(NzMsgObj nzMsgObj) {
                    Log.d(TransConstants.TAG, "gy onReceiveMsg nzMsgObj : " + nzMsgObj);
                }

                @Override
                public void onMsgSendSuccess() {
                    Log.d(TransConstants.TAG, "gy onMsgSendSuccess");
                }
            });

            Log.d(TransConstants.TAG, "gy init isSuccess " + isSuccess + ",  isConnected  " + nzObvoNiaSdk.isConnected());
            // A successful init whose connection is not yet up still returns false.
            return isSuccess && nzObvoNiaSdk.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void sendMsg(String msg) {
        try {
            if (isConnected()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", "PAY");
                jsonObject.put("data", msg);
                String json = jsonObject.toString();

                NzMsgObj nzMsgObj = new NzMsgObj();
                nzMsgObj.setMsg(json);
                // Setting ts here means NzObvoNiaSdk keeps this time rather than filling in its
                // own; the library then nests this JSON as the msg field of its own envelope.
                nzMsgObj.setTs(System.currentTimeMillis());
                nzObvoNiaSdk.sendMsg(nzMsgObj);
            } else {
                Log.e(TransConstants.TAG, "gy sendMsg failed! nzObvoNiaSdk is null or nzObvoNiaSdk isn't connected");
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TransConstants.TAG, "gy sendMsg failed! error : " + e.getMessage());
        }
    }

    @Override
    public Boolean isConnected() {
        return nzObvoNiaSdk != null && nzObvoNiaSdk.isConnected();
    }

    @Override
    public void release(Context context) {
        Log.e(TransConstants.TAG, "gy release");
    }
}
