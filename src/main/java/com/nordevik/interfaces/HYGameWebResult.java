/*
 * Callback that hands back a single string of result content.
 */
package com.nordevik.interfaces;

public interface HYGameWebResult {
    void result(String content);
}
