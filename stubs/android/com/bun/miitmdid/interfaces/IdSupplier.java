// Stand-in for the MSA device-identity SDK's answer (the MSA SDK is not here).
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isLimited();

    boolean isSupportRequestOAIDPermission();

    String getOAID();
}
