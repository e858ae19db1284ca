package com.torrovo.lookbook.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds the X-JWT header of the new favorites API: a JSON Web Token signed with HMAC-SHA256.
 */
public class JWTEncodeUtil {

    /**
     * How long a token stays valid, in seconds.
     */
    private static final long EXPIRES_IN_SECONDS = 120;

    /**
     * Returns "header.payload.signature". The header is {"alg":"HS256","typ":"JWT"}; the payload
     * names apiKey as the issuer and expires EXPIRES_IN_SECONDS from now ("exp" in seconds since
     * the epoch); the signature is the HMAC-SHA256 of "header.payload" under the UTF-8 bytes of
     * secretKey. All three parts are base64url without padding or line breaks. For example, the
     * payload for key "k" reads {"iss":"k","exp":1700000120}. Returns null if the platform has no
     * HMAC-SHA256.
     */
    public static String encode(String secretKey, String apiKey) {
        String header = "{\"alg\":\"HS256\",\"typ\":\"JWT\"}";
        long exp = System.currentTimeMillis() / 1000 + EXPIRES_IN_SECONDS;
        String payload = String.format("{\"iss\":\"%s\",\"exp\":%d}", apiKey, exp);
        String token = base64Url(header.getBytes(StandardCharsets.UTF_8)) + "."
                + base64Url(payload.getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return token + "." + base64Url(mac.doFinal(token.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            return null;
        }
    }

    private static String base64Url(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
