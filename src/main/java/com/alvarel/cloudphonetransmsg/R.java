package com.alvarel.cloudphonetransmsg;

public final class R {
    private R() {}
}
