/*
 * One-method callback interface; openFromBox takes no arguments and returns nothing.
 */
package com.gartavia.callback;

public interface OnBoxOpenListener {
    void openFromBox();
}
