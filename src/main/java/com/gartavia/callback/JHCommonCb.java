package com.gartavia.callback;

public interface JHCommonCb {
    void onSuccess(String result);

    void onFail(String result);
}
