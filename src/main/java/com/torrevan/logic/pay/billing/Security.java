/*
 * Decodes the key into an RSA public key, then verifies the signature over the UTF-8 bytes of
 * signedData. Only the key step can throw; every later problem becomes false.
 */
package com.torrevan.logic.pay.billing;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a purchase's signature against the store's RSA public key.
 */
public class Security {
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * base64PublicKey is an X.509 key in base64; signature is base64 of the SHA1withRSA signature
     * of signedData. A key that can't be read throws IOException; a bad signature gives false.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        // An empty argument returns false before the key is read, so an empty key gives false, not
        // IOException.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        PublicKey key;
        try {
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            key = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM).generatePublic(new X509EncodedKeySpec(keyBytes));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            // Base64.decode reports bad input as IllegalArgumentException, so malformed base64 and
            // a malformed key both leave as one IOException.
            throw new IOException("Invalid key specification: " + e);
        }
        try {
            Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            // A signature that is not valid base64, or that can't be processed, counts as a failed
            // check.
            return false;
        }
    }
}
