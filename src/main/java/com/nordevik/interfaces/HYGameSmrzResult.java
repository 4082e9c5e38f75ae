package com.nordevik.interfaces;

public interface HYGameSmrzResult {
    void onSuccess(String jsonStr);
    void onFailed(int errorCode);
}
