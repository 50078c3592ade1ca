/*
 * JavascriptBridge forwards the equation editor page's close and equation calls here.
 */
package bridge;

/**
 * A fill-in-the-blank answer box that opens the equation editor: the editor page asks it to close,
 * or hands it the equation (base64 JSON with "latex").
 */
public interface LinkInfo {

    void dissmissMathViewDialog();

    void equationEditorPoints(String data);
}
