/*
 * ProtractorBridge forwards its two page calls here, passing the page's text unchanged.
 */
package brivatec;

/**
 * What the protractor tool page reports: closed, or done with its drawing (JSON text).
 */
public interface ProtractorActionListener {

    void onProtractorClosed();

    void onProtractorDone(String value);
}
