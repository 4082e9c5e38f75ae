package com.garmenix;

/**
 * 注册回调
 */
public interface IRegisterCallback {

    /**
     * 回调结果
     *
     * @param providerName 注册包名 的 OAID提供者
     * @param t            回调异常
     */
    void onComplete(String providerName, Exception t);
}
