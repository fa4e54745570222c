/*
 * Callback for a due amount lookup, delivering the amount as text or an error message.
 */
package com.melrotia.vpqlib.util;

public interface DueFetchLisener {
    void onDueFetched(String dueAmount);

    void onDueFail(String error);

}
