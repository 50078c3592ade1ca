/*
 * Passes the markup's link data along with the icon view that was tapped.
 */
package com.rentalio.customui.interfaces;

import android.view.View;

import com.rentalio.commons.datamodel.LinkVO;

/**
 * Told when the icon of a markup (video, glossary, animation) on the page is tapped.
 */
public interface OnMarkupIconClicked {

    void OnMarkupClick(LinkVO link, View view);
}
