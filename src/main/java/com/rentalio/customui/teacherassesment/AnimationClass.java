/*
 * Builds a horizontal slide measured in the view's own width. SHOW moves the view from one width
 * left of its place to its place; any other type moves it from its place to one width left. The
 * view is made visible when the animation is constructed, not when it starts, and the listener
 * sets the final visibility.
 */
package com.rentalio.customui.teacherassesment;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides the student and class lists of the teacher review in (type 0) or out (type 1) from the
 * left over the given time; the panel is shown before it slides in and hidden after it slides out.
 */
public class AnimationClass extends TranslateAnimation {

	public static final int SHOW = 0;
	public static final int HIDE = 1;

	public AnimationClass(Context context, final View view, int duration, final int type) {
		super(Animation.RELATIVE_TO_SELF, type == SHOW ? -1f : 0f,
				Animation.RELATIVE_TO_SELF, type == SHOW ? 0f : -1f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		setDuration(duration);
		if (type == SHOW) {
			view.setVisibility(View.VISIBLE);
		}
		setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// INVISIBLE keeps the panel's space in the layout after it slides out.
				view.setVisibility(type == SHOW ? View.VISIBLE : View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}
}
