/*
 * Holds one lazily created pair of AES ciphers, built once from the fixed key, behind static
 * helpers that turn UTF-8 strings into encrypted bytes or Base64 text and back. The helpers never
 * throw: empty input and any failure both come back as an empty string or null. Encrypt and
 * decrypt are synchronized on the shared instance because the same two Cipher objects are reused
 * for every call.
 */
package com.torrevan.baselib.encrypt;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SE {

    /**
     * Its ASCII bytes form the AES key for both directions, so changing it leaves earlier
     * ciphertext unreadable.
     */
    private static String key = "AES_KEY_16_BYTES"; // 128bit

    private static SE instance = null;

    /**
     * Synchronized so that concurrent first calls build only one instance and one pair of ciphers.
     */
    public static synchronized SE getInstance() {
        if (instance == null) {
            instance = new SE();
        }
        return instance;
    }

    // 加密base64
    public static String DO_ENCRYPT_BASE64(String strInfo) {
        // Empty input gives the same empty string as a failure, so callers cannot tell the two
        // apart.
        if (TextUtils.isEmpty(strInfo)) {
            return "";
        }
        try {
            byte[] bys = strInfo.getBytes("UTF-8");
            // Base64.DEFAULT breaks long output into lines, so DO_DECRYPT_BASE64 decodes with the
            // same flag.
            return Base64.encodeToString(SE.getInstance().encrypt(bys),
                    Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // 加密
    public static synchronized byte[] DO_ENCRYPT(String strInfo) {
        // Unlike the Base64 variant, empty input and failure give null here.
        if (TextUtils.isEmpty(strInfo)) {
            return null;
        }
        try {
            byte[] byteArr = strInfo.getBytes("UTF-8");
            return SE.getInstance().encrypt(byteArr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 解密base64
    public static String DO_DECRYPT_BASE64(String strEncode) {
        if (TextUtils.isEmpty(strEncode)) {
            return "";
        }
        try {
            byte[] bys = Base64.decode(strEncode, Base64.DEFAULT);
            // If decryption fails, decrypt returns null, new String then throws, and the catch
            // returns an empty string.
            byte[] originBys = SE.getInstance().decrypt(bys, 0, bys.length);
            return new String(originBys, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // 解密
    public static synchronized String DO_DECRYPT(byte[] content) {
        if (content == null || content.length <= 0) {
            return "";
        }
        try {
            byte[] decode = SE.getInstance().decrypt(content, 0, content.length);
            // A null from decrypt throws on .length and lands in the catch; an empty result also
            // falls through to an empty string.
            if (decode.length > 0) {
                return new String(decode, "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Each doFinal resets the cipher to its initialized state, so the next call starts fresh.
     */
    private Cipher encrypt = null;
    private Cipher decrypt = null;
    private SecretKeySpec skeySpec = null;

    private SE() {
        this.init();
    }

    /**
     * If any step fails, the remaining ciphers stay null and every later encrypt or decrypt call
     * is caught and returns null.
     */
    private void init() {
        try {
            byte[] keyBytes = key.getBytes("ASCII");
            this.skeySpec = new SecretKeySpec(keyBytes, "AES");
            encrypt = Cipher.getInstance("AES");
            encrypt.init(Cipher.ENCRYPT_MODE, skeySpec);
            decrypt = Cipher.getInstance("AES");
            decrypt.init(Cipher.DECRYPT_MODE, skeySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized byte[] encrypt(byte[] strData) {
        if (strData == null || strData.length <= 0) {
            return null;
        }
        try {
            return encrypt.doFinal(strData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only length is checked; offset and length must lie within src, otherwise doFinal throws and
     * null is returned.
     */
    public synchronized byte[] decrypt(byte[] src, int offset, int length) {
        if (src == null || length <= 0) {
            return null;
        }
        try {
            return decrypt.doFinal(src, offset, length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
