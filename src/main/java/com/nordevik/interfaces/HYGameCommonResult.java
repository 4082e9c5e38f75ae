/*
 * Success-or-failure callback that carries a string payload in both cases.
 */
package com.nordevik.interfaces;

public interface HYGameCommonResult {
    void onSuccess(String content);
    void onFailed(String content);
}
