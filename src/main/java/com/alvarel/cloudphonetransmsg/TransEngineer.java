/*
 * Contract each message channel implements so the SDK can swap them.
 */
package com.alvarel.cloudphonetransmsg;

import android.content.Context;

public interface TransEngineer {

    Boolean init(Context context);
    void sendMsg(String msg);
    Boolean isConnected();
    void release(Context context);

}
