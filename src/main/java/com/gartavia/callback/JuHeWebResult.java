package com.gartavia.callback;

public interface JuHeWebResult {
    void result(String res);
}
