/*
 * Holds app-wide values shared across screens: local broadcast action names, intent and travel
 * tags, user-facing messages, service request codes, plan category labels and colour strings.
 * Every field is public static and not final, so any class can read or reassign it, and a change
 * is seen everywhere. The static methods build the home menu list and a fixed gift card list,
 * return an HTML session-expiry message, and resolve a flight carrier code to a logo and display
 * name.
 */
package com.melrotia.vpqlib.metadata;

import android.widget.TextView;

import com.melrotia.vpqlib.R;
import com.melrotia.vpqlib.model.MenuModel;
import com.melrotia.vpqlib.model.flight.FlightSaveModel;
import com.melrotia.vpqlib.model.giftcard.giftlisting.GiftCardListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no instance state; every member is static.
 */
public class AppMetadata {

    // Navigation
    public static String FRAGMENT_TYPE = "NAVIGATION";

    // Flag
    public static String FLIGHT_CITY_RECEIVED = "FlightCityRecevied";
    /**
     * Action names for LocalBroadcastManager. BusFragment listens for BUS_CITY_RECEIVED to fill a
     * city field and for A_INIT_BUS_PAYMENT to finish its activity, so senders should refer to
     * these fields rather than copy the strings.
     */
    public static String BUS_CITY_RECEIVED = "BusCityRecevied";
    public static String A_INIT_BUS_PAYMENT = "initiateBusReceiver";
    public static String A_INIT_FLIGHT_PAYMENT = "initiateFlightReceiver";
    public static String A_SDK_PAUSED = "sdkonpause";
    public static String A_BALANCE = "balanceReceiver";
    public static String SDK_CURRENT_STATE = "current_state";

    // Flight Global Model List
    public static List<FlightSaveModel> flightSaveModels;


    // Travel
    public static String TRAVEL_FLIGHT_CITY = "FLIGHTCITY";
    /**
     * From and to tags for flight and bus. Each value is distinct, so a single string identifies
     * both the travel mode and the direction.
     */
    public static String TRAVEL_FLIGHT_FROM = "FLIGHTFROM";
    public static String TRAVEL_FLIGHT_TO = "FLIGHTTO";
    public static String TRAVEL_BUS_CITY = "BUSCITY";
    public static String TRAVEL_BUS_FROM = "BUSFROM";
    public static String TRAVEL_BUS_TO = "BUSTO";

    /**
     * An arrow character for route text and two colour strings in #RRGGBB form, the format
     * android.graphics.Color.parseColor accepts.
     */
    public static String ARROW = "➙";
    public static String DETAIL_COLOR = "#212121";
    public static String CONFIRM_COLOR = "#2196F3";

    public static String CARD_TERMS = "TERMS & CONDITIONS";
    public static String CARD_PURCHASE = "PURCHASE";
    public static String NO_CARD = "Sorry Card not Found";
    public static String NO_AIRPORT = "Sorry no airport found";
    public static String NO_BUS = "Sorry no bus found at this route";

    public static String SERVER_ERROR = "Unexpected response from server";
    /**
     * SERVER_ERROR and API_ERROR_404 hold the same text, so users see one message for both cases.
     */
    public static String API_ERROR_404 = "Unexpected response from server";
    public static String API_ERROR_NULL_RESPONSE = "Null Response from server";
    public static String FIELD_REQ = "This field is required.";
    public static String NO_BALANCE = "You don't have enough balance to proceed this transaction.";


    /**
     * More broadcast action names for checkout and payment steps. A_PROCEED and A_PROCEED_PAYMENT
     * differ only by a trailing s, so an IntentFilter must use the exact field.
     */
    public static String CHECK_OUT_REQ_BUS = "coutBusReqReceiver";
    public static String CHECK_OUT_REQ_FLIGHT = "coutFlightReqReceiver";
    public static String CHECK_OUT_REQ = "coutReqReceiver";
    public static String A_PROCEED = "proceedReceiver";
    public static String A_PROCEED_PAYMENT = "proceedReceivers";
    public static String A_INIT_PAYMENT_GIFT = "initiateGIFTReceiver";
    public static String A_INIT_PAYMENT = "initiateReceiver";


    public static String DIALOG_TITLE_DISCLAIMER = "Disclaimer";
    public static String DIALOG_TITLE = "Please confirm";

    /**
     * Both messages contain a newline, so the prompt to continue appears on its own line in the
     * dialog.
     */
    public static String DIALOG_MSG_BIGBASKET = "You will be re-directed to Big Basket, which is 3rd party website.\nClick ok to continue ";
    public static String DIALOG_MSG_FOODWALA = "You will be re-directed to Foodwala, which is 3rd party website.\nClick ok to continue ";

    public static String dialog_title2 = "Acme Trust Message";

    public static String SDK_STATE_RECEIVER = "sdkStateReceiver";
    public static String SDK_STOP = "sdkStopReceiver";

