package com.chuanglan.shanyan_sdk;

public class ResponseMeta {
    public final String contentType;
    public final int contentLength;

    public ResponseMeta(String contentType, int contentLength) {
        this.contentType = contentType;
        this.contentLength = contentLength;
    }
}
