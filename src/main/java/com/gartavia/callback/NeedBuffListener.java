/*
 * One-method callback interface taking no arguments and returning nothing.
 */
package com.gartavia.callback;

public interface NeedBuffListener {
    void needBuff();
}
