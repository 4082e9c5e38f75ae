/*
 * Fallback OAID source: it reports no support and answers every non-null getter with an
 * "Unsupported" error.
 */
package com.garmenix.impl;

import com.garmenix.IGetter;
import com.garmenix.IOAID;
import com.garmenix.OAIDException;

class DefaultImpl implements IOAID {

    @Override
    public boolean supported() {
        return false;
    }

    @Override
    public void doGet(IGetter getter) {
        if (getter == null) {
            return;
        }
        getter.onOAIDGetError(new OAIDException("Unsupported"));
    }

}
