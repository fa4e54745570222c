/*
 * Callbacks for reporting a chosen from-city or to-city, each with its name and code.
 */
package com.melrotia.vpqlib.activity.travel;

public interface CitySelectInterface {

    void fromSelected(String fromCity, String code_from);
    void toSelected(String toCity, String code_to);
}
