/*
 * MathJsBridge calls only dissmissMathViewDialog, for both its cancel and got-it page calls.
 */
package brivatec;

/**
 * An answer box that opens the math (equation editor) dialog: the dialog's page asks it to close,
 * or hands it the equation.
 */
public interface LinkInfo {

    void dissmissMathViewDialog();

    void equationEditorPoints(String points);
}
