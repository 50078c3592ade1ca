/*
 * A checked exception for decryption failures, carrying a message and optionally the underlying
 * cause.
 */
package app.crypto;

/**
 * Thrown when book content can't be read or decrypted.
 */
public class DecryptException extends Exception {

    public DecryptException(String message) {
        super(message);
    }

    public DecryptException(String message, Throwable cause) {
        super(message, cause);
    }
}
