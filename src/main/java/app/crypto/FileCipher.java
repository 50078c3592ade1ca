/*
 * Turns Base64 cipher text in a book's text files back into UTF-8 text. decryptText is the one
 * decrypting step: it decodes the trimmed text with ByteEncoder, passes the bytes, key and
 * LIGHT_ENCRYPTION_SIZE to EncryptionManager.decrypt and wraps any failure in DecryptException.
 * decryptInlineSegments applies it to each matched segment and decrypt applies it to a whole text.
 * The fallback method picks between the two by whether any segment is present, and the
 * file-writing entry points then save the result through write.
 */
package app.crypto;

import com.rentalio.bookreader.encryption.EncryptionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import util.ByteEncoder;

/**
 * Decrypts the text files of an encrypted EPUB (chapter XHTML and the like).
 * <p>
 * The cipher is the one the book's media files use (EncryptionManager): AES/CBC/PKCS5Padding, whose
 * key and IV are both the padded form of the key string the caller builds (EncryptionManager.keyPadding).
 * Text files carry the cipher text as Base64. A file is either encrypted whole (its whole text is
 * the Base64 cipher text) or keeps its markup and carries encrypted segments inline, each written as
 * {@code <!--enc:BASE64-->}; a segment decrypts to the text that stands in its place.
 */
public class FileCipher {

    public static final String SEGMENT_START = "<!--enc:";
    public static final String SEGMENT_END = "-->";

    /**
     * The body may hold only Base64 characters and whitespace, and the lazy match ends each
     * segment at its first end marker; a comment with other characters inside is left as it is.
     */
    private static final Pattern SEGMENT = Pattern.compile(Pattern.quote(SEGMENT_START) + "([A-Za-z0-9+/=\\s]*?)" + Pattern.quote(SEGMENT_END));

    /**
     * Decrypts a whole-encrypted file's text with the key and writes the plain text to outPath.
     */
    public static String decrypt(String content, String key, String outPath) throws DecryptException {
        String plain = decryptText(content, key);
        write(outPath, plain);
        return plain;
    }

    /**
     * Replaces each inline encrypted segment of the content by its plain text. Content with no
     * segment is returned as it is.
     */
    public static String decryptInlineSegments(String content, String key) throws DecryptException {
        if (content == null) {
            return null;
        }
        Matcher matcher = SEGMENT.matcher(content);
        StringBuffer out = new StringBuffer(content.length());
        while (matcher.find()) {
            // quoteReplacement keeps a dollar sign or backslash in the plain text literal;
            // appendReplacement copies the text between segments unchanged, so in
            // '<p><!--enc:X--></p>' only X is replaced.
            matcher.appendReplacement(out, Matcher.quoteReplacement(decryptText(matcher.group(1), key)));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    /**
     * Decrypts a file's text in place: the inline segments when it has any, else the whole text as
     * one cipher text. The plain text is written to outPath.
     */
    public static String decryptInlineSegmentsWithFallback(String content, String key, String outPath) throws DecryptException {
        String plain = SEGMENT.matcher(content).find() ? decryptInlineSegments(content, key) : decryptText(content, key);
        write(outPath, plain);
        return plain;
    }

    private static String decryptText(String cipherText, String key) throws DecryptException {
        try {
            // Trimming lets a whole-encrypted file end with a line break or leading spaces.
            byte[] data = ByteEncoder.decode(cipherText.trim());
            byte[] plain = EncryptionManager.decrypt(data, key, EncryptionManager.LIGHT_ENCRYPTION_SIZE);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new DecryptException("Could not decrypt the content: " + e.getMessage(), e);
        }
    }

    private static void write(String outPath, String text) throws DecryptException {
        // An existing file at outPath is overwritten; a missing folder fails here, so the caller
        // gets DecryptException even though decryption succeeded.
        try (FileOutputStream out = new FileOutputStream(new File(outPath))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new DecryptException("Could not write " + outPath + ": " + e.getMessage(), e);
        }
    }
}
