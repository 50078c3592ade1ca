/*
 * Converts between bytes and Base64 text with java.util.Base64: the basic encoder for output and
 * the MIME decoder for input, which skips line breaks and other characters outside the alphabet.
 */
package util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 text form of byte data, as the key padding of the cipher helpers and the request
 * parameters use it. Encoded text has no line breaks; decoding accepts text with line breaks.
 */
public class ByteEncoder {

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static String encodeToString(byte[] data) {
        return encode(data);
    }

    public static byte[] decodeBytes(byte[] data) {
        return Base64.getMimeDecoder().decode(data);
    }

    public static byte[] decode(String data) {
        // Base64 text is pure ASCII, so US_ASCII bytes carry it without loss.
        return decodeBytes(data.getBytes(StandardCharsets.US_ASCII));
    }
}
