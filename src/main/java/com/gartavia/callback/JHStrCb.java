package com.gartavia.callback;

public interface JHStrCb {
    void finish(String str);
}
