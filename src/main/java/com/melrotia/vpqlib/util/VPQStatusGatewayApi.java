/*
 * Receives a transaction's final status as success, pending or error, each with a message.
 */
package com.melrotia.vpqlib.util;

public interface VPQStatusGatewayApi {

    void onTransactionSuccess(String successMessage);
    void onPTransactionPending(String pendingMessage);
    void onTransactionError(String errorMessage);
}
