/*
 * Hashes a string with MD5 and returns the 32-character lowercase hex digest, or an empty string
 * on any failure, including null input.
 */
package com.ixderio.common.common.util;

import java.security.MessageDigest;

public class MD5Util {

    public static String Md5Encrypt(String strSrc) {
        try {
            MessageDigest md5 = null;
            md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII text hashes depend on it.
            md5.update(strSrc.getBytes());
            byte[] btArr = md5.digest();
            StringBuffer buf = new StringBuffer("");
            for (int i = 0; i < btArr.length; i++) {
                // Java bytes are signed, so adding 256 maps -1 to 255 ("ff"). Values below 16 get
                // a leading zero, so 10 gives "0a" and each byte yields two characters.
                int num = btArr[i];
                if (num < 0) {
                    num += 256;
                }
                if (num < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(num));
            }
            return buf.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
