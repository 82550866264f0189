/*
 * verifyPurchase returns true only when the SHA512withRSA signature, decoded from Base64, verifies
 * the UTF-8 bytes of signedData under the stored key. False covers an empty argument, an empty key
 * and every exception in decoding the key or signature. A false result therefore does not tell a
 * forged purchase from a bad key setup; the log line is the only hint.
 */
package com.dormedor.slgsdk.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.dormedor.slgsdk.config.Constant;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks ONE store purchase data against its signature with the public key that initOnestore stored
 * in Constant.payPublicKey (Base64 of an X.509 RSA key).
 */
public class AppSecurity {

    private static final String SIGNATURE_ALGORITHM = "SHA512withRSA";

    public static boolean verifyPurchase(String signedData, String signature) {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature) || TextUtils.isEmpty(Constant.payPublicKey)) {
            return false;
        }
        try {
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(Constant.payPublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
            verifier.initVerify(publicKey);
            // The check covers these exact bytes, so data that was parsed and written out again,
            // even with only its spacing changed, will not verify.
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            ActivityTools.Log("verifyPurchase: " + e);
            return false;
        }
    }
}
