package cn.rongcloud.im.server.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * The MD5 of a UTF-8 string as 32 hex digits, in lower case when {@code lowerCase} is true.
     */
    public static String encrypt(String string, boolean lowerCase) {
        try {
            // UTF-8 is fixed so the digest never depends on the platform charset; string must not
            // be null.
            byte[] digest = MessageDigest.getInstance("MD5").digest(string.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking makes the byte unsigned and %02x keeps the leading zero: byte 0x0a gives
                // "0a", byte -1 gives "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return lowerCase ? hex.toString() : hex.toString().toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this exception is not expected.
            throw new IllegalStateException(e);
        }
    }
}
