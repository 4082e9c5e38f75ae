package com.nortalor.interfaces;

public interface NortaLorWebResult {
    /**
     * @param str : 服务器返回的内容，请求失败时为null
     */
    void result(String str);
}
