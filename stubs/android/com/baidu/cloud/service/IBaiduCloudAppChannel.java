// Stand-in for the Baidu cloud-phone AIDL channel (the Baidu cloud service is not here): the AIDL interface with a Stub that works for a local binder (no remote proxy).
package com.baidu.cloud.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IBaiduCloudAppChannel extends IInterface {

    int sendCloudAppData(byte[] data) throws RemoteException;

    abstract class Stub extends Binder implements IBaiduCloudAppChannel {
        private static final String DESCRIPTOR = "com.baidu.cloud.service.IBaiduCloudAppChannel";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBaiduCloudAppChannel asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IBaiduCloudAppChannel ? (IBaiduCloudAppChannel) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
