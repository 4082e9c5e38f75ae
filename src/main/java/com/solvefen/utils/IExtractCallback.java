/*
 * Callbacks that report an extraction's start, file count, per-entry progress, success or failure.
 */
package com.solvefen.utils;

public interface IExtractCallback {
    void onStart();

    void onError(int errorCode, String message);

    void onGetFileNum(int fileNum);

    void onProgress(String name, long size);

    void onSucceed();
}
