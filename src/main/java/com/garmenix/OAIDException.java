package com.garmenix;

/**
 * OAID获取异常
 */
public final class OAIDException extends RuntimeException {

    public OAIDException(String message) {
        super(message);
    }
}
