/*
 * Callback signalling a successful plan fetch, or a failure with its message.
 */
package com.melrotia.vpqlib.util;

public interface MTPlansFetchedListner {


    void onTSuccess();
    void onTFail(String mFailMessage);

}
