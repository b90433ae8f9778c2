/*
 * Computes the MD5 digest of a string and renders it as lowercase hex, 32 characters for the
 * 16-byte digest. md5 returns null, after logging, only when the platform lacks MD5.
 */
package com.daldezo.api.security;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    public static final String TAG = "MD5";

    public static String md5(String key){
        String cacheKey = null;
        try {
            MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");

            // Uses the platform default charset, so non-ASCII keys can hash differently across
            // devices.
            localMessageDigest.update(key.getBytes());
            cacheKey = convertToHex(localMessageDigest.digest());
            return cacheKey;
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "MD5加密失败, " + e.toString());
            cacheKey = null;
        }
        return cacheKey;
    }

    private static String convertToHex(byte[] data) {
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < data.length; i++) {
            // Byte 0x3A gives high nibble 3, then low nibble 10, appended as '3' then 'a'. The
            // mask drops the sign bits that >>> keeps from negative bytes.
            int halfByte = (data[i] >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                if ((0 <= halfByte) && (halfByte <= 9))
                    sb.append((char) ('0' + halfByte));
                else
                    sb.append((char) ('a' + (halfByte - 10)));
                halfByte = data[i] & 0x0F;
            } while (two_halfs++ < 1);
        }
        return sb.toString();
    }
}
