/*
 * Single-method contract whose begin takes no arguments and returns nothing.
 */
package com.melrotia.vpqlib.util;

public interface StatusGatewayApi {

    void begin();
}
