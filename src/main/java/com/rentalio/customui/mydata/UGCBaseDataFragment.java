/*
 * Hosts the highlights-and-notes panel as a dialog whose ViewFlipper keeps the main list layout at
 * child 0 and a secondary screen at child 1. setData must run before buildView, which hands the
 * data to the new layout. buildView must run before setUGCpath, update or the screen switches,
 * since all of them use the flipper and layout it creates. Slide animations move between the
 * children and disable the layout's buttons while they run. Item, share and settings taps are
 * relayed to the listener from setListener, and setParams supplies the window size applied in
 * onStart.
 */
package com.rentalio.customui.mydata;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import androidx.fragment.app.DialogFragment;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.R;

import java.util.ArrayList;

public class UGCBaseDataFragment extends DialogFragment {

	private ViewFlipper flipper;
	/**
	 * Window size applied in onStart; both stay 0 unless setParams is called first.
	 */
	private int width, height;
	private ArrayList<HighlightVO> data = new ArrayList<HighlightVO>();
	private Object pendingState;
	private Animation inFromLeftAnim, inFromRightAnim, outToLeftAnim, outToRightAnim;
	private String ugcPath = "";
	private MydataitemClickListner listener;
	private OldMyDataLayout layout;
	private View anchorView;
	private HighlightVO selectedItem;
	
	public void setData(ArrayList<HighlightVO> data) {
		this.data = data;
	}
	
	/**
	 * Builds the dialog content and, when an anchor view is given,
	 * positions the dialog below it.
	 */
	public void buildView(View view, View anchorView, boolean shareUI) {
		view.setBackgroundColor(Color.TRANSPARENT);
		flipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);

		this.anchorView = anchorView;
		if (anchorView != null) {
			getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			
			int[] loc = new int[2];
			// Screen coordinates of the anchor's top-left corner; the measured sizes are 0 if the
			// anchor has not been measured yet.
			this.anchorView.getLocationOnScreen(loc);
			int w = anchorView.getMeasuredWidth();
			int h = anchorView.getMeasuredHeight();
			positionDialog(loc[0], loc[1], w, h);
		}
		// One listener serves all four animations, so every transition disables and re-enables the
		// layout's buttons the same way.
		final AnimationCallback animationListener = new AnimationCallback();
		inFromLeftAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.in_from_left);
		outToRightAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.out_to_right);
		inFromRightAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.in_from_right);
		outToLeftAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.out_to_left);

		inFromLeftAnim.setAnimationListener(animationListener);
		outToRightAnim.setAnimationListener(animationListener);
		inFromRightAnim.setAnimationListener(animationListener);
		outToLeftAnim.setAnimationListener(animationListener);

		layout = new OldMyDataLayout(getActivity(), shareUI);
		this.layout.setData(data);
		this.layout.setUGCHolder(this);
		flipper.addView(layout, 0);
	}
	
	public void buildViewForSharingSetting(View view) {
		// With the list at child 0, showPrevious wraps from the first child to the last, here the
		// new child 1, sliding it in from the right.
		flipper.addView(view, 1);
		flipper.setInAnimation(inFromRightAnim);
		flipper.setOutAnimation(outToLeftAnim);
		flipper.showPrevious();
	}
	
	public String getUGCpath() {
		return ugcPath;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (getDialog() != null) {
			// FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the windows behind it.
			getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
			getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Dismissing with state loss allowed avoids the exception a plain dismiss throws once the
		// state has been saved.
		dismissAllowingStateLoss();
	}
	
	public void onItemClickListener(HighlightVO vo) {
		  
		// listener must be set through setListener before any item tap reaches here.
		listener.onMydataItemClick(vo);
	}

	public void setListener(MydataitemClickListner listener) {
		this.listener = listener;
	}

	@Override
	public void onPause() {
		super.onPause();
		synchronized (this) {
			if (pendingState != null) {
				releaseState(pendingState);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (getActivity().getWindowManager().getDefaultDisplay() != null) {
			if (getDialog() != null) {
				if (getDialog() != null) {
					// Applies the size from setParams each time the dialog starts.
					applyWindowSize();
				}
			}
		}
	}

	public void setParams(int width, int height) {
		this.height = height;
		this.width = width;
	}
	
	
	
	public void onSharebtnClick(HighlightVO vo) {
		  
		listener.onSharebtnClick(vo);
	}
	
	public void settingsClicked() {
		listener.onSettingbtnClick();
	}
	
	public void setUGCpath(String ugcPath) {
		this.ugcPath = ugcPath;
		this.layout.setUGCpath(ugcPath);
	}
	
	/**
	 * Drops any secondary screen, refreshes the list layout and shows child 0 with whatever
	 * animations the flipper currently holds.
	 */
	public void update(Object state) {
		if (flipper.getChildCount() > 1) {
			flipper.removeViewAt(1);
		}
		this.layout.update();
		flipper.setDisplayedChild(0);
	}

	private void positionDialog(int left, int top, int width, int height) {

		// The dialog's top edge is placed at the anchor's bottom, with an x offset of 10 pixels
		// and TOP gravity. Example: an anchor at y 120 with height 40 puts the dialog at y 160.
		Rect anchorRect = new Rect(left, top, left + width, top + height);
		int dialogLeft = anchorRect.left + width / 2;
		int dialogTop = anchorRect.bottom;
		WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
		p.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
		p.x = 10;
		p.y = dialogTop;
		p.gravity = Gravity.TOP;
		getDialog().getWindow().setAttributes(p);
	}

	private void applyWindowSize() {
		
	   getDialog().getWindow().setLayout(width, height);
		
		
	}

	private void releaseState(Object state) {

	}
	
	
	public static interface MydataitemClickListner{
		public void onMydataItemClick(HighlightVO vo);
		public void onSettingbtnClick();
		
		public void onSharebtnClick(HighlightVO vo);
	}
	
	
	// Disables the layout's buttons while a flipper animation runs
	private class AnimationCallback implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation anim) {
			// Clearing the animations after each transition means later switches, such as the one
			// in update, happen without a slide unless animations are set again.
			flipper.setInAnimation(null);
			flipper.setOutAnimation(null);
			layout.enableButtons();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}

		@Override
		public void onAnimationStart(Animation animation) {
			// Buttons stay disabled from here until onAnimationEnd re-enables them.
			layout.disableButtons();
		}

	}
	
	public void openUgcItemCommentScreen(HighlightVO vo) {
		// Remembers the item and removes any secondary screen, then calls showPrevious, which from
		// child 0 wraps to the last remaining child.
		this.selectedItem = vo;
		if (flipper.getChildCount() > 1) {
			flipper.removeViewAt(1);
		}
		
		flipper.setInAnimation(inFromRightAnim);
		flipper.setOutAnimation(outToLeftAnim);
				
		flipper.showPrevious();
	}

	/**
	 * openMainScreen
	 * 
	 * Refreshes the data and shows the main list in the ViewFlipper.
	 */
	public void openMainScreen() {

		upDateData();

		flipper.setInAnimation(inFromLeftAnim);
			flipper.setOutAnimation(outToRightAnim);
			// Child 0 is shown before child 1 is removed, so the switch runs from the secondary
			// screen; afterwards only the list remains for the next add at index 1.
			flipper.setDisplayedChild(0);
		
			 if (flipper.getChildCount() > 1) {
				 flipper.removeViewAt(1);
			 }
	}
	
	public void upDateData() {
	// The null check lets callers refresh before buildView has created the layout.
	if (layout != null) {
		layout.update();
	}
	}
	
}
