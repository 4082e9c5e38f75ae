package com.chuanglan.shanyan_sdk;

public class AuthStateHelper {

    // 一键登录是否在进行中（loginAuth 置位，结果回调时 reset）
    static volatile boolean loginInProgress;

    public static void reset() {
        loginInProgress = false;
    }
}
