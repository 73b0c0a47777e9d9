/*
 * Creates and checks SHA1withRSA signatures over a string's bytes in a given charset. Keys and
 * signatures are passed as Base64 text handled by the Base64 class above. Any failure prints its
 * stack trace, after which sign returns null and verify returns false.
 */
package com.ixderio.common.login.utils;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class RSA {
    public static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    public static String sign(String content, String privateKey, String charset) {
        try {
            // The private key must be Base64 of a PKCS#8 encoding. A null from Base64.decode makes
            // the key spec construction fail, and the catch block then returns null.
            PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(
                    Base64.decode(privateKey));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(privateKeySpec);

            Signature signature = Signature
                    .getInstance(SIGN_ALGORITHMS);

            signature.initSign(priKey);
            // An unsupported charset name throws here, and the catch block turns that into a null
            // result.
            signature.update(content.getBytes(charset));

            byte[] signed = signature.sign();

            // Returns the signature as padded Base64 text from the same Base64 class.
            return Base64.encode(signed);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The public key must be Base64 of an X.509 encoding. Because a false result covers both a
     * mismatched signature and any exception, callers cannot tell the two apart.
     */
    public static boolean verify(String content, String sign,String publicKey, String charset) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = Base64.decode(publicKey);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));

            Signature signature = Signature
                    .getInstance(SIGN_ALGORITHMS);

            signature.initVerify(pubKey);
            signature.update(content.getBytes(charset));

            boolean bverify = signature.verify(Base64.decode(sign));
            return bverify;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
