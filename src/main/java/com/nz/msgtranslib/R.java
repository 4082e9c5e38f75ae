package com.nz.msgtranslib;

public final class R {
    private R() {}
}
