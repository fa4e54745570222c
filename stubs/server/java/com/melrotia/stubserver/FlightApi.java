// Stand-in for the SDK's backend server (test-side code, started in-process; not part of the library).
package com.melrotia.stubserver;

import static com.melrotia.stubserver.StubServer.result;
import static com.melrotia.stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for the SDK's backend server: the airport list and the one-way flight search over the
 * inventory in flight.json, direct flights and one-stop connections, priced per passenger type.
 */
final class FlightApi {

    private static final String[] PAX = {"ADT", "CHD", "INF"};

    private final JsonObject data = StubServer.load("flight.json");
    private final AtomicInteger searches = new AtomicInteger();

    StubServer.Reply airports(String hash) {
        if (!"123".equals(hash)) {
            return StubServer.Reply.json(result("F01", "Invalid hash"));
        }
        JsonObject out = result("S00", "Airports loaded");
        out.add("details", data.getAsJsonArray("airports").deepCopy());
        return StubServer.Reply.json(out);
    }

    /** Itineraries from origin to destination on beginDate (yyyy-MM-dd) offering the cabin. */
    StubServer.Reply search(JsonObject body) {
        String origin = str(body, "origin");
        String destination = str(body, "destination");
        String cabin = str(body, "cabin");
        LocalDate date;
        try {
            date = LocalDate.parse(str(body, "beginDate"));
        } catch (DateTimeParseException | NullPointerException e) {
            return StubServer.Reply.json(result("F01", "Invalid beginDate: " + str(body, "beginDate")));
        }
        int[] counts = {count(body, "adults"), count(body, "childs"), count(body, "infants")};

        List<Leg[]> found = new ArrayList<>();
        for (Leg first : legs(origin, null, date, cabin)) {
            if (first.to().equals(destination)) {
                found.add(new Leg[]{first});
                continue;
            }
            // One stop: the second flight leaves 60 to 360 minutes after the first lands.
            LocalDate landed = date.plusDays(first.arr / (24 * 60));
            for (Leg second : legs(first.to(), destination, landed, cabin)) {
                second.offset((int) (landed.toEpochDay() - date.toEpochDay()) * 24 * 60);
                int wait = second.dep - first.arr;
                if (wait >= 60 && wait <= 360) {
                    found.add(new Leg[]{first, second});
                }
            }
        }
        found.sort(Comparator.comparingInt((Leg[] it) -> it[0].dep).thenComparingInt(it -> it.length));

        String searchId = "S" + (1000 + searches.incrementAndGet());
        JsonArray segments = new JsonArray();
        for (int i = 0; i < found.size(); i++) {
            segments.add(segment(found.get(i), date, counts, cabin, searchId, i));
        }
        JsonObject journey = new JsonObject();
        journey.add("segments", segments);
        JsonArray journeys = new JsonArray();
        journeys.add(journey);
        JsonObject details = new JsonObject();
        details.add("journeys", journeys);
        JsonObject out = result("S00", segments.size() == 0 ? "No flights found" : segments.size() + " flights found");
        out.add("details", details);
        return StubServer.Reply.json(out);
    }

