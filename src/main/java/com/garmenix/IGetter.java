package com.garmenix;

/**
 * OAID获取回调
 */
public interface IGetter {

    /**
     * OAID获取成功回调
     *
     * @param oaId {@link IOAID#doGet(IGetter)}
     */
    void onOAIDGetComplete(String oaId);

    /**
     * OAID获取失败回调
     *
     * @param error the error
     */
    void onOAIDGetError(Exception error);
}
