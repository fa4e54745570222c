/*
 * Callback receiving the chosen counts of adults, children and infants together.
 */
package com.melrotia.vpqlib.util;

public interface TravellerSelectedListener {

    void onSelected(int adult, int child, int infant);
}
