/*
 * Callback for city choice: one method reports a picked city with its id and a source type string,
 * and the other passes a city model for filtering.
 */
package com.melrotia.vpqlib.util;

import com.melrotia.vpqlib.model.services.travel.BusCityModel;

public interface CitySelectedListener {
    void citySelected(String source, long cityId, String sourceType);
    void cityFilter(BusCityModel model);
}
