package com.gartavia.toufang;

public interface FilterCallBack {
    void filterResult(int deduction_code);
}
