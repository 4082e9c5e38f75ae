/*
 * Gives every IExtractCallback method an empty body, so a subclass overrides only the events it
 * needs.
 */
package com.solvefen.utils;

public abstract class UnzipCallback implements IExtractCallback {
    public UnzipCallback() {
    }

    public void onStart() {
    }

    public void onError(int errorCode, String message) {
    }

    public void onGetFileNum(int fileNum) {
    }

    public void onProgress(String name, long size) {
    }

    public void onSucceed() {
    }
}
