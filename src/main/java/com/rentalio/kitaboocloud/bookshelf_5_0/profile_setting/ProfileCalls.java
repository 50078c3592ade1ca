/*
 * The profile settings screen implements these calls. Each method takes the value to apply, a
 * typeface, an image view or a bitmap, and returns nothing, so the caller gets no result back.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting;

import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.rentalio.kitaboo.views.CircleImageView;

/**
 * Calls of the profile settings screen: fill the user's name, set the screen's typeface, show the
 * profile and cover pictures, and finish after the password has been changed.
 */
public interface ProfileCalls {

	void setUserName();

	void initializeTypeface(Typeface pRobotoFontRegular);

	void setImage(CircleImageView v);

	void setCoverPic(Bitmap pBitmap);

	void onPassWordChangedCompleted();
}
