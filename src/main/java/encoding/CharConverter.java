/*
 * Encodes a char array to UTF-8 bytes and clears the encoder's intermediate buffer before
 * returning.
 */
package encoding;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Turns a password held as characters into its UTF-8 bytes without making a String of it.
 */
public final class CharConverter {

    private CharConverter() {
    }

    public static byte[] toBytes(char[] chars) {
        ByteBuffer buffer = StandardCharsets.UTF_8.encode(CharBuffer.wrap(chars));
        // Copies only position to limit, because the encoder's backing array can be longer than
        // the encoded bytes.
        byte[] bytes = Arrays.copyOfRange(buffer.array(), buffer.position(), buffer.limit());
        // Zeroes the encoder's array so the intermediate copy does not keep the password; clearing
        // the caller's chars and the returned bytes is left to the caller.
        Arrays.fill(buffer.array(), (byte) 0);
        return bytes;
    }
}
