package com.garmenix;

/**
 * OAID获取的常规接口
 */
public interface IOAID {

    /**
     * 是否支持OAID
     *
     * @return the boolean
     */
    boolean supported();

    /**
     * 获取OAID
     *
     * @param getter     the getter
     */
    void doGet(IGetter getter);
}
