/*
 * Callback reporting a transaction's success or failure, each with a message.
 */
package com.melrotia.vpqlib.util;

public interface TransactionListener {

    void onTSuccess(String message);
    void onTFail(String message);
}
