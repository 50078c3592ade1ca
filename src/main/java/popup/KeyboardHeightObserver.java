package popup;

/**
 * Told when the soft keyboard's height changes: its height, the screen orientation, and the
 * bottom of the visible window area and the screen height it was measured against.
 */
public interface KeyboardHeightObserver {

    void onKeyboardHeightChanged(int height, int orientation, int visibleBottom, int screenHeight);
}
