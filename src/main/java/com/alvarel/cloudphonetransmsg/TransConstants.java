/*
 * Shared log tag used by the SDK and both message engines.
 */
package com.alvarel.cloudphonetransmsg;

public interface TransConstants {

    String TAG = "QcpTransMsgSdk";

}
