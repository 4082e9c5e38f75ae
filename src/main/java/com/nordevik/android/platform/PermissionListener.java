/*
 * Callback for a permission request: granted on success, or denied with a list of permission
 * names.
 */
package com.nordevik.android.platform;

import java.util.List;

/**
 * 权限回调接口
 */
public interface PermissionListener {
    void granted();
    void denied(List<String> permissions);
}
