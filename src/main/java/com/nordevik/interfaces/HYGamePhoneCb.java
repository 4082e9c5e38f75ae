/*
 * Callback with two outcomes, isPhone and notPhone, neither carrying data.
 */
package com.nordevik.interfaces;

public interface HYGamePhoneCb {
    void isPhone();
    void notPhone();
}
