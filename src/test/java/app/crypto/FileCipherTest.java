/*
 * Encrypts text in the test itself with EncryptionManager at LIGHT_ENCRYPTION_SIZE and Base64,
 * then checks FileCipher's three entry points. Segments between SEGMENT_START and SEGMENT_END are
 * replaced in place, and the markup around them is left alone. decrypt rewrites the whole file as
 * plain text. A wrong key throws DecryptException and leaves the file untouched.
 */
package app.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.rentalio.bookreader.encryption.EncryptionManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import util.ByteEncoder;

/**
 * Book text is encrypted the way the book's other files are (EncryptionManager, the key padded into
 * key and IV) and carried as Base64; the readers decrypt it through FileCipher with the key they
 * build from the ISBN or file name.
 */
public class FileCipherTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String encrypt(String plain, String key) throws Exception {
        return ByteEncoder.encode(EncryptionManager.encrypt(plain.getBytes(StandardCharsets.UTF_8), key,
                EncryptionManager.LIGHT_ENCRYPTION_SIZE));
    }

    /** The key the EPUB readers build: the last four characters of the ISBN moved to the front. */
    private static String rotated(String isbn) {
        // For "9781234567890" this gives "7890" + "978123456" = "7890978123456".
        return isbn.substring(isbn.length() - 4) + isbn.substring(0, isbn.length() - 4);
    }

    @Test
    public void inlineSegmentsDecryptInPlaceAndMarkupStays() throws Exception {
        String key = rotated("9781234567890");
        // "café" has a non-ASCII character, so the check also covers the UTF-8 encoding and
        // decoding on both sides.
        String html = "<html><body><p>" + FileCipher.SEGMENT_START + encrypt("Chapter one: café", key)
                + FileCipher.SEGMENT_END + "</p><p>plain</p></body></html>";

        assertEquals("<html><body><p>Chapter one: café</p><p>plain</p></body></html>",
                FileCipher.decryptInlineSegments(html, key));
    }

    @Test
    public void wholeFileIsDecryptedAndWrittenBack() throws Exception {
        String isbn = "9781234567890";
        File chapter = tmp.newFile("chapter1.xhtml");
        String plain = "<html><body><h1>Title</h1></body></html>";
        // The key is "wook" plus the ISBN's last four digits, "wook7890", the same literal passed
        // below. The file holds only ASCII Base64 text.
        Files.write(chapter.toPath(), encrypt(plain, "wook" + isbn.substring(isbn.length() - 4)).getBytes(StandardCharsets.US_ASCII));

        String content = new String(Files.readAllBytes(chapter.toPath()), StandardCharsets.US_ASCII);
        FileCipher.decrypt(content, "wook7890", chapter.getPath());

        // The file is read back as UTF-8 because it now holds the decrypted bytes, not Base64.
        assertEquals(plain, new String(Files.readAllBytes(chapter.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void wrongKeyIsRefusedAndTheFileIsLeftAsItWas() throws Exception {
        File chapter = tmp.newFile("chapter2.xhtml");
        String stored = encrypt("<p>secret</p>", rotated("9781234567890"));
        Files.write(chapter.toPath(), stored.getBytes(StandardCharsets.US_ASCII));

        try {
            // The wrong key is "0000978000000" against the right "7890978123456". The path is
            // passed so that a successful decryption would have written the file.
            FileCipher.decryptInlineSegmentsWithFallback(stored, rotated("9780000000000"), chapter.getPath());
            fail("a wrong key must not decrypt the book");
        } catch (DecryptException expected) {
            // the reader shows its error
        }
        // The file must still hold the original Base64 byte for byte, which shows that a failed
        // decryption writes nothing.
        assertEquals(stored, new String(Files.readAllBytes(chapter.toPath()), StandardCharsets.US_ASCII));
    }
}
