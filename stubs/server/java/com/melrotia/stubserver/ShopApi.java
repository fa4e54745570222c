// Stand-in for the SDK's backend server (test-side code, started in-process; not part of the library).
package com.melrotia.stubserver;

import static com.melrotia.stubserver.StubServer.result;
import static com.melrotia.stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stands in for the SDK's backend server: the recharge endpoints (operators and circles,
 * auto-detect by number series, plans), the gift card endpoints and the news service
 * (recharge.json, giftcards.json, news.json).
 */
final class ShopApi {

    private static final String AUTH = "Basic VGVzdDpUZXN0";

    private final StubServer server;
    private final JsonObject recharge = StubServer.load("recharge.json");
    private final JsonObject gifts = StubServer.load("giftcards.json");
    private final JsonObject news = StubServer.load("news.json");

    ShopApi(StubServer server) {
        this.server = server;
    }

    /** Operators of one top-up type (PRE or DTHBILL); circles go with PRE only. */
    StubServer.Reply operators(JsonObject body) {
        String type = str(body, "topUpType");
        JsonObject byType = recharge.getAsJsonObject("operators");
        if (type == null || !byType.has(type)) {
            return StubServer.Reply.json(result("F01", "Unknown top-up type: " + type));
        }
        JsonArray ops = new JsonArray();
        for (JsonElement e : byType.getAsJsonArray(type)) {
            JsonObject op = e.getAsJsonObject().deepCopy();
            op.addProperty("serviceLogo", server.imageUrl(op.get("serviceLogo")));
            ops.add(op);
        }
        JsonObject out = result("S00", ops.size() + " operators");
        out.add("operators", ops);
        out.add("circles", type.equals("PRE") ? recharge.getAsJsonArray("circles").deepCopy() : new JsonArray());
        return StubServer.Reply.json(out);
    }

    /** Operator and circle of a mobile number, by the longest matching number series. */
    StubServer.Reply autodetect(String authorization, JsonObject body) {
        if (!AUTH.equals(authorization)) {
            return StubServer.Reply.json(401, result("F401", "Unauthorized"));
        }
        String number = str(body, "mobileNumber");
        String best = null;
        for (String prefix : recharge.getAsJsonObject("series").keySet()) {
            if (number != null && number.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        if (best == null) {
            return StubServer.Reply.json(result("F01", "Operator not found"));
        }
        JsonArray series = recharge.getAsJsonObject("series").getAsJsonArray(best);
        JsonObject op = find(recharge.getAsJsonObject("operators").getAsJsonArray("PRE"), "code", series.get(0).getAsString());
        JsonObject circle = find(recharge.getAsJsonArray("circles"), "code", series.get(1).getAsString());
        JsonObject details = new JsonObject();
        details.addProperty("serviceCode", str(op, "code"));
        details.addProperty("serviceName", str(op, "name"));
        details.addProperty("circleCode", str(circle, "code"));
        details.addProperty("circleName", str(circle, "name"));
        JsonObject out = result("S00", "Operator found");
        out.add("details", details);
        return StubServer.Reply.json(out);
    }

    /** Plans of one (circle, operator) pair. */
    StubServer.Reply plans(JsonObject body) {
        String circle = str(body, "circleCode");
        String op = str(body, "serviceProvider");
        JsonArray rows = recharge.getAsJsonObject("plans").getAsJsonArray(circle + "|" + op);
        if (rows == null) {
            return StubServer.Reply.json(result("F01", "No plans found for operator " + op + " in circle " + circle));
        }
        JsonArray plans = new JsonArray();
        for (JsonElement e : rows) {
            JsonArray row = e.getAsJsonArray();
            JsonObject plan = new JsonObject();
            plan.addProperty("planName", row.get(0).getAsString());
            plan.addProperty("amount", row.get(1).getAsString());
            plan.addProperty("validity", row.get(2).getAsString());
            plan.addProperty("description", row.get(3).getAsString());
            plan.addProperty("operatorCode", op);
            plan.addProperty("smsDaakCode", op + row.get(1).getAsString());
            plans.add(plan);
        }
        JsonObject out = result("S00", plans.size() + " plans");
        out.add("plans", plans);
        return StubServer.Reply.json(out);
    }

    StubServer.Reply giftCategories() {
        JsonArray list = new JsonArray();
        for (JsonElement e : gifts.getAsJsonArray("brands")) {
            JsonObject brand = e.getAsJsonObject().deepCopy();
            brand.remove("vouchers");
            brand.addProperty("serviceLogo", server.imageUrl(brand.get("serviceLogo")));
            list.add(brand);
        }
        JsonObject out = result("S00", list.size() + " categories");
        out.add("details", list);
        return StubServer.Reply.json(out);
    }

    /** Vouchers of the brand whose id is voucher_id; the HTML fields go out entity-escaped. */
    StubServer.Reply giftCards(JsonObject body) {
        String id = str(body, "voucher_id");
        JsonObject brand = find(gifts.getAsJsonArray("brands"), "id", id);
        if (brand == null) {
            return StubServer.Reply.json(result("F01", "No gift cards found for " + id));
        }
        JsonArray vouchers = new JsonArray();
        for (JsonElement e : brand.getAsJsonArray("vouchers")) {
            JsonObject v = e.getAsJsonObject().deepCopy();
            for (String key : new String[]{"product_description", "product_terms_conditions", "product_how_to_use"}) {
                v.addProperty(key, escape(str(v, key)));
            }
            v.addProperty("product_image", server.imageUrl(v.get("product_image")));
            vouchers.add(v);
        }
        JsonObject details = new JsonObject();
        details.add("vouchers", vouchers);
        JsonObject out = result("S00", vouchers.size() + " gift cards");
        out.add("details", details);
        return StubServer.Reply.json(out);
    }

    /**
     * newsapi.org's top-headlines: checks apiKey (news.json's, or the system property
     * stub.newsApiKey when set), keeps the articles of the asked country.
     */
    StubServer.Reply news(Map<String, String> query) {
        // Only the apiKey query parameter is compared with one fixed key; the News API also takes
        // the key from the X-Api-Key or Authorization header and checks it against registered
        // keys.
        if (!System.getProperty("stub.newsApiKey", str(news, "apiKey")).equals(query.get("apiKey"))) {
            JsonObject err = new JsonObject();
            err.addProperty("status", "error");
            err.addProperty("code", "apiKeyInvalid");
            err.addProperty("message", "Your API key is invalid or incorrect.");
            return StubServer.Reply.json(401, err);
        }
        // Of the query only apiKey and country are read, so category, q, sources, pageSize and
        // page are ignored, and a request with no country gets every article; the News API's
        // top-headlines filters by those parameters too and answers an error when none of country,
        // category, sources or q is given.
        String country = query.get("country");
        JsonArray articles = new JsonArray();
        for (JsonElement e : news.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            if (country == null || country.equals(str(a, "country"))) {
                a.remove("country");
                a.addProperty("urlToImage", server.imageUrl(a.get("urlToImage")));
                articles.add(a);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", "ok");
        out.addProperty("totalResults", articles.size());
        out.add("articles", articles);
        return StubServer.Reply.json(out);
    }

    private static JsonObject find(JsonArray items, String key, String value) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().has(key) && e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String escape(String html) {
        return html == null ? null : html.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
