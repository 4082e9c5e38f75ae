/*
 * Result callback that receives a string on success and an integer error code on failure.
 */
package com.nordevik.interfaces;

public interface HYGameSmrzResult {
    void onSuccess(String result);
    void onFailed(int errorCode);
}
