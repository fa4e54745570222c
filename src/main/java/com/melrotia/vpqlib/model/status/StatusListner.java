/*
 * Result callback for a transaction status check, reporting success, pending or failure with a
 * text message.
 */
package com.melrotia.vpqlib.model.status;

public interface StatusListner {
    void onPaySuccess(String message);

    void onPayPending(String message);

    void onPayFail(String message);
}
