/*
 * Chooses one message channel from a list of engines and forwards later calls to it. init tries
 * the engines in list order and keeps the first whose init returns true. isConnected and sendMsg
 * delegate to that engine, and return false or do nothing until one is chosen. release ends with
 * no chosen engine and no list.
 */
package com.alvarel.cloudphonetransmsg;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public class QcpTransMsgSDK {

    private static volatile QcpTransMsgSDK transManager;                           // 唯一实例
    private ArrayList<TransEngineer> engineers;
    private TransEngineer transEngineer;

    public static QcpTransMsgSDK getInstance() {

        // Double-checked locking: the volatile field lets callers skip the lock once the instance
        // exists.
        if (transManager == null) {
            synchronized (QcpTransMsgSDK.class) {
                if (transManager == null) {
                    transManager = new QcpTransMsgSDK();
                }
            }
        }

        return transManager;
    }

    public Boolean init(Context context) {
        if (context == null) {
            Log.d(TransConstants.TAG, "init context is Empty!");
            return false;
        }

        // The list is rebuilt only when missing or empty, so a failed init retries the same engine
        // objects, while an init after release makes fresh ones.
        if (engineers == null || engineers.isEmpty()) {
            initTransEngineers();
        }

        // 有一个通道连接成功即可
        for (TransEngineer transEngineer : engineers) {
            if (transEngineer.init(context)) {
                this.transEngineer = transEngineer;
                return true;
            }
        }

        return false;
    }

    private void initTransEngineers() {
        engineers = new ArrayList<>();
        engineers.add(new TransBdEngineer());
        engineers.add(new TransGyEngineer());
    }

    public boolean isConnected() {
        if (transEngineer != null) {
            return transEngineer.isConnected();
        }
        return false;
    }

    public void sendMsg(String msg) {
        if (transEngineer != null) {
            transEngineer.sendMsg(msg);
        }
    }

    /**
     * Only the chosen engine gets release; the others in the list are just dropped.
     */
    public void release(Context context) {
        if (transEngineer != null) {
            transEngineer.release(context);
            this.transEngineer = null;
        }
        if (engineers != null) {
            engineers.clear();
            this.engineers = null;
        }
    }

}
