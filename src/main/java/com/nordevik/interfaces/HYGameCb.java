/*
 * Single no-argument callback signalling that an asynchronous step has finished.
 */
package com.nordevik.interfaces;

public interface HYGameCb {
    void complete();
}
