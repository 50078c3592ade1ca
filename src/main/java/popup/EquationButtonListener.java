package popup;

/**
 * Told when the equation editor button shown beside a fill-in-the-blank field is clicked.
 */
public interface EquationButtonListener {

    void onClickEqButton();
}
