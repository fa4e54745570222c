/*
 * Turns a string into an MD5 hex key; generateKey returns an empty string if hashing throws, for
 * example on null input.
 */
package com.melrotia.vpqlib.util;

import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;

public class Encypt {


    public static String generateKey(String hashkey)
    {
        String key = "";

        try {
            key = md5(hashkey);
        }
        catch (Exception ex)  {
            Log.d("KEY", "Not Generated:");
        }

        return key;

    }

    public static String md5(String s) throws Exception
    {
        MessageDigest m = MessageDigest.getInstance("MD5");

        byte[] bytes = s.getBytes();
        m.update(bytes, 0, bytes.length);

        // Sign 1 keeps the digest positive, and %032X zero-pads it to exactly 32 uppercase hex
        // digits.
        return String.format("%1$032X", new BigInteger(1, m.digest()));

    }

}
