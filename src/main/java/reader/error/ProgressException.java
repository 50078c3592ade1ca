package reader.error;

/**
 * Thrown when a tracked task is finished or failed in a state that does not allow it.
 */
public class ProgressException extends Exception {

    public ProgressException(String message) {
        super(message);
    }
}
