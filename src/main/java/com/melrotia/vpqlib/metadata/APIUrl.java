package com.melrotia.vpqlib.metadata;

import com.melrotia.vpqlib.model.merchant.Merchant;

/**
 * The backend's addresses. The host passes the server's base URL in {@link Merchant#url};
 * MerchantGateway.begin sets Merchant.mUniqueI before its first read of this class, so every
 * address below is built on it. Non-final, like AppMetadata's fields.
 */
public class APIUrl {

    public static String URL_MAIN = baseUrl(Merchant.getmUniqueI().url);

    // Mobile and DTH recharge
    public static String URL_GET_ALL_OP_CR = URL_MAIN + "recharge/operators";
    public static String URL_AUTO_OPT = URL_MAIN + "recharge/autodetect";
    public static String URL_GET_PLANS = URL_MAIN + "recharge/plans";

    // Gift cards
    public static String URL_GET_GIFT_CARDS = URL_MAIN + "giftcard/categories";
    public static String URL_GET_GIFT_CARDS_LIST = URL_MAIN + "giftcard/cards";

    // Bus
    public static String URL_GET_BUS_CITY = URL_MAIN + "bus/cities";
    public static String URL_GET_BUS_LIST = URL_MAIN + "bus/search";
    public static String URL_BUS_SEAT_DEATILS = URL_MAIN + "bus/seats";
    public static String URL_BUS_SEAT_TRANXID = URL_MAIN + "bus/block";

    // Flight
    public static String URL_GET_AIRPORT = URL_MAIN + "flight/airports";
    public static String URL_FLIGHT_SEARCH = URL_MAIN + "flight/search";

    private static String baseUrl(String url) {
        if (url == null) {
            return "";
        }
        return url.endsWith("/") ? url : url + "/";
    }
}
