package com.evlarel.agmobile.captcha.model;

/**
 * A block puzzle from the server: the background with the gap and the piece (Base64 images), the
 * token of the puzzle and the AES key for the answer.
 */
public class CaptchaGetIt {

    private String originalImageBase64;
    private String jigsawImageBase64;
    private String token;
    private String secretKey;

    public String getOriginalImageBase64() {
        return originalImageBase64;
    }

    public String getJigsawImageBase64() {
        return jigsawImageBase64;
    }

    public String getToken() {
        return token;
    }

    public String getSecretKey() {
        return secretKey;
    }
}
