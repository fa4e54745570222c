/*
 * Declares the same traveller-count callback as TravellerSelectedListener, as a separate type.
 */
package com.melrotia.vpqlib.util;

public interface TravellerSelectedListner {

    public void onSelected(int adult, int child, int infant);
}
