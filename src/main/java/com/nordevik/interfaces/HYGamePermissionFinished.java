/*
 * Callback fired once a permission request flow has finished.
 */
package com.nordevik.interfaces;

public interface HYGamePermissionFinished {
    void onPermissionFinished();
}
