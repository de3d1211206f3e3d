/*
 * Hashes a string with SHA-256 and encodes the 32-byte digest as URL-safe Base64 with no padding
 * and no line breaks, which gives 43 characters.
 */
package com.renlevex.visiomoveessential.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes data with SHA-256 and encodes the digest as URL-safe Base64
 */
public class Sha256Encoder {

    public static String hash(String data) {
        return computeSha256(data);
    }

    private static String computeSha256(String inData) {
        String aHashData = "";
        try {
            MessageDigest aDigest = MessageDigest.getInstance("SHA-256");
            // getBytes() uses the platform default charset.
            byte[] aDigestData = aDigest.digest(inData.getBytes());
            int aFlags = Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE;
            aHashData = Base64.encodeToString(aDigestData, aFlags);
        } catch (NoSuchAlgorithmException e) {
            // Nothing to be done
        }
        // Empty when SHA-256 is unavailable.
        return aHashData;
    }
}
