/*
 * Reports a started payment amount. Extending Serializable lets an implementation pass through
 * Java serialization.
 */
package com.melrotia.vpqlib.util;

import java.io.Serializable;

public interface AndraPaymentListener extends Serializable {
    void onInitiated(Double amount);
}
