/*
 * Encrypts and decrypts byte arrays with AES under a fixed key. The static block builds the two
 * shared Cipher objects once, and PointGetDataImpl uses them to encrypt request bodies and decrypt
 * response bodies.
 */
package com.tormerel.jtlyanalytics.plugin.point.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PointAes {
    private static Cipher encrypt;
    private static Cipher decrypt;
    private static String key = "AES_KEY_16_BYTES";
    public static String ENCRYPT = "en";
    public static String DECRYPT = "de";

    static {
        // If any step throws, the cipher fields stay null, and Encrypt and Decrypt then return
        // null because their catch also takes the NullPointerException.
        try {
            byte[] keyBytes = key.getBytes("ASCII");
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            encrypt = cipher;

            cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            decrypt = cipher;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PointAes() {
    }


    /**
     * Any failure, such as a null or badly sized input, yields null instead of an exception.
     */
    public static byte[] Decrypt(byte[] content) {
        try {
            return decrypt.doFinal(content);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] Encrypt(byte[] content) {
        try {
            return encrypt.doFinal(content);
        } catch (Exception e) {
            return null;
        }
    }
}
