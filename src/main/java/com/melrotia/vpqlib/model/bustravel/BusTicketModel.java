/*
 * Holds nineteen text fields of one booked bus ticket; every field is private and is assigned only
 * by the constructor, so an instance keeps the values it was built with.
 */
package com.melrotia.vpqlib.model.bustravel;

/**
 * Details of a ticket the server reports as already booked, one string per field as received.
 */
public class BusTicketModel {

    /**
     * The plural fields (titles, names, genders, ages, seatNos, fares) sit beside singular ones
     * such as seatNo and fare; each stays one string, and nothing here splits it.
     */
    private String dateBooking;
    private String mobileNo;
    private String email;
    private String bookingRefNo;
    private String apiRefNo;
    private String seatNo;
    private String boardingPoint;
    private String journeyDate;
    private String sourceName;
    private String destinationName;
    private String busName;
    private String departureTime;
    private String fare;
    private String titles;
    private String names;
    private String genders;
    private String ages;
    private String seatNos;
    private String fares;

    /**
     * All nineteen parameters are Strings, so the compiler cannot catch two arguments passed in
     * swapped order; callers must follow this exact sequence.
     */
    public BusTicketModel(String dateBooking, String mobileNo, String email, String bookingRefNo, String apiRefNo,
            String seatNo, String boardingPoint, String journeyDate, String sourceName, String destinationName,
            String busName, String departureTime, String fare, String titles, String names, String genders,
            String ages, String seatNos, String fares) {
        this.dateBooking = dateBooking;
        this.mobileNo = mobileNo;
        this.email = email;
        this.bookingRefNo = bookingRefNo;
        this.apiRefNo = apiRefNo;
        this.seatNo = seatNo;
        this.boardingPoint = boardingPoint;
        this.journeyDate = journeyDate;
        this.sourceName = sourceName;
        this.destinationName = destinationName;
        this.busName = busName;
        this.departureTime = departureTime;
        this.fare = fare;
        this.titles = titles;
        this.names = names;
        this.genders = genders;
        this.ages = ages;
        this.seatNos = seatNos;
        this.fares = fares;
    }
}
