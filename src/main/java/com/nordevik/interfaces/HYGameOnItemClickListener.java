/*
 * Callback reporting the position of a clicked item in a list.
 */
package com.nordevik.interfaces;

public interface HYGameOnItemClickListener {
    void onClicked(int position);
}
