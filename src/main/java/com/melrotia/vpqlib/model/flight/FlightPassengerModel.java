package com.melrotia.vpqlib.model.flight;

/**
 * A flight passenger; the flight form declares a list of these.
 */
public class FlightPassengerModel {
}
