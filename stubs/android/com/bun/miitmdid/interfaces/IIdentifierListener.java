// Stand-in for the MSA device-identity SDK's answer listener (the MSA SDK is not here).
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
