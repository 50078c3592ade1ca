/*
 * Base wrapper around a PopupWindow and a transparent Dialog for highlight popups. A subclass must
 * call setContentView before setupPopup, because setupPopup reapplies contentView and measures it.
 * popUpWidth stays 0 until the first layout of the content after setupPopup, or until
 * setPopUpWidth is called; subclasses read it through getPopUpWidth. setAnchor shows the dialog,
 * which is separate from the popup.
 */
package com.rentalio.customui.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.rentalio.epubreader.R;

public abstract class HighlightPopupWindow {

	protected View contentView;
	protected Context context;
	protected PopupWindow popupWindow;
	protected WindowManager windowManager;
	protected Drawable background = null;
	private int popUpWidth = 0;
	protected Dialog dialog;
	public abstract void clearHighlightSelection();
	
	public HighlightPopupWindow(Context context) {
		this.context = context;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		popupWindow = new PopupWindow(this.context);
		// Consumes touches outside the popup and dismisses it. ACTION_OUTSIDE arrives only once
		// setupPopup has made the popup outside-touchable.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
		
		// The dialog uses a transparent theme, and its dismiss listener does nothing.
		dialog = new Dialog(context,R.style.DialogThemeTransparent);
		
		DialogInterface.OnDismissListener listener = new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				return;
			}
		};
		
		dialog.setOnDismissListener(listener);
		
		windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

	}

	/**
	 * Each call made while the width is 0 adds another one-time layout listener that records the
	 * content width.
	 */
	protected void setupPopup()
	{
		popupWindow.setOutsideTouchable(true);
		popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setContentView(this.contentView);

		if(this.popUpWidth == 0) {
			contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					popUpWidth = contentView.getWidth();
				}
			});
		}
	}
	
	
	
	

	public void dismiss()
	{

		if (this.popupWindow!=null)
			this.popupWindow.dismiss();
	}

	public int getPopUpWidth() {
		return popUpWidth;
	}

	public boolean popupShowing()
	{
		return popupWindow.isShowing();
	}
	/**
	 * With top-left gravity, x and y are offsets from the window's top-left corner; the dialog is
	 * shown right after they are applied.
	 */
	public void setAnchor(int x, int y) {
		WindowManager.LayoutParams windowLayoutParams = dialog.getWindow().getAttributes();

		windowLayoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
		windowLayoutParams.x = x;
		windowLayoutParams.y = y;
		windowLayoutParams.gravity= Gravity.TOP|Gravity.LEFT;

		dialog.getWindow().setAttributes(windowLayoutParams);
		dialog.show();
	}
	public void setContentView(View root)
	{
		this.contentView = root;

		popupWindow.setContentView(root);
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener)
	{
		popupWindow.setOnDismissListener(listener);
	}

	/**
	 * Lets a subclass store a width it measured itself, which skips the layout listener in later
	 * setupPopup calls.
	 */
	public void setPopUpWidth(int popUpWidth) {
		this.popUpWidth = popUpWidth;
	}

}
