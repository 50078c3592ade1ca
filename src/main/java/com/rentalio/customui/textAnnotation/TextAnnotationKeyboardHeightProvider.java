package com.rentalio.customui.textAnnotation;

import android.app.Activity;
import android.content.res.Configuration;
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

/**
 * A zero-width, full-height popup resizes with the soft keyboard, and the shrink in its visible
 * frame is reported as the keyboard height.
 */
public class TextAnnotationKeyboardHeightProvider extends PopupWindow {

	// reference to the height observer
	private TextAnnotationKeyboardHeightObserver heightObserver;
	// view underneath the popup
	private View popupView;
	// the underlying activity
	private Activity activity;
	// keyboard height in landscape mode
	private int landscapeKeyboardHeight;
	// keyboard height in portrait mode
	private int portraitKeyboardHeight;
	// root content view
	private View anchorView;

	/**
	 * Construct a new KeyboardHeightProvider
	 * 
	 * @param activity
	 *            The parent {@link Activity}
	 */
	public TextAnnotationKeyboardHeightProvider(Activity activity) {

		super(activity);
		this.activity = activity;

		// set content view to a dummy view
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		this.popupView = inflater.inflate(R.layout.edit_text_annotation_view, null, false);
		setContentView(popupView);

		// make keyboard input READY to listen
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		// The popup needs input-method mode and adjust-resize so that its window frame changes
		// when the keyboard opens or closes.
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

		// get root view
		this.anchorView = activity.findViewById(android.R.id.content);

		// no width
		setWidth(0);

		// set height
		setHeight(WindowManager.LayoutParams.MATCH_PARENT);

		// get callback when display dimensions changes
		popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Layout passes fire on every resize, so each keyboard change leads to a
				// recalculation.
				if (popupView != null) {
					updateKeyboardHeight();
				}
			}
		});
	}

	/**
	 * Get the screen orientation
	 * 
	 * @return the screen orientation
	 */
	private int getOrientation() {
		return Utils.getScreenOrientation(activity);
	}

	/**
	 * Update the keyboard height
	 */
	private void updateKeyboardHeight() {
		int statusBarHeight = getStatusBarHeight();
		int screenHeight = 0;
		int keyboardHeight = 0;
		int displayVisibleHeight = 0;
		Point point = null;
		Rect rect = null;
		int orientation = getOrientation();

		point = new Point();
		this.activity.getWindowManager().getDefaultDisplay().getSize(point);
		screenHeight = point.y;

		rect = new Rect();
		this.popupView.getWindowVisibleDisplayFrame(rect);
		displayVisibleHeight = rect.bottom - rect.top;

		if (Utils.IsDeviceTypeMobile(this.activity)) {
			// On mobile a fixed 15px is subtracted in place of the status bar height. For example,
			// a screen of 2000 with a visible height of 1200 gives 2000-15-1200 = 785.
			keyboardHeight = (screenHeight - 15) - displayVisibleHeight;
		} else {
			// On other devices the status bar is subtracted; with a 2000 screen, a 60 status bar
			// and a 1200 visible height the result is 740.
			keyboardHeight = screenHeight - statusBarHeight - displayVisibleHeight;
		}

		// A value of exactly 0 is reported as closed and leaves the stored per-orientation heights
		// untouched. Small non-zero differences are still stored and reported.
		if (keyboardHeight == 0) {
			notifyKeyboardHeightChanged(0, orientation, rect.bottom, point.y);
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			portraitKeyboardHeight = keyboardHeight;
			notifyKeyboardHeightChanged(portraitKeyboardHeight, orientation, rect.bottom, point.y);
		} else {
			landscapeKeyboardHeight = keyboardHeight;
			notifyKeyboardHeightChanged(landscapeKeyboardHeight, orientation, rect.bottom, point.y);
		}
	}

	/**
	 * Unregister the listeners and clean up
	 */
	public void close() {
		// The observer is cleared before dismissal so that a layout pass triggered during dismiss
		// does not notify it.
		this.heightObserver = null;
		dismiss();
	}

	/**
	 * Get the status bar height
	 * 
	 * @return the status bar height, or 0 if it is not defined
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = this.activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = this.activity.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * Set the keyboard height observer to this provider. The observer will be notified when the keyboard height has changed. For example when the keyboard
	 * is opened or closed.
	 * 
	 * @param observer
	 *            The observer to be added to this provider.
	 */
	public void setKeyboardHeightObserver(TextAnnotationKeyboardHeightObserver observer) {
		this.heightObserver = observer;
	}

	/**
	 * Start the KeyboardHeightProvider by showing the popup over the content view, if that view is attached to a window.
	 */
	public void start() {
		// The anchor must be attached to a window; otherwise showAtLocation would fail, so start
		// does nothing until the token exists. Calling start again while showing has no effect.
		if (!isShowing() && anchorView.getWindowToken() != null) {
			// A fully transparent background keeps the invisible popup from drawing anything over
			// the content.
			setBackgroundDrawable(new ColorDrawable(0));
			showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
		}
	}

	/**
	 * <p>
	 * Notify observer that keyboard height has changed.
	 * </p>
	 * 
	 * 
	 * @param height
	 *            The height of keyboard in pixels
	 * @param orientation
	 *            The current screen orientation
	 */
	private void notifyKeyboardHeightChanged(int height, int orientation, int screenHeight, int appScreenHeight) {
		if (heightObserver != null) {
			heightObserver.onTextAnnotationKeyboardHeightChanged(height, orientation, screenHeight, appScreenHeight);
		}
	}
}
