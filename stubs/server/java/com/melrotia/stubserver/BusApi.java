// Stand-in for the SDK's backend server (test-side code, started in-process; not part of the library).
package com.melrotia.stubserver;

import static com.melrotia.stubserver.StubServer.result;
import static com.melrotia.stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the SDK's backend server: bus cities, trip search, seat layouts and seat blocking
 * (bus.json). Seats blocked by a request stay held per trip and date for the life of the server.
 */
final class BusApi {

    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final String[] COLUMNS = {"firstColumn", "SecondColumn", "ThirdColumn", "FourthColumn",
            "FifthColumn", "SixthColumn", "seventhColumn", "eightColumn", "ninethColumn"};

    private final JsonObject data = StubServer.load("bus.json");
    /** Held seat names per "tripId|dd-MM-yyyy". */
    private final Map<String, Set<String>> held = new HashMap<>();
    private int blocks = 0;

    StubServer.Reply cities() {
        JsonObject out = result("S00", "Cities loaded");
        out.add("details", data.getAsJsonArray("cities").deepCopy());
        return StubServer.Reply.json(out);
    }

    /** Trips from sourceId to destinationId running on date (dd-MM-yyyy), with live free seats. */
    synchronized StubServer.Reply search(JsonObject body) {
        LocalDate date = date(str(body, "date"));
        if (date == null) {
            return StubServer.Reply.json(result("F01", "Invalid date: " + str(body, "date")));
        }
        JsonArray trips = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("trips")) {
            JsonObject t = e.getAsJsonObject();
            if (str(t, "from").equals(str(body, "sourceId")) && str(t, "to").equals(str(body, "destinationId"))
                    && StubServer.runsOn(t, date)) {
                trips.add(trip(t, date));
            }
        }
        JsonObject out = result("S00", trips.size() + " buses found");
        out.add("availableTripsDTOs", trips);
        return StubServer.Reply.json(out);
    }

    /** The seat map of one trip on one date: both decks, nine column groups each. */
    synchronized StubServer.Reply seats(String hash, JsonObject body) {
        if (!"1234".equals(hash)) {
            return StubServer.Reply.json(result("F01", "Invalid hash"));
        }
        JsonObject trip = tripOn(str(body, "busId"), date(str(body, "journeyDate")));
        if (trip == null) {
            return StubServer.Reply.json(result("F01", "No such bus on this date"));
        }
        LocalDate date = date(str(body, "journeyDate"));
        JsonObject out = result("S00", "Seat layout");
        out.add("listBoardingPoints", points(trip, true));
        out.add("listDropingPoints", points(trip, false));
        Map<String, JsonObject> seats = seatMap(trip, date);
        for (String deck : new String[]{"lower", "upper"}) {
            if (!layout(trip).has(deck)) {
                continue;
            }
            JsonObject groups = new JsonObject();
            for (String c : COLUMNS) {
                groups.add(c, new JsonArray());
            }
            for (JsonObject seat : seats.values()) {
                if (seat.get("deck").getAsString().equals(deck)) {
                    JsonObject s = seat.deepCopy();
                    s.remove("deck");
                    groups.getAsJsonArray(COLUMNS[s.get("column").getAsInt()]).add(s);
                }
            }
            out.add(deck, groups);
        }
        return StubServer.Reply.json(out);
    }

    /** Holds every seat of seatDetail and travellers when all are free; totals their fares. */
    synchronized StubServer.Reply block(JsonObject body) {
        LocalDate date = date(str(body, "journeyDate"));
        JsonObject trip = tripOn(str(body, "busid"), date);
        if (trip == null) {
            return StubServer.Reply.json(result("F01", "No such bus on this date"));
        }
        Set<String> names = new LinkedHashSet<>();
        String detail = str(body, "seatDetail");
        if (detail != null && !detail.isEmpty()) {
            for (String part : detail.split("#")) {
                names.add(part.split("@")[0]);
            }
        }
        if (body.has("travellers")) {
            for (JsonElement e : body.getAsJsonArray("travellers")) {
                names.add(str(e.getAsJsonObject(), "seatNo"));
            }
        }
        if (names.isEmpty()) {
            return StubServer.Reply.json(result("F01", "No seats selected"));
        }
        Map<String, JsonObject> seats = seatMap(trip, date);
        double total = 0;
        for (String name : names) {
            JsonObject seat = seats.get(name);
            if (seat == null) {
                return StubServer.Reply.json(result("F01", "Seat " + name + " does not exist"));
            }
            if (!seat.get("available").getAsBoolean()) {
                return StubServer.Reply.json(result("F02", "Seat " + name + " is already booked"));
            }
            total += seat.get("fare").getAsDouble();
        }
        held.computeIfAbsent(str(trip, "tripId") + "|" + DMY.format(date), k -> new HashSet<>()).addAll(names);
        blocks++;
        JsonObject out = result("S00", "Seats blocked");
        out.addProperty("transactionId", "BTX" + (100000 + blocks));
        out.addProperty("seatHoldId", "HOLD" + (500000 + blocks));
        out.addProperty("totalAmount", String.valueOf(total));
        return StubServer.Reply.json(out);
    }

    private JsonObject trip(JsonObject t, LocalDate date) {
        int dep = StubServer.minutes(str(t, "dep"));
        int arr = StubServer.minutes(str(t, "arr"));
        JsonArray fares = t.getAsJsonArray("fares");
        long free = seatMap(t, date).values().stream().filter(s -> s.get("available").getAsBoolean()).count();
        boolean seater = false;
        boolean sleeper = false;
        for (String deck : layout(t).keySet()) {
            String style = layout(t).getAsJsonObject(deck).get("style").getAsString();
            seater |= style.equals("ST");
            sleeper |= !style.equals("ST");
        }
        JsonObject o = new JsonObject();
        o.addProperty("tripId", str(t, "tripId"));
        o.addProperty("engineId", t.get("engineId").getAsInt());
        o.addProperty("routeId", str(t, "routeId"));
        o.addProperty("busName", str(t, "busName"));
        o.addProperty("busType", str(t, "busType"));
        o.addProperty("busDepTime", str(t, "dep"));
        o.addProperty("busArrivalTime", str(t, "arr"));
        o.addProperty("busDuration", StubServer.duration(Math.floorMod(arr - dep, 24 * 60)));
        o.addProperty("busAvailableSeat", String.valueOf(free));
        o.addProperty("busFare", fares.size() == 1 ? fareText(fares.get(0)) : fareText(fares.get(0)) + "/" + fareText(fares.get(1)));
        o.addProperty("seater", seater);
        o.addProperty("sleeper", sleeper);
        o.addProperty("bpId", "BP" + str(t, "from") + "1");
        o.addProperty("dpId", "DP" + str(t, "to") + "1");
        o.addProperty("bpDpLayout", true);
        o.addProperty("busSourceName", cityName(str(t, "from")));
        o.addProperty("busDesName", cityName(str(t, "to")));
        o.addProperty("jnrDate", date + "T00:00:00");
        o.addProperty("discount", 0);
        o.addProperty("commission", 0);
        o.addProperty("markup", 0);
        o.addProperty("busCancellationPolicy", StubServer.GSON.toJson(data.getAsJsonArray("cancellationPolicy")));
        o.add("busBoardingPoints", points(t, true));
        o.add("busDroppingPoints", points(t, false));
        return o;
    }

    /** Boarding points of the source city (from departure on) or dropping points of the destination. */
    private JsonArray points(JsonObject t, boolean boarding) {
        String city = str(t, boarding ? "from" : "to");
        int time = StubServer.minutes(str(t, boarding ? "dep" : "arr"));
        JsonArray list = new JsonArray();
        JsonArray rows = data.getAsJsonObject("points").getAsJsonArray(city);
        for (int i = 0; i < rows.size(); i++) {
            JsonArray r = rows.get(i).getAsJsonArray();
            JsonObject p = new JsonObject();
            String at = StubServer.clock(time + 20 * i);
            if (boarding) {
                p.addProperty("bdPoint", r.get(0).getAsString());
                p.addProperty("bdLongName", r.get(1).getAsString());
                p.addProperty("bdid", "BP" + city + (i + 1));
                p.addProperty("bdlocation", r.get(2).getAsString());
                p.addProperty("time", at);
                p.addProperty("contactNumber", r.get(4).getAsString());
                p.addProperty("prime", String.valueOf(i == 0));
                p.addProperty("landmark", r.get(3).getAsString());
            } else {
                p.addProperty("dpPoint", r.get(0).getAsString());
                p.addProperty("dpName", r.get(0).getAsString());
                p.addProperty("dpId", "DP" + city + (i + 1));
                p.addProperty("dpTime", at);
                p.addProperty("contactNumber", r.get(4).getAsString());
                p.addProperty("prime", String.valueOf(i == 0));
                p.addProperty("locatoin", r.get(2).getAsString());
            }
            list.add(p);
        }
        return list;
    }

    /** Every seat of the trip by name, with availability for that date (sold or held = false). */
    private Map<String, JsonObject> seatMap(JsonObject t, LocalDate date) {
        Set<String> taken = new HashSet<>(held.getOrDefault(str(t, "tripId") + "|" + DMY.format(date), Set.of()));
        for (JsonElement b : t.getAsJsonArray("booked")) {
            taken.add(b.getAsString());
        }
        JsonArray fares = t.getAsJsonArray("fares");
        Map<String, JsonObject> seats = new LinkedHashMap<>();
        int id = 0;
        for (String deck : new String[]{"lower", "upper"}) {
            if (!layout(t).has(deck)) {
                continue;
            }
            JsonObject d = layout(t).getAsJsonObject(deck);
            String style = d.get("style").getAsString();
            double fare = (deck.equals("lower") ? fares.get(0) : fares.get(fares.size() - 1)).getAsDouble();
            int n = 0;
            JsonArray rows = d.getAsJsonArray("rows");
            for (int row = 0; row < rows.size(); row++) {
                String cells = rows.get(row).getAsString();
                for (int col = 0; col < cells.length(); col++) {
                    char c = cells.charAt(col);
                    if (c == '.') {
                        continue;
                    }
                    String name = (deck.equals("lower") ? "L" : "U") + (++n);
                    JsonObject s = new JsonObject();
                    s.addProperty("id", "S" + (++id));
                    s.addProperty("name", name);
                    s.addProperty("row", String.valueOf(row));
                    s.addProperty("column", String.valueOf(col));
                    s.addProperty("fare", fare);
                    s.addProperty("baseFare", (double) Math.round(fare / 1.05));
                    s.addProperty("available", !taken.contains(name));
                    s.addProperty("gender", c == 'F' ? "F" : "M");
                    s.addProperty("seatStyle", style);
                    s.addProperty("seatType", style.equals("ST") ? "SEATER" : "SLEEPER");
                    s.addProperty("deck", deck);
                    seats.put(name, s);
                }
            }
        }
        return seats;
    }

    private JsonObject tripOn(String tripId, LocalDate date) {
        for (JsonElement e : data.getAsJsonArray("trips")) {
            JsonObject t = e.getAsJsonObject();
            if (str(t, "tripId").equals(tripId) && date != null && StubServer.runsOn(t, date)) {
                return t;
            }
        }
        return null;
    }

    private JsonObject layout(JsonObject t) {
        return data.getAsJsonObject("layouts").getAsJsonObject(str(t, "layout"));
    }

    private String cityName(String id) {
        for (JsonElement e : data.getAsJsonArray("cities")) {
            if (str(e.getAsJsonObject(), "cityId").equals(id)) {
                return str(e.getAsJsonObject(), "cityName");
            }
        }
        return id;
    }

    private static String fareText(JsonElement fare) {
        return String.valueOf(fare.getAsInt());
    }

    private static LocalDate date(String dmy) {
        try {
            return dmy == null ? null : LocalDate.parse(dmy, DMY);
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
