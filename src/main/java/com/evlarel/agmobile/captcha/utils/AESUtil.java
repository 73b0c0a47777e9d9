/*
 * Holds a single stateless static helper that turns a string and a key into Base64 ciphertext in
 * one call.
 */
package com.evlarel.agmobile.captcha.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with the UTF-8 bytes of the puzzle's secret key; Base64 text out.
 */
public class AESUtil {

    public static String encode(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // AES needs the key's UTF-8 bytes to be 16, 24 or 32 long; any other length makes init
            // throw.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including a bad key length, reaches callers as an unchecked
            // IllegalArgumentException.
            throw new IllegalArgumentException("AES encryption failed", e);
        }
    }
}
