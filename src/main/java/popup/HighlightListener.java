package popup;

/**
 * Registered with SDKManager by the page's highlight manager: on a configuration change the
 * highlight and note popups it shows are dismissed.
 */
public interface HighlightListener {

    void dismissPopups();
}
