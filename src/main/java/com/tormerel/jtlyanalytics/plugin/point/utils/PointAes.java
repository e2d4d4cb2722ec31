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
        try {
            byte[] key_bytes = key.getBytes("ASCII");
            SecretKeySpec seckey = new SecretKeySpec(key_bytes, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, seckey);
            encrypt = cipher;

            cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, seckey);
            decrypt = cipher;
        } catch (Exception ec) {
            ec.printStackTrace();
        }
    }

    public PointAes() {
    }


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
