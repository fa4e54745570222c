/*
 * Callback through which an operator choice is passed on as an int.
 */
package com.melrotia.vpqlib.fragment.payments;

public interface OperatorInterface {
    void onOptSelected(int opt);
}
