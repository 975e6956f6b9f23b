/*
 * Hashes with MessageDigest and writes each byte as two hex digits. "b & 0xff" first turns the
 * signed byte into 0 to 255, so byte -1 becomes 255 and prints "ff". The 16-byte digest therefore
 * always gives 32 characters.
 */
package com.weldatra.paysdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {
    /** Lower-case hex MD5 of the text's UTF-8 bytes ("" for null). */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(String.valueOf(text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