    /**
     * One broadcast action per operator kind. Each string differs, so a receiver registered for
     * one kind ignores the others.
     */
    public static String PREPAID_OPERATOR = "PreOptReceived";
    public static String POSTPAID_OPERATOR = "PosOptRteceived";
    public static String DATACARD_OPERATOR = "DataOptRteceived";
    public static String DTH_OPERATOR = "DthOptRteceived";
    public static String LANDLINE_OPERATOR = "landlineOptRteceived";
    public static String INSURANCE_OPERATOR = "InsuranceOptRteceived";
    public static String GAS_OPERATOR = "GasOptRteceived";
    public static String ELECTRICITY_OPERATOR = "ElecOptRteceived";
    public static String WATER_OPERATOR = "WaterOptRteceived";


    public static String TOAST_NO_OPERATOR = "Sorry! No operator available at this moment";
    public static String TOAST_NO_OPERATOR_CHECK = "TEst";


    /**
     * Service request codes. They are all distinct and cover 1 to 10, but not in declaration
     * order: GAS_INTENT is 6, ELECTRICITY_INTENT 7, INSURANCE_INTENT 8, BB_INTENT 9 and
     * WATER_INTENT 10. Compare by constant, never by position.
     */
    public static int PREPAID_INTENT = 1;
    public static int POSTPAID_INTENT = 2;
    public static int DATACARD_INTENT = 3;
    public static int DTH_INTENT = 4;
    public static int LANDLINE_INTENT = 5;
    public static int INSURANCE_INTENT = 8;
    public static int GAS_INTENT = 6;
    public static int ELECTRICITY_INTENT = 7;
    public static int WATER_INTENT = 10;
    public static int BB_INTENT = 9;
    /**
     * Operator broadcast action for the service with BB_INTENT, declared apart from the other
     * operator actions.
     */
    public static String BB_OPERATOR = "BBOptRteceived";


    // Data Plan
    public static String DATA_PLAN_2G = "2G";
    /**
     * DATA_PLAN_2G and DATA_PLAN_3G hold the same text as PRE_PLAN_2G and PRE_PLAN_3G, so equals()
     * cannot tell a data-plan label from a prepaid one.
     */
    public static String DATA_PLAN_3G = "3G";


    // Prepaid Plan
    public static String PRE_PLAN_4G = "4G";
    public static String PRE_PLAN_SPECIAL = "SPECIAL";
    public static String PRE_PLAN_2G = "2G";
    public static String PRE_PLAN_3G = "3G";
    public static String PRE_PLAN_TOP_UP = "TOP UP";

    // PrePaid J
    public static String PRE_J_PLAN_FULL_TALKTIME = "Full Talktime";
    /**
     * These labels are mixed-case phrases, so none equals the upper-case PRE_PLAN values under
     * equals(): "Top up" differs from "TOP UP".
     */
    public static String PRE_J_PLAN_SPECIAL_RECHARGE = "Special Recharge";
    public static String PRE_J_PLAN_2G_DATA = "2G Data";
    public static String PRE_J_PLAN_3G_DATA = "3G Data";
    public static String PRE_J_PLAN_TOP_UP = "Top up";
    public static String PRE_J_PLAN_VOICE_3G_DATA = "Voice + 3G Data";
    public static String PRE_J_PLAN_VOICE_TARIFF = "Voice Tariff";
    public static String PRE_J_PLAN_4G_DATA = "4G Data";
    public static String PRE_J_PLAN_VOICE_4G_DATA = "Voice + 4G Data";

    // Mobile digits
    public static int MOBILE_DIGIT = 10;


    /**
     * Builds a new list on each call with four entries in fixed order, each pairing a string
     * resource with an icon. A caller can change its list without affecting later calls.
     */
    public static ArrayList<MenuModel> getMenu() {
        ArrayList<MenuModel> items = new ArrayList<>();
        items.add(new MenuModel(R.string.menu1, R.drawable.ic_un_mobile));
        items.add(new MenuModel(R.string.menu2, R.drawable.ic_un_dth));
        items.add(new MenuModel(R.string.menu3, R.drawable.ic_un_news));
        items.add(new MenuModel(R.string.menu5, R.drawable.ic_un_flight));
        return items;
    }

