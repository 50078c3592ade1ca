/*
 * PageTransformer that hides a page entirely once it is a full page width or more from centre, and
 * otherwise fades it linearly. For example, position 0.25 gives alpha 0.75.
 */
package com.rentalio.kitaboocloud.views;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The page change of the sign-in pager: the leaving page fades out while the new one fades in.
 */
public class ViewPagerAnimation implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1f || position >= 1f) {
            page.setAlpha(0f);
        } else {
            page.setAlpha(1f - Math.abs(position));
            // Translation is reset to zero, so the pager's normal slide movement stays as it is.
            page.setTranslationX(0f);
        }
    }
}
