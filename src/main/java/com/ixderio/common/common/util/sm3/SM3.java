package com.ixderio.common.common.util.sm3;

import org.bouncycastle.crypto.digests.SM3Digest;

import java.nio.charset.StandardCharsets;

/**
 * The SM3 hash (GB/T 32905-2016) of a text.
 */
public class SM3 {

    /**
     * SM3 of the UTF-8 bytes of src, as 64 lowercase hex digits.
     */
    public static String generateSM3(String src) {
        byte[] input = src.getBytes(StandardCharsets.UTF_8);
        SM3Digest digest = new SM3Digest();
        digest.update(input, 0, input.length);
        byte[] hash = new byte[digest.getDigestSize()];
        digest.doFinal(hash, 0);
        StringBuilder builder = new StringBuilder();
        for (byte b : hash) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