    /**
     * Returns seven entries built from identical arguments, including the same id "1007", so
     * anything keyed by id sees them as one card. A fresh list is built on each call.
     */
    public static ArrayList<GiftCardListModel> getDummyGift() {
        ArrayList<GiftCardListModel> items = new ArrayList<>();
        items.add(new GiftCardListModel("1007", "Flipkart", "Flipkart is Indias favourite online shopping",
                " Qwikcilver Solutions Pvt. Ltd.(&quot;Qwikcilver&quot;) which is a private limited company ",
                "12 Months", "IMPORTANT INSTRUCTION", "https://res.cloudinary.com/dyyjph6kx/image/upload/gift_vouchers/phpiRp0XR_ebzcas.jpg", "Commerce", "INR", "rupees", "50", "1000"));
        items.add(new GiftCardListModel("1007", "Flipkart", "Flipkart is Indias favourite online shopping",
                " Qwikcilver Solutions Pvt. Ltd.(&quot;Qwikcilver&quot;) which is a private limited company ",
                "12 Months", "IMPORTANT INSTRUCTION", "https://res.cloudinary.com/dyyjph6kx/image/upload/gift_vouchers/phpiRp0XR_ebzcas.jpg", "Commerce", "INR", "rupees", "50", "1000"));
        items.add(new GiftCardListModel("1007", "Flipkart", "Flipkart is Indias favourite online shopping",
                " Qwikcilver Solutions Pvt. Ltd.(&quot;Qwikcilver&quot;) which is a private limited company ",
                "12 Months", "IMPORTANT INSTRUCTION", "https://res.cloudinary.com/dyyjph6kx/image/upload/gift_vouchers/phpiRp0XR_ebzcas.jpg", "Commerce", "INR", "rupees", "50", "1000"));
        items.add(new GiftCardListModel("1007", "Flipkart", "Flipkart is Indias favourite online shopping",
                " Qwikcilver Solutions Pvt. Ltd.(&quot;Qwikcilver&quot;) which is a private limited company ",
                "12 Months", "IMPORTANT INSTRUCTION", "https://res.cloudinary.com/dyyjph6kx/image/upload/gift_vouchers/phpiRp0XR_ebzcas.jpg", "Commerce", "INR", "rupees", "50", "1000"));
        items.add(new GiftCardListModel("1007", "Flipkart", "Flipkart is Indias favourite online shopping",
                " Qwikcilver Solutions Pvt. Ltd.(&quot;Qwikcilver&quot;) which is a private limited company ",
                "12 Months", "IMPORTANT INSTRUCTION", "https://res.cloudinary.com/dyyjph6kx/image/upload/gift_vouchers/phpiRp0XR_ebzcas.jpg", "Commerce", "INR", "rupees", "50", "1000"));
        items.add(new GiftCardListModel("1007", "Flipkart", "Flipkart is Indias favourite online shopping",
                " Qwikcilver Solutions Pvt. Ltd.(&quot;Qwikcilver&quot;) which is a private limited company ",
                "12 Months", "IMPORTANT INSTRUCTION", "https://res.cloudinary.com/dyyjph6kx/image/upload/gift_vouchers/phpiRp0XR_ebzcas.jpg", "Commerce", "INR", "rupees", "50", "1000"));
        items.add(new GiftCardListModel("1007", "Flipkart", "Flipkart is Indias favourite online shopping",
                " Qwikcilver Solutions Pvt. Ltd.(&quot;Qwikcilver&quot;) which is a private limited company ",
                "12 Months", "IMPORTANT INSTRUCTION", "https://res.cloudinary.com/dyyjph6kx/image/upload/gift_vouchers/phpiRp0XR_ebzcas.jpg", "Commerce", "INR", "rupees", "50", "1000"));

        return items;
    }

    public static String getInvalidSession() {
        // Returns HTML with bold and coloured font tags and line breaks, so it has to be rendered
        // as HTML, for example through Html.fromHtml; set as plain text, the tags would show
        // literally.
        return "<b><font color=#000000> Session Expired.</font></b>" +
                "<br><br><b>" +
                "<font color=#ff0000> Please login again to use ExampleMart.</font></b><br></br>";

    }

    /**
     * Maps a carrier code to a logo drawable and, as a side effect, writes a display name into
     * tvOpName. Seven codes are recognised; any other, such as "XX", clears the label and returns
     * R.drawable.ic_no_flight. A null code throws NullPointerException because a switch on a
     * String dereferences it.
     */
    public static int getFLightImage(String code, TextView tvOpName) {
        switch (code) {
            case "9W":
                tvOpName.setText("JetAirways");
                return R.drawable.flight_jet_airways;
            case "G8":
                tvOpName.setText("GoAir");
                return R.drawable.flight_go_air;
            case "I5":
                tvOpName.setText("AirAsia");
                return R.drawable.flight_air_asia;
            case "6E":
                tvOpName.setText("Indigo");
                return R.drawable.flight_indigo;
            case "AI":
                tvOpName.setText("AirIndia");
                return R.drawable.flight_air_india;
            case "SG":
                tvOpName.setText("SpiceJet");
                return R.drawable.flight_spice_jet;
            case "UK":
                tvOpName.setText("Vistara");
                return R.drawable.flight_vistara;
            default:
                tvOpName.setText("");
                return R.drawable.ic_no_flight;
        }
    }


}
