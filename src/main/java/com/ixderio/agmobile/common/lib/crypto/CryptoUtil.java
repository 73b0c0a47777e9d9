package com.ixderio.agmobile.common.lib.crypto;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 授权文件解密。An auth file is Base64 text of a 16-byte IV followed by the AES/CBC/PKCS5Padding
 * cipher text of the UTF-8 licence JSON.
 * <p>
 * AUTH_KEY holds the deployment's licence key. This build ships only the placeholder, which is
 * not a valid AES key, so every file fails to decrypt and the licence check refuses it.
 */
public class CryptoUtil {

    private static final String AUTH_KEY = "YOUR_AUTH_KEY";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private CryptoUtil() {
    }

    /**
     * @return the decrypted text of the file
     * @throws IOException              when the file cannot be read
     * @throws GeneralSecurityException when it does not decrypt with the key
     */
    public static String decryptFileToString(String path) throws IOException, GeneralSecurityException {
        byte[] data = Base64.decode(readFile(new File(path)), Base64.DEFAULT);
        if (data.length <= IV_LENGTH) {
            throw new GeneralSecurityException("auth file too short");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE,
                new SecretKeySpec(AUTH_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(Arrays.copyOfRange(data, 0, IV_LENGTH)));
        byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static byte[] readFile(File file) throws IOException {
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
        }
        return data;
    }
}
