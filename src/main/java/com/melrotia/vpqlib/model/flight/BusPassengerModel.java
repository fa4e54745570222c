package com.melrotia.vpqlib.model.flight;

/**
 * A flight passenger. The flight form only declares a list of these; nothing fills it yet.
 */
public class BusPassengerModel {
}
