/*
 * Measures the soft keyboard's height through a popup that does not cover the screen. The
 * constructor inflates a layout into a window of zero width and full height that resizes with the
 * keyboard. Once show() places it over the activity's content view, every global layout pass
 * recomputes how much of the display the visible frame leaves uncovered. That height goes, with
 * the orientation and raw values, to the listener set by setListener.
 */
package popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.rentalio.commons.utils.Utils;
import com.rentalio.epubreader.R;

public class LinkEditPopup extends PopupWindow {

    private View contentView;
    private Activity activity;
    private View anchorView;
    private int portraitKeyboardHeight;
    private int landscapeKeyboardHeight;
    private KeyboardHeightObserver listener;

    public LinkEditPopup(Activity activity) {
        super(activity);
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater)
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.link_edit_fib_view, null, false);
        setContentView(contentView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        anchorView = activity.findViewById(android.R.id.content);
        // Zero width keeps the popup from covering content, while full height with ADJUST_RESIZE
        // lets its visible frame track the keyboard's top edge.
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (contentView != null) {
                    checkKeyboardHeight();
                }
            }
        });
    }

    private void checkKeyboardHeight() {
        // The keyboard height is the part of the screen not covered by the visible window frame
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        int orientation = getOrientation();

        // Example: display height 1920 and visible frame bottom 1200 give 720. Orientation 1
        // stores the value in landscapeKeyboardHeight, any other in portraitKeyboardHeight, and a
        // zero height is reported without overwriting either.
        int keyboardHeight = size.y - r.bottom;
        if (keyboardHeight == 0) {
            notifyKeyboardHeightChanged(0, orientation, r.bottom, size.y);
        } else if (orientation == 1) {
            landscapeKeyboardHeight = keyboardHeight;
            notifyKeyboardHeightChanged(landscapeKeyboardHeight, orientation, r.bottom, size.y);
        } else {
            portraitKeyboardHeight = keyboardHeight;
            notifyKeyboardHeightChanged(portraitKeyboardHeight, orientation, r.bottom, size.y);
        }
    }

    public void setListener(KeyboardHeightObserver listener) {
        this.listener = listener;
    }

    public void show() {
        // Shows only once, and only after the anchor is attached to a window, since showAtLocation
        // needs a window token. The transparent background is set just before showing.
        if (!isShowing() && anchorView.getWindowToken() != null) {
            setBackgroundDrawable(new ColorDrawable(0));
            showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    private int getOrientation() {
        return Utils.getScreenOrientation(activity);
    }

    private void notifyKeyboardHeightChanged(int height, int orientation, int r_bottom, int screenY) {
        // Reports are dropped until setListener has been called.
        if (listener != null) {
            listener.onKeyboardHeightChanged(height, orientation, r_bottom, screenY);
        }
    }
}
