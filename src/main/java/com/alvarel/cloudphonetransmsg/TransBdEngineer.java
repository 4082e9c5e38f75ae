/*
 * Sends messages over a bound Android service whose binder is exposed through a cloud app channel
 * interface. init binds with BIND_AUTO_CREATE and records whether binding started; the
 * ServiceConnection later stores the channel, and isConnected just checks that channel. sendMsg
 * wraps each message in a JSON object. Depending on how far the connection has got, it then sends
 * at once, defers 100 ms on the main thread, or leaves the payload in pendingMsg for
 * onServiceConnected to flush.
 */
package com.alvarel.cloudphonetransmsg;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.baidu.cloud.service.IBaiduCloudAppChannel;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class TransBdEngineer implements TransEngineer {

    private IBaiduCloudAppChannel channel;
    private boolean isBindSuccess = false;
    /**
     * Holds at most one message; a newer one replaces it, and onServiceConnected sends and clears
     * it.
     */
    private String pendingMsg;

    /**
     * Main-thread handler, the thread on which Android delivers ServiceConnection callbacks, so a
     * deferred send runs in turn with them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            channel = IBaiduCloudAppChannel.Stub.asInterface(service);
            Log.d(TransConstants.TAG, "bd onServiceConnected");
            if (pendingMsg != null) {
                sendBdMsg(pendingMsg);
                pendingMsg = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.d(TransConstants.TAG, "bd onServiceDisconnected");
            channel = null;
        }
    };

    @Override
    public Boolean init(Context context) {
        try {
            Log.d(TransConstants.TAG, "bd init ");

            // A second init after a successful bind returns true without binding again; release
            // clears the flag.
            if (isBindSuccess) {
                Log.d(TransConstants.TAG, "isBindSuccess return");
                return true;
            }

            Intent intent = new Intent("baidu.cloud.gaming");
            intent.setPackage("com.baidu.cloud.service");
            intent.setClassName("com.baidu.cloud.service", "com.baidu.cloud.service.CloudGaming");
            boolean result;

            // True only means the bind request was accepted; the channel arrives later in
            // onServiceConnected.
            result = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);

            if (result) {
                Log.d(TransConstants.TAG, "bd bindService success!");
                isBindSuccess = true;
            } else {
                context.unbindService(connection);
                isBindSuccess = false;
                Log.e(TransConstants.TAG, "bd bindService failed!");
            }

            return isBindSuccess;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void sendMsg(String msg) {
        try {
            JSONObject jsonObject = new JSONObject();
            // For msg "abc" the payload is {"type":"PAY","data":"abc"}.
            jsonObject.put("type", "PAY");
            jsonObject.put("data", msg);
            String json = jsonObject.toString();

            // Bound but not yet connected: retry after 100 ms, when sendBdMsg either sends it or
            // parks it in pendingMsg. Not bound at all: the message is dropped without a log.
            if (isBindSuccess && !isConnected()) {
                handler.postDelayed(() -> {
                    sendBdMsg(json);
                }, 100);
            } else if(isConnected()) {
                sendBdMsg(json);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TransConstants.TAG, "bd sendMsg failed! error : " + e.getMessage());
        }
    }
    
    private void sendBdMsg(String msg) {
        try {
            if (channel != null) {
                byte[] bytes = msg.getBytes(StandardCharsets.UTF_8);
                // The payload goes as UTF-8 bytes; the returned code is only logged.
                int aRet = channel.sendCloudAppData(bytes);
                Log.e(TransConstants.TAG, "bd sendBdMsg back code : " + aRet);
            } else {
                pendingMsg = msg;
            }
        }catch (Exception e) {
            e.printStackTrace();
            Log.e(TransConstants.TAG, "bd sendBdMsg error: " + e.getMessage());
        }
    }

    @Override
    public Boolean isConnected() {
        return channel != null;
    }

    @Override
    public void release(Context context) {
        Log.e(TransConstants.TAG, "bd release");
        if (context != null) {
            try {
                context.unbindService(connection);
                isBindSuccess = false;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TransConstants.TAG, "bd release error : " + e.getMessage());
            }
        }
    }
}
