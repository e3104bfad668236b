package com.velnetor.rylib.common.util;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * AES/ECB/PKCS5Padding of the UTF-8 text, written as upper-case hex. The key string's UTF-8
     * bytes are padded with zeros to the next AES key size (16, 24 or 32 bytes) and cut at 32.
     */
    public static String encrypt(String plain, String key) {
        try {
            byte[] keyBytes = key.getBytes(UTF_8);
            // A 10-byte key becomes 16 bytes, a 20-byte key 24, a 40-byte key its first 32.
            int size = keyBytes.length <= 16 ? 16 : keyBytes.length <= 24 ? 24 : 32;
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(keyBytes, size), "AES"));
            byte[] out = cipher.doFinal(plain.getBytes(UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : out) {
                // Masking gives 0 to 255, so every byte is two digits: a 5-byte text pads to one
                // 16-byte block, 32 hex characters.
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any cipher or key error comes out unchecked.
            throw new IllegalStateException(e);
        }
    }
}