    private JsonObject segment(Leg[] legs, LocalDate date, int[] counts, String cabin, String searchId, int index) {
        JsonArray legJson = new JsonArray();
        boolean refundable = true;
        double[] basic = new double[3];
        double[] tax = new double[3];
        for (Leg leg : legs) {
            JsonObject f = leg.flight;
            refundable &= f.get("refundable").getAsBoolean();
            JsonArray fare = f.getAsJsonObject("fares").getAsJsonArray(cabinKey(f, cabin));
            for (int p = 0; p < 3; p++) {
                double share = data.getAsJsonObject("paxShare").get(PAX[p]).getAsDouble();
                basic[p] += Math.round(fare.get(0).getAsDouble() * share);
                tax[p] += Math.round(fare.get(1).getAsDouble() * share);
            }
            JsonObject l = new JsonObject();
            l.addProperty("origin", leg.from());
            l.addProperty("destination", leg.to());
            l.addProperty("departureTime", StubServer.clock(leg.dep));
            l.addProperty("arrivalTime", StubServer.clock(leg.arr));
            l.addProperty("departureDate", date.plusDays(leg.dep / (24 * 60)).toString());
            l.addProperty("arrivalDate", date.plusDays(leg.arr / (24 * 60)).toString());
            l.addProperty("duration", StubServer.duration(leg.arr - leg.dep));
            l.addProperty("airlineName", str(f, "carrier"));
            l.addProperty("flightName", str(f, "name"));
            l.addProperty("flightNumber", str(f, "no"));
            l.addProperty("aircraftType", str(f, "aircraft"));
            l.addProperty("baggageUnit", "KG");
            l.addProperty("baggageWeight", str(f, "bag"));
            l.add("cabinClasses", new JsonArray());
            l.add("ssrDetails", new JsonArray());
            l.addProperty("amount", 0);
            l.addProperty("numberOfStops", 0);
            l.addProperty("remarks", "");
            l.addProperty("journeyTime", "");
            legJson.add(l);
        }
        JsonArray paxFares = new JsonArray();
        double totalTax = 0;
        double total = 0;
        for (int p = 0; p < 3; p++) {
            if (counts[p] > 0) {
                JsonObject pf = new JsonObject();
                pf.addProperty("paxType", PAX[p]);
                pf.addProperty("basicFare", basic[p]);
                pf.addProperty("totalTax", tax[p]);
                pf.addProperty("refundable", refundable);
                paxFares.add(pf);
                totalTax += tax[p] * counts[p];
                total += (basic[p] + tax[p]) * counts[p];
            }
        }
        JsonObject fare = new JsonObject();
        fare.addProperty("totalTaxWithOutMarkUp", totalTax);
        fare.addProperty("totalFareWithOutMarkUp", total);
        fare.add("paxFares", paxFares);
        fare.add("fares", new JsonArray());
        JsonArray fares = new JsonArray();
        fares.add(fare);

        JsonObject bond = new JsonObject();
        bond.addProperty("journeyTime", StubServer.duration(legs[legs.length - 1].arr - legs[0].dep));
        bond.add("legs", legJson);
        JsonArray bonds = new JsonArray();
        bonds.add(bond);

        JsonObject s = new JsonObject();
        s.add("bonds", bonds);
        s.add("fares", fares);
        s.addProperty("international", !country(legs[0].from()).equals(country(legs[legs.length - 1].to())));
        for (String flag : new String[]{"baggageFare", "cache", "holdBooking", "roundTrip", "special"}) {
            s.addProperty(flag, false);
        }
        s.addProperty("specialId", "");
        s.addProperty("engineID", "E1");
        s.addProperty("fareRule", "");
        s.addProperty("itineraryKey", searchId + "-K" + (index + 1));
        s.addProperty("journeyIndex", 0);
        s.addProperty("nearByAirport", false);
        s.addProperty("searchId", searchId + "-" + (index + 1));
        s.addProperty("bondType", "OutBound");
        s.addProperty("remark", "");
        return s;
    }

    /** Flights from one airport (to another, or anywhere when to is null) on a date with the cabin. */
    private List<Leg> legs(String from, String to, LocalDate date, String cabin) {
        List<Leg> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("flights")) {
            JsonObject f = e.getAsJsonObject();
            if (str(f, "from").equals(from) && (to == null || str(f, "to").equals(to))
                    && StubServer.runsOn(f, date) && cabinKey(f, cabin) != null) {
                list.add(new Leg(f));
            }
        }
        return list;
    }

    /** The fare table's key for the asked cabin, ignoring case; null when the flight lacks it. */
    private static String cabinKey(JsonObject f, String cabin) {
        for (String key : f.getAsJsonObject("fares").keySet()) {
            if (key.equalsIgnoreCase(cabin)) {
                return key;
            }
        }
        return null;
    }

    private String country(String code) {
        for (JsonElement e : data.getAsJsonArray("airports")) {
            if (str(e.getAsJsonObject(), "airportCode").equals(code)) {
                return str(e.getAsJsonObject(), "country");
            }
        }
        return "";
    }

    private static int count(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsInt() : 0;
    }

    /** One flight in an itinerary, its times in minutes from midnight of the searched date. */
    private static final class Leg {
        final JsonObject flight;
        int dep;
        int arr;

        Leg(JsonObject flight) {
            this.flight = flight;
            dep = StubServer.minutes(str(flight, "dep"));
            int a = StubServer.minutes(str(flight, "arr"));
            arr = a < dep ? a + 24 * 60 : a;
        }

        void offset(int minutes) {
            dep += minutes;
            arr += minutes;
        }

        String from() {
            return str(flight, "from");
        }

        String to() {
            return str(flight, "to");
        }
    }
}
