/*
 * Builds request credentials: a fixed HTTP Basic Authorization value, and an uppercase hex MD5
 * digest of a string.
 */
package com.melrotia.vpqlib.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;

public class ApiHelper {

    public static String getAuthToken() {
        byte[] data = new byte[0];
        try {
            data = ("Test:Test").getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // NO_WRAP stops Base64 from adding a line break, which would corrupt the header value.
        return "Basic " + Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String getMD5(String text) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] bytes = text.getBytes();
        md.update(bytes, 0, bytes.length);
        byte[] md5 = md.digest();
        // Signum 1 reads the digest as a positive number, and %032X pads the result to 32 digits,
        // so a digest that starts with zero bytes keeps its leading zeros.
        return String.format("%1$032X", new BigInteger(1, md5));
    }
}
