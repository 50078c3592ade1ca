/*
 * Builds HS256-signed JSON Web Tokens from a caller-supplied JSON claims object, adding issued-at
 * and expiry times five minutes apart. Header and payload are Base64url-encoded without padding or
 * line breaks, joined by a dot, and signed with HMAC-SHA256 under the key given to the
 * constructor.
 */
package app.service.request;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class JwtGenerator {
    private final String secretKey;
    /**
     * Five minutes in milliseconds: 5 × 60 × 1000 = 300000.
     */
    private final long lifetimeMillis = 5 * 60 * 1000;

    public JwtGenerator(String secretKey) {
        this.secretKey = secretKey;
    }

    private String encodeString(String str) {
        return Base64.encodeToString(str.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    public String createJwt(String payload) {

        try {
            String encodedHeader = encodeString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}");
            // iat is set three seconds before the current clock, so a checker whose clock runs up
            // to three seconds behind still sees it as past; exp follows exactly 300 seconds
            // later.
            long now = System.currentTimeMillis()-3000;
            long exp = now + lifetimeMillis;
            // The payload must be JSON object text ending in } with at least one member. The
            // closing brace is cut and the claims are appended, so {"sub":"a"} becomes
            // {"sub":"a","iat":N,"exp":N+300}.
            payload = payload.substring(0, payload.length() - 1);
            payload += ",\"iat\":" + (now / 1000) + ",\"exp\":" + (exp / 1000) + "}";
            String encodedPayload = encodeString(payload);

            String message = encodedHeader + "." + encodedPayload;

            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
            SecretKeySpec secret_key = new SecretKeySpec(secretKey.getBytes(), "HmacSHA256");
            sha256_HMAC.init(secret_key);

            String signature = encodeBytes(sha256_HMAC.doFinal(message.getBytes()));

            return message + "." + signature;
        } catch (Exception e) {
            // Any failure, including a null payload or key or a missing HmacSHA256 algorithm,
            // surfaces as an unchecked exception.
            throw new RuntimeException("Error generating JWT", e);
        }
    }

    private String encodeBytes(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
