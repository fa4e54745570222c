/*
 * Contract for starting and stopping the SDK flow for a given merchant.
 */
package com.melrotia.vpqlib.util;

import com.melrotia.vpqlib.model.merchant.Merchant;

public interface MGatewayApi {
    boolean begin(Merchant merchant);
    void stop(Merchant merchant);
}
